package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single canvas whose paint output is chosen by screenId. Menu and hint lists are handled as
 * '&'-separated strings, each entry ending in '&'.
 */
public final class GameCanvas extends Canvas implements Runnable {

	private static final int BG_SPEED = 10;
		
	private static final String[] mainMenuItems = { "\u5f00\u59cb\u6e38\u620f",
			"\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f",
			"\u5e2e    \u52a9", "\u72b6    \u6001", "\u8bbe    \u7f6e",
			"\u5173    \u4e8e", "\u9000    \u51fa" };
	private static final String[] pauseMenuItems = { "\u7ee7\u7eed\u6e38\u620f",
			"\u5e2e    \u52a9", "\u72b6    \u6001", "\u8bbe    \u7f6e",
			"\u5173    \u4e8e", "\u8fd4\u56de\u83dc\u5355",
			"\u9000    \u51fa" };
	private static final String[] modeNames = { "\u6218\u5f79\u6a21\u5f0f",
			"\u8bad\u7ec3\u6a21\u5f0f" };
	private static final String[] attackItems = {
			"\u609f\u7a7a\u72c2\u66b4",
			"\u6d51\u5143\u4e00\u51fb",
			"\u731b\u864e\u51fa\u95f8",
			"\u6012\u9876\u4e5d\u5929", "\u9000    \u51fa" };
	private static final String[] itemMenuItems = {
			"\u6d51\u5143\u4e00\u51fb",
			"\u731b\u864e\u51fa\u95f8",
			"\u6012\u9876\u4e5d\u5929",
			"\u751f\u547d+",
			"\u7cbe\u795e+",
			"\u9000    \u51fa" };
	private static final short enemyTable[][];
	private static final byte[][] byteTable2;
	public boolean paused = false;
	private byte grid[][] = new byte[6][0xb];
	public int screenId;
	private boolean isTransitioning = false;
	private static final byte[][] bonusTable;
	private static final short expThresholds[];
	private Image backgroundImage;
	private Image bossImages[] = new Image[2];
	private Image terrainImages[] = new Image[3];
	public int particleX[] = new int[80];
	public int particleY[] = new int[80];
	public int particleAlpha[] = new int[80];
	public int particleLife[] = new int[80];
	private int barX;
	private int baseY;
	private int rowHeight;
	private int frameCounter = 0;
	private int selectedIndex = -1;
	private byte actionFlag = 0;
	private byte cursorRow = 0;
	private byte battleMenuIndex = 0;
	private byte attackMenuCursor = 0;
	private byte cursorCol = 0;
	private byte exitCode = 0;
	private byte confirmLine = 0;
	private byte loadProgress = 0;
	private byte itemPage = 0;
	private int defaultLane = 2;
	private int savedX = 0;
	private int savedY = 0;
	public int settings[] = new int[3];
	private int digits[] = new int[13];
	private int entityType[] = new int[60];
	private int entityX[] = new int[60];
	private int entityY[] = new int[60];
	private int actorState[] = new int[60];
	private int actorTimer[] = new int[60];
	private int actorFrame[] = new int[60];
	private int facing[] = new int[60];
	public long lastTick = 0L;
	private boolean dialogVisible = false;
	private boolean canSave = true;
	private boolean canExit = true;
	private String currentText = "";
	private String confirmText = "";
	private String dialogText = "";
	public SplashScreen player;
	public TextPanel playerSprite;
	public int selectedMenuItem = -1;
	public TextPanel backToMenuDialog;
	public TextPanel moreGamesDialog;
	public TextPanel bossSprite;

