package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
  private static final String[] modeNames = {"战役模式", "训练模式"};
  private static final String[] attackItems = {"悟空狂暴", "浑元一击", "猛虎出闸", "怒顶九天", "退    出"};
  private static final String[] itemMenuItems = {"浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出"};
  private static final short[][] enemyTable;
  private byte[][] grid = new byte[6][11];
  private static final byte[][] byteTable2;
  private static final byte[][] bonusTable;
  private static final short[] baseStats;
  private static final short[] baseDamage;
  private static final short[] shortTable;
  private static final short[] expThresholds;
  private Image[] bossImages = new Image[2];
  private Image[] buttonImages2 = new Image[16];
  private Image[] cloudImages2 = new Image[4];
  private int imageIndex = 0;
  private Image[] characterImages = new Image[7];
  private Image[][] characterFrames = new Image[2][7];
  private Image[] flowerImages = new Image[9];
  public int screenId;
  private int rowHeight;
  private int stageIndex = 0;
  private byte lineCount = 0;
  private byte dialogLine = 0;
  private byte loadProgress = 0;
  private int[] flags = new int[2];
  public int[] settings = new int[3];
  private int[] frameCounters = new int[10];
  private int[] digits = new int[13];
  private int[] scoreDigits = new int[12];
  private String scrollText = "";
  private String creditsText = "";
  public boolean paused = false;
  private int bossId = -1;
  private boolean flipped = false;
  public int[] particleX = new int[80];
  public int[] particleY = new int[80];

  private void drawScrollText(Graphics g) {
    int i = -1;
    drawBackground(g);
    for (digits[2] = 0; digits[2] < lineCount; digits[2]++) {
      digits[3] = digits[1] + digits[2] * 20;
      if (digits[3] > -15) {
        // The begin index is evaluated before the assignment, so each call takes the text between
        // the previous '&' and the next one and leaves i on that '&'. Every line, including the
        // last, must end with '&', or indexOf gives -1 and substring throws.
        drawOutlinedText(g,
            scrollText.substring(++i, i = scrollText.indexOf("&", i)), 28, digits[3] + 2,
            Font.getFont(0, 0, 8), 16767744, 20);
      } else {
        // Lines scrolled above -15 are skipped but i still moves past their '&', so later lines
        // stay matched to their row.
        i = scrollText.indexOf("&", ++i);
      }
    }
    // The text scrolls up 2 pixels per call.
    digits[1] -= 2;
    // digits[3] still holds the last line's y from the loop. Once that line is above -15 the
    // scroll is over and the game moves to screen 1.
    if (digits[3] < -15) {
      digits[4] = 26;
      setScreen(1, 20);
    }
  }

  private void drawChapterOrEnding(Graphics g) {
    String s;
    int i;
    int k = 0;
    rowHeight = 18;
    int i4 = -1;
    drawBackground(g);
    g.setFont(Font.getFont(0, 0, 8));
    switch (stageIndex) {
      case 0:
        s = "黑鼠洞穴";
        break;
      case 1:
        s = "铜扇洞府";
        break;
      case 2:
        s = "魔风墓地";
        break;
      case 3:
        s = "冰雪洞窟";
        break;
      case 4:
        s = "黑暗沼泽";
        break;
      case 5:
        s = "爆裂火山";
        break;
      default:
        s = "尾声";
        break;
    }
    // Only 999 runs the credits. Any other index outside 0..5 still draws a chapter title named
    // "尾声".
    if (stageIndex != 999) {
      // The chapter number is 1-based, so stageIndex 0 shows "第1章".
      drawTitleBar(g, new StringBuffer("第").append(stageIndex + 1).append("章").toString(), 16);
      i = Font.getFont(0, 0, 8).stringWidth(s) + 34;
      drawFrame(g, (getWidth() - i) / 2, (getHeight() - 20) / 2, i, 20);
      g.setColor(16767744);
      g.drawString(s, getWidth() / 2, (getHeight() - 20) / 2 + 2, 17);
      return;
    }
    drawTitleBar(g, s, 8);
    digits[6] -= 4;
    // Clamps the credits scroll. On a 208-pixel-high screen it stops at -129, and only from then
    // on is "-故事结束-" drawn.
    if (digits[6] < getHeight() / 2 - 233) {
      digits[6] = getHeight() / 2 - 233;
      digits[4] = 0;
      drawOutlinedText(g, "-故事结束-", getWidth() / 2, getHeight() / 2,
          Font.getFont(0, 0, 8), 16777215, 17);
    }
    for (i = 0; i < dialogLine; i++) {
      digits[3] = this.digits[6] - 10 + i * rowHeight + 0;
      if (digits[3] > getHeight() / 2 - 30 + 0) {
        // Same '&' walk as in drawScrollText. Credits must be '&'-terminated.
        drawOutlinedText(g,
            creditsText.substring(++i4, i4 = creditsText.indexOf("&", i4)), getWidth() / 2,
            digits[3] + 2, Font.getFont(0, 0, 8), 16777215, 17);
      } else {
        // Lines above the cutoff still advance i4 so the following lines stay aligned.
        i4 = creditsText.indexOf("&", ++i4);
      }
    }
    // The stat rows follow the last credit line at 2 to 6 row heights below it, so they scroll
    // with the credits.
    if (digits[3] + 2 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedText(g, "等级", getWidth() / 2 - 52, digits[3] + 2 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      for (i = 0; i < 2; i++) {
        drawDigitGlyph(g, getWidth() / 2 + 52 - 14 + i * 7, digits[3] + 2 * rowHeight + 3,
            digits[9 + i]);
      }
    }
    if (digits[3] + 3 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedText(g, "闯关次数", getWidth() / 2 - 52, digits[3] + 3 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      i = flags[1];
      // Four digits of flags[1] are shown, e.g. 1234 gives 1, 2, 3, 4.
      drawDigitGlyph(g, getWidth() / 2 + 52 - 28, digits[3] + 3 * rowHeight + 3, i / 1000);
      drawDigitGlyph(g, getWidth() / 2 + 52 - 21, digits[3] + 3 * rowHeight + 3, i / 100 % 10);
      drawDigitGlyph(g, getWidth() / 2 + 52 - 14, digits[3] + 3 * rowHeight + 3, i % 100 / 10);
      drawDigitGlyph(g, getWidth() / 2 + 52 - 7, digits[3] + 3 * rowHeight + 3, i % 10);
    }
    if (digits[3] + 4 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedText(g, "歼灭", getWidth() / 2 - 52, digits[3] + 4 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      // scoreDigits 3..11 are nine glyphs 7 pixels apart, ending at center+52.
      for (i = 3; i < 12; i++) {
        drawDigitGlyph(g, getWidth() / 2 + 52 - 84 + i * 7, digits[3] + 4 * rowHeight + 3,
            scoreDigits[i]);
      }
    }
    if (digits[3] + 5 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedText(g, "技能点数", getWidth() / 2 - 52, digits[3] + 5 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      // The tens digit is always 0, so only frameCounters[9] % 10 is shown.
      drawDigitGlyph(g, getWidth() / 2 + 52 - 14, digits[3] + 5 * rowHeight + 3, 0);
      drawDigitGlyph(g, getWidth() / 2 + 52 - 7, digits[3] + 5 * rowHeight + 3,
          frameCounters[9] % 10);
    }
    if (digits[3] + 6 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedText(g, "xxxx", getWidth() / 2, digits[3] + 6 * rowHeight + 10,
          Font.getFont(0, 0, 8), 16767744, 17);
    }
  }

  private void drawLoadingBar(Graphics g) {
    int i;
    // Bar fill is (width-31)*loadProgress/(imageIndex-1), capped at width-31. With width 176,
    // loadProgress 3 and imageIndex 6 it gives 145*3/5 = 87. imageIndex must exceed 1 or the
    // division throws.
    if ((i = (getWidth() - 31) * loadProgress / (imageIndex - 1)) > getWidth() - 31) {
      i = getWidth() - 31;
    }
    // The bar is painted over the chapter title screen.
    drawChapterOrEnding(g);
    g.setColor(9962496);
    g.fillRect(15, getHeight() - 16 - 13 + 2, getWidth() - 30, 7);
    g.setColor(0);
    g.drawRect(15, getHeight() - 16 - 13 + 2, getWidth() - 30, 7);
    g.setColor(16750848);
    g.fillRect(16, getHeight() - 16 - 12 + 2, i, 6);
    drawOutlinedText(g, "载入中...", getWidth() / 2, getHeight() - 16 - 30 + 2, Font.getFont(0, 0, 8),
        16767744, 17);
  }

  private void drawBottomPanel(Graphics g) {
    int i = 0;
    drawHud(g);
    drawFrame(g, 1, getHeight() - 40 - 2 - 16, getWidth() - 2, 40);
    g.setColor(16777215);
    g.setFont(Font.getFont(0, 0, 8));
    drawLines(g, creditsText, dialogLine, 20, getHeight() - 38 - 16, 18, 20);
    drawSpriteClip(g, bossImages[0], getWidth() / 2 - 6, getHeight() - 5 - 16, 72, 43, 11, 7);
    g.drawImage(cloudImages2[0], 0, getHeight() - 40 - 2 - 16 - 25, 0);
  }

  private void drawStatusPanel(Graphics g) {
    int i = 0;
    drawHud(g);
    Image img = cloudImages2[1];
    // Any bossId not listed, including the initial -1, keeps cloudImages2[1].
    switch (bossId) {
      case 0:
      case 1:
      case 6:
        img = cloudImages2[1];
        break;
      case 2:
      case 3:
      case 7:
        img = cloudImages2[2];
        break;
      case 4:
      case 5:
        img = cloudImages2[3];
        break;
    }
    // The draw order decides which portrait overlaps the dialog frame. Whatever is drawn last ends
    // up on top.
    if (flipped) {
      g.drawImage(img, getWidth() - 30, getHeight() - 40 - 2 - 16 - 25, 0);
      drawFrame(g, 1, getHeight() - 40 - 2 - 16, getWidth() - 2, 40);
      g.setColor(16777215);
      g.setFont(Font.getFont(0, 0, 8));
      drawLines(g, creditsText, dialogLine, 20, getHeight() - 38 - 16, 18, 20);
      drawSpriteClip(g, bossImages[0], getWidth() / 2 - 6, getHeight() - 5 - 16, 72, 43, 11, 7);
      g.drawImage(cloudImages2[0], 0, getHeight() - 40 - 2 - 16 - 25, 0);
    } else {
      g.drawImage(cloudImages2[0], 0, getHeight() - 40 - 2 - 16 - 25, 0);
      drawFrame(g, 1, getHeight() - 40 - 2 - 16, getWidth() - 2, 40);
      g.setColor(16777215);
      g.setFont(Font.getFont(0, 0, 8));
      drawLines(g, creditsText, dialogLine, 20, getHeight() - 38 - 16, 18, 20);
      drawSpriteClip(g, bossImages[0], getWidth() / 2 - 6, getHeight() - 5 - 16, 72, 43, 11, 7);
      g.drawImage(img, getWidth() - 30, getHeight() - 40 - 2 - 16 - 25, 0);
    }
  }

  private void drawContinuePrompt(Graphics g) {
    clearScreen(g, 0);
    g.setColor(16711680);
    g.fillRoundRect(getWidth() / 2 - 25, getHeight() / 2, 50, 18, 40, 20);
    g.drawImage(buttonImages2[15], getWidth() / 2 - buttonImages2[15].getWidth() / 2,
        getHeight() / 2 + 12 - buttonImages2[15].getHeight(), 20);
    // Each stage gets its own decoration: stages 0 and 1 use tiles, 2, 4 and 5 use flowers, 3 uses
    // stones, and others get none.
    if (characterFrames != null && (stageIndex == 0 || stageIndex == 1)) {
      drawTileSprite(g, getWidth() / 2 - 48, getHeight() / 2 - 8, 0, 0, 0);
      drawTileSprite(g, getWidth() / 2 + 48, getHeight() / 2 - 8, 0, 1, 0);
      drawTileSprite(g, getWidth() / 2 - 28, getHeight() / 2 + 48, 0, 0, 0);
      drawTileSprite(g, getWidth() / 2 + 28, getHeight() / 2 + 48, 0, 1, 0);
    } else if (flowerImages != null
        && (stageIndex == 2 || stageIndex == 4 || stageIndex == 5)) {
      drawFlowerSprite(g, getWidth() / 2 - 48, getHeight() / 2 - 8, 0, 0);
      drawFlowerSprite(g, getWidth() / 2 + 48, getHeight() / 2 - 8, 0, 1);
      drawFlowerSprite(g, getWidth() / 2 - 28, getHeight() / 2 + 48, 0, 0);
      drawFlowerSprite(g, getWidth() / 2 + 28, getHeight() / 2 + 48, 0, 1);
    } else if (characterImages != null && stageIndex == 3) {
      drawStoneSprite(g, getWidth() / 2 - 48, getHeight() / 2 - 8, 0, 0);
      drawStoneSprite(g, getWidth() / 2 + 48, getHeight() / 2 - 8, 0, 1);
      drawStoneSprite(g, getWidth() / 2 - 28, getHeight() / 2 + 48, 0, 0);
      drawStoneSprite(g, getWidth() / 2 + 28, getHeight() / 2 + 48, 0, 1);
    }
    drawOutlinedText(g, "继 续？", getWidth() / 2, getHeight() / 2 - 50 + 2, Font.getFont(0, 0, 16),
        16767744, 17);
  }

  private void drawOverlay(Graphics g) {
    paintScene(g);
    if (screenId == 26) {
      paintEntities(g);
    } else if (screenId == 27) {
      g.drawImage(buttonImages2[14], getWidth() / 2 - buttonImages2[14].getWidth() / 2,
          getHeight() / 2 + 44 - buttonImages2[14].getHeight(), 20);
    }
    // Waves are drawn last, above the overlay, and only on stages 1, 3 and 5.
    if (stageIndex == 1 || stageIndex == 3 || stageIndex == 5) {
      paintWaves(g);
    }
  }
}