	public final void paint(Graphics graphics) {
		if (isTransitioning)
			return;
		try {
			int i = 0;
			if (dialogVisible) {
				if (dialogText.equals("")) {
					switch (screenId) {
					case 10:
						i = 2;
						break;
					case 11:
						// Painting screen 11 clears canSave. A later screen 13 dialog then goes
						// straight to the fourth hint.
						canSave = false;
						i = 1;
						break;
					case 13:
						// The first empty dialog on screen 13 shows hint 1 and clears canSave. Any
						// later one shows hint 3 and clears canExit. The choice depends on paint
						// order.
						if (canSave) {
							canSave = false;
							i = 1;
						} else {
							canExit = false;
							i = 3;
						}
						break;
					case 14:
						i = 3;
						break;
					}
					// hints are separated by '&'; pick the i-th one
					String hints = "\u5728\u6e38\u620f\u8fc7\u7a0b\u4e2d\u8fdb\u5165\u609f\u7a7a \u72b6\u6001\u83dc\u5355\uff0c\u8bf7\u70b9\u51fb*\u952e &\u5728\u6e38\u620f\u8fc7\u7a0b\u4e2d\u8fdb\u5165\u609f\u7a7a \u6280\u80fd\u83dc\u5355\uff0c\u8bf7\u70b9\u51fb#\u952e &\u6280\u80fd\u70b9\u6570\u4e0d\u591f\uff0c\u8bf7\u7ee7\u7eed \u52aa\u529b\u5347\u7ea7\uff0c\u4ee5\u83b7\u5f97\u66f4\u591a \u7684\u6280\u80fd\u70b9\u6570 &\u60a8\u5b8c\u6210\u8bad\u7ec3\u6a21\u5f0f\u4e86\u4e48\uff1f \u5982\u679c\u60a8\u9700\u8981\u8fdb\u884c\u66f4\u591a\u7684 \u8bad\u7ec3\uff0c\u8bf7\u6309\u7167\u987a\u5e8f\u4ece\u4e3b \u83dc\u5355\u4e2d\u9009\u62e9\u201c\u5f00\u59cb\u201d\uff0d \u201c\u8bad\u7ec3\u6a21\u5f0f\u201d &";
					// Walks l to the i-th '&'. The substring then starts just after it. For i = 0,
					// l stays -1 and the first hint is taken from index 0.
					int l = -1;
					for (int k = 0; k < i; k++) {
						l++;
						l = hints.indexOf("&", l);
					}

					int i1 = hints.indexOf("&", ++l);
					// The cut-out hint loses its separator, so '&' is appended again before
					// wrapping. This keeps it in the same terminated form as the menu strings.
					itemPage = wrapText((new StringBuffer(String.valueOf(hints.substring(l, i1))))
							.append("&").toString(), true, getWidth() - 14);
					// Once dialogText is non-empty, the hint is not recomputed on later paints.
					dialogText = currentText;
				}
				drawBackground(graphics);
				drawTitleBar(graphics,
						"\u63d0\u793a",
						6);
				drawLines(graphics, dialogText, itemPage,
						28, 40, 0x12, 20);
				drawSoftKeys(graphics);
				return;
			}
			switch (screenId) {
			case 0:
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, getWidth(), getHeight());
				graphics.setColor(0);
				graphics.drawString("\u8bf7\u7a0d\u5019...", getWidth() >> 1,
						getHeight() >> 1, 17);
				// Painting screen 0 switches to screen 1, and screen 1 switches to 2. The wait
				// text is therefore drawn once per step.
				setScreen(-1, 1);
				break;
			case 1:
				graphics.setColor(0);
				graphics.fillRect(0, 0, getWidth(), getHeight());
				graphics.setColor(0xffffff);
				graphics.drawString("\u8bf7\u7a0d\u5019...", getWidth() >> 1,
						getHeight() >> 1, 17);
				setScreen(-1, 2);
				break;
			default:
				break;
			case 300:
				drawEventScene(graphics);
				return;
			case 302:
				paintQuitDialog(graphics);
			return;
			case 303:
				paintBackToMenuDialog(graphics);
				return;
			case 304:
				paintMoreGamesDialog(graphics);
				return;
			case 305:
				paintClearRecordDialog(graphics);
				return;
			case 29:
				drawContinuePrompt(graphics);
				break;
			case 9:
				drawBackground(graphics);
				drawTitleBar(graphics,
						"\u63d0\u793a",
						6);
				drawLines(graphics, confirmText,
						confirmLine, 28, 40, 0x12, 20);
				break;
			case 2:
				drawLoading(graphics);
				break;
			case 3:
				drawSplash(graphics);
				break;
			case 4:
			case 11:
			case 12:
			case 14:
			case 100:
				drawMenu(graphics);
				break;
			case 23:
				drawHudPanel(graphics);
				return;
			case 28:
				digits[8] = getHeight() / 2 + randomRange(-3, 4);
				drawHudPanel(graphics);
				drawOutlinedText(graphics, 
								"\u6e38\u620f\u5931\u8d25",
								getWidth() / 2,
								digits[8] - 20 + 2, Font.getFont(0, 0, 16),
								0xffdb00, 0x11);
				break;
			case 27:
				drawOverlay(graphics);
				digits[0]++;
				digits[8] = getHeight() / 2 + randomRange(-3, 4);
				drawOutlinedText(graphics, 
								"\u606d\u559c\u8fc7\u5173",
								getWidth() / 2,
								digits[8] - 27 + 2, Font.getFont(0, 0, 16),
								0xffdb00, 0x11);
				break;
			case 26:
				drawOverlay(graphics);
				break;
			case 200:
				drawStatusPanel(graphics);
				break;
			case 5:
				drawHelp(graphics);
				break;
			case 6:
				drawStatus(graphics);
				break;
			case 7:
				drawSettings(graphics);
				break;
			case 8:
				drawAbout(graphics);
				break;
			case 13:
				drawSkillInfo(graphics);
				break;
			case 10:
				drawSkillMenu(graphics);
				// cursorCol 5 is the last itemMenuItems entry and never starts this sequence.
				// cursorCol + 1 lines the item list up with attackItems, so cursorCol 0 gives
				// attackMenuCursor 1, the same string.
				if (actionFlag > 0 && cursorCol < 5) {
					attackMenuCursor = (byte) (cursorCol + 1);
					// Any actor still marked in selectedIndex is given state 42 and then released.
					// This must happen before entity 0 is overwritten below.
					if (selectedIndex > -1) {
						actorState[selectedIndex] = 42;
						actorTimer[selectedIndex] = 15;
						selectedIndex = -1;
					}
					// Position and facing of entity 0 are saved before its state, frame, timer and
					// facing are forced. They can then be put back after screen 13.
					savedX = entityX[0];
					savedY = entityY[0];
					defaultLane = facing[0];
					actorState[0] = 10;
					actorFrame[0] = 0;
					actorTimer[0] = 0;
					facing[0] = 2;
					entityType[59] = 31;
					actorFrame[59] = 1;
					actorState[59] = 12;
					setScreen(-1, 13);
					actionFlag = 0;
				}
				break;
			case 20:
				drawChapterOrEnding(graphics);
				break;
			case 21:
				drawLoadingBar(graphics);
				break;
			case 22:
				drawBottomPanel(graphics);
				break;
			case 19:
				drawScrollText(graphics);
				break;
			}
			// Soft keys are not drawn on the loading screens, screens 23 to 25, or the 300-range
			// dialogs.
			if (screenId < 3 || screenId == 23 || screenId == 24
					|| screenId == 25 || screenId == 300 || screenId == 302
					|| screenId == 303 || screenId == 304 || screenId == 305)
				return;
			drawSoftKeys(graphics);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void drawLoading(Graphics graphics) {
		clearScreen(graphics, 0xffffff);
		// Nothing but the white screen is drawn until loadProgress reaches 6.
		if (loadProgress < 6)
			return;
		int i = getWidth() - 32;
		// The bar fills at loadProgress 73 and is clamped after that. Width 176 gives i = 144, and
		// progress 36 fills 144 * 36 / 73 = 71 px.
		int j = (i * loadProgress) / 73;
		if (j > i)
			j = i;
		barX = (getWidth() - i) / 2;
		graphics.setColor(0x980400);
		graphics.fillRect(barX, getHeight() - 20, i + 1, 8);
		graphics.setColor(0);
		graphics.drawRect(barX, getHeight() - 20, i + 1, 8);
		graphics.setColor(0xff9900);
		graphics.fillRect(barX + 1, getHeight() - 19, j, 7);
		drawOutlinedText(graphics, 
						"\u8f7d\u5165\u4e2d...",
						getWidth() / 2,
						(getHeight() - 20) - 20,
						Font.getFont(0, 0, 8), 0xff9900, 0x11);
	}

	private void drawSplash(Graphics graphics) {
		drawBackground(graphics);
		graphics.drawImage(backgroundImage, getWidth() / 2, getHeight() / 2, 3);
	}

	private void drawTitleBar(Graphics graphics, String s, int i) {
		drawFrame(graphics, (getWidth() - 80) / 2, i, 80, 20);
		graphics.setFont(Font.getFont(0, 0, 8));
		graphics.setColor(0xffffff);
		graphics.drawString(s, getWidth() / 2, i + 2, 17);
	}

	private void drawBackground(Graphics graphics) {
		int i = terrainImages[1].getHeight();
		graphics.setClip(0, 0, getWidth(), getHeight());
		// Ten rows of 16 px tiles up from the bottom and eight 32 px columns give a 256 px wide
		// ground. One row of terrainImages[0] is drawn along the top.
		for (int j = 0; j < BG_SPEED; j++) {
			for (int k = 0; k < 8; k++)
				graphics.drawImage(terrainImages[2], 0 + (k << 5), getHeight()
						- (j + 1 << 4), 20);

		}

		for (int l = 0; l < 8; l++)
			graphics.drawImage(terrainImages[0], 0 + (l << 5), 0, 20);

		// The two 120 x 60 halves of terrainImages[1] swap sides on every third frame.
		if (frameCounter % 3 == 0) {
			drawSpriteClip(graphics, terrainImages[1], 0,
					(getHeight() - i) + randomRange(0, 1), 0, 0, 120, 60);
			drawSpriteClip(graphics, terrainImages[1], getWidth() / 2,
					(getHeight() - i) + randomRange(0, 1), 120, 0, 120, 60);
		} else {
			drawSpriteClip(graphics, terrainImages[1], 0,
					(getHeight() - i) + randomRange(0, 1), 120, 0, 120, 60);
			drawSpriteClip(graphics, terrainImages[1], getWidth() / 2,
					(getHeight() - i) + randomRange(0, 1), 0, 0, 120, 60);
		}
	}

	private void drawMenu(Graphics graphics) {
		byte count = 0;
		byte cursorPos = 0;
		int visibleCount = 8;
		boolean hasScroll = false;
		byte scrollOffset = 0;
		String menuItems = "";
		String titleLabel = "";
		String selectedItemName = "";
		switch (screenId) {
		case 4:
			cursorPos = cursorRow;
			count = 8;
			for (int i = 0; i < 8; i++)
				menuItems = (new StringBuffer(String.valueOf(menuItems)))
						.append(mainMenuItems[i]).append("&").toString();

			titleLabel = "";
			selectedItemName = "\u5e2e    \u52a9";
			break;

		case 100:
			cursorPos = exitCode;
			count = 7;
			for (int j = 0; j < 7; j++)
				menuItems = (new StringBuffer(String.valueOf(menuItems)))
						.append(pauseMenuItems[j]).append("&").toString();

			titleLabel = "";
			selectedItemName = "\u5e2e    \u52a9";
			break;

		case 12:
			cursorPos = battleMenuIndex;
			count = 2;
			for (int k = 0; k < 2; k++)
				menuItems = (new StringBuffer(String.valueOf(menuItems)))
						.append(modeNames[k]).append("&").toString();

			titleLabel = "\u5f00\u59cb\u6e38\u620f";
			selectedItemName = "\u6218\u5f79\u6a21\u5f0f";
			break;

		case 11:
			cursorPos = cursorCol;
			count = 6;
			for (int l = 0; l < 6; l++)
				menuItems = (new StringBuffer(String.valueOf(menuItems)))
						.append(itemMenuItems[l]).append("&").toString();

			titleLabel = "";
			selectedItemName = "\u6d51\u5143\u4e00\u51fb";
			break;

		case 14:
			cursorPos = attackMenuCursor;
			count = 5;
			for (int i1 = 0; i1 < 5; i1++)
				menuItems = (new StringBuffer(String.valueOf(menuItems)))
						.append(attackItems[i1]).append("&").toString();

			titleLabel = "";
			selectedItemName = "\u6d51\u5143\u4e00\u51fb";
			break;
		}
		int selectedLine = -1;
		drawBackground(graphics);
		if (!titleLabel.equals("")) {
			// With a title, 34 px are reserved above the rows. For height 208 and 2 items: (208 -
			// 16 - 78) / 2 + 34 = 91, so the title sits at 57.
			baseY = ((getHeight() - 16 - (34 + 22 * count)) / 2) + 34;
			// When the block is taller than the screen, it is pinned near the top and scrolling is
			// turned on.
			if (baseY >= 0) {
				drawTitleBar(graphics, titleLabel, baseY - 34);
			} else {
				drawTitleBar(graphics, titleLabel, 0);
				hasScroll = true;
				baseY = 4;
			}
		} else {
			visibleCount = 9;
			// Without a title, one more row fits. For height 208 and 8 items: (208 - 16 - 176) / 2
			// + 2 = 10.
			baseY = ((getHeight() - 16 - 22 * count) / 2) + 2;
			if (baseY < 0) {
				hasScroll = true;
				baseY = 4;
			}
		}
		byte lineOffset = 0;
		// Every row uses one frame width, taken from selectedItemName plus 34 px, so the frames
		// line up.
		int itemWidth = Font.getFont(0, 0, 8).stringWidth(selectedItemName)
				+ 34;
		rowHeight = 24;
		if (cursorPos >= visibleCount)
			scrollOffset = (byte) (rowHeight * ((cursorPos - visibleCount) + 1));
		for (int item = 0; item < count; item++) {
			// While scrolling, rows whose top passes rowHeight * visibleCount are not drawn.
			if (hasScroll
					&& (baseY - scrollOffset) + (rowHeight) * lineOffset > rowHeight
							* visibleCount)
				break;
			drawFrame(graphics,
					(getWidth() - itemWidth) / 2, baseY - 6 - scrollOffset
							+ (rowHeight) * lineOffset, itemWidth, 20);
			graphics.setColor(0xffdb00);
			graphics.setFont(Font.getFont(0, 0, 8));
			// selectedLine points at the previous '&'. It starts at -1, so the first entry begins
			// at index 0.
			String s2 = menuItems.substring(1 + selectedLine,
					menuItems.indexOf('&', 1 + selectedLine));
			// The entry matching mainMenuItems[2] is drawn in red instead of the menu yellow.
			if (s2.equals("\u66f4\u591a\u6e38\u620f"))
				graphics.setColor(0xff0000);
			selectedLine++;
			graphics.drawString(menuItems.substring(selectedLine,
					selectedLine = menuItems.indexOf('&', selectedLine)),
					getWidth() / 2, baseY - 6 - scrollOffset
							+ (rowHeight) * lineOffset + 2, 17);
			int iconOffset = 0;
			// The side icons of the cursor row use a source area 6 px to the right on frames where
			// frameCounter % 3 is not 0.
			if (frameCounter % 3 > 0 && cursorPos == item)
				iconOffset = 6;
			drawSpriteClip(graphics, bossImages[0], 
					(getWidth() - itemWidth) / 2 + 5, ((baseY - 6) - scrollOffset + 10) - 3 + lineOffset
					* (rowHeight), 61 + iconOffset, 50, 6, 6);
			drawSpriteClip(graphics, bossImages[0], 
					((getWidth() - itemWidth) / 2 + itemWidth) - 11, ((baseY - 6) - scrollOffset + 10) - 3 + lineOffset
					* (rowHeight), 61 + iconOffset, 50, 6, 6);
			if (cursorPos == item) {
				drawSpriteClip(graphics, bossImages[0], 
						(getWidth() - itemWidth) / 2 - 26, ((((baseY - 6) - scrollOffset + 10) - 4) + lineOffset
						* (rowHeight)), 61, 56, 25, 8);
				drawSpriteClip(graphics, bossImages[0], 
						((getWidth() - itemWidth) / 2 + itemWidth) + 1, ((((baseY - 6) - scrollOffset + 10) - 4) + lineOffset
						* (rowHeight)), 61, 64, 25, 8);
			}
			if (hasScroll && frameCounter % 6 > 2) {
				drawSpriteClip(graphics, bossImages[0], 
						getWidth() - 7, baseY + 5, 61, 43, 11, 7);
				drawSpriteClip(graphics, bossImages[0], 
						getWidth() - 7, (baseY + rowHeight * visibleCount) - 10, 61, 50, 11, 7);
			}
			lineOffset++;
		}

	}
}
