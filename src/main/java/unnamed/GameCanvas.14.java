package unnamed;

import game.Midlet;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
	private byte[][] gridData = new byte[6][11];

	// 静态常量和工具数据
	private static final byte[][] bonusTable;

	private static final short[] shortTable;

	private static final short[] expThresholds;

	private static final byte[] byteTable;

	// ===== 图像和精灵资源 =====
	private Image[] imageArray3 = new Image[13];

	private Image[] imageArray5 = new Image[2];

	private Image[] bossImageArray = new Image[2];

	private Image[] playerSpriteFrames = new Image[4];

	private Image[] imageArray9 = new Image[9];

	private Image[] level3WalkFrames = new Image[5];

	private Image[] stage1Images = new Image[3];

	private Image[] stage2Images = new Image[3];

	private Image[] stage3Images = new Image[2];

	private Image[] stage4Images = new Image[3];

	private Image[] stage5Images = new Image[3];

	private Image[] stage6Images = new Image[3];

	private Image[] heroImages = new Image[16];

	private Image[] duelEnemyImages = new Image[7];

	private Image[] bossImages = new Image[10];

	private Image[] level3WaitFrames = new Image[4];

	// ===== 动画和场景状态 =====
	public int screenId;
	private int lastScreenId;
	private int stage = 0;
	private byte loadProgress = 0;

	private byte[] originalTileMap = null;

	public int[] buttonAnimState = new int[3];

	private int[] readSave = new int[3];

	private int[] statValues = new int[9];

	public boolean isPaused = false;

	public int[] particleX = new int[80];
	public int[] particleY = new int[80];
	public int[] particleSpeed = new int[80];
	public int[] particleSize = new int[80];

	public long lastTime = 0L;

	public SplashScreen player;
	public TextPanel panel;
	public int screenId2 = -1;
	public TextPanel panel3;
	public TextPanel panel4;
	public TextPanel panel5;

	/**
	 * 加载游戏的所有图像资源，每加载一张图片推进一次加载进度并重绘。
	 */
	private void loadResources()
	{
		try
		{
			// 加载图像资源
			for (int i = 0; i < heroImages.length; i++)
			{
				// Each image loaded advances loadProgress by one. In total that is 16 + 7 + 48 =
				// 71 steps, which stays within the byte range, and the 30 ms pauses add at least
				// 2.1 s to loading.
				heroImages[i] = Image.createImage(new StringBuffer().append("/res/").append(i).append("_guanyu.png").toString());
				loadProgress++;
				Thread.sleep(30L);
				repaint();
			}

			for (int i = 0; i < 7; i++)
			{
				duelEnemyImages[i] = Image.createImage(new StringBuffer().append("/res/00").append(i).append("_pikeman.png").toString());
				loadProgress++;
				Thread.sleep(30L);
				repaint();
			}

			// Each of the 48 indices loads a fixed group of images, and every index advances
			// progress once, even when it loads several images.
			for (int i = 0; i < 48; i++)
			{
				if (i < 13)
				{
					imageArray3[i] = Image.createImage(new StringBuffer().append("/res/").append(i).append("_game.png").toString());
					if (i == 3)
					{
						imageArray9[6] = Image.createImage(new StringBuffer().append("/res/").append(i).append("_game.png").toString());
					}
					else if (i == 4)
					{
						imageArray9[5] = Image.createImage(new StringBuffer().append("/res/").append(i).append("_game.png").toString());
					}
					else if ((i >= 7) && (i <= 11))
					{
						imageArray9[(i - 7)] = Image.createImage(new StringBuffer().append("/res/").append(i).append("_game.png").toString());
					}
				}
				else if (i == 13)
				{
					playerSpriteFrames[0] = Image.createImage("/res/boss2_0.png");
				}
				else if (i < 17)
				{
					// Indices 14–16 fill playerSpriteFrames 1–3 from boss2_1 to boss2_3, and fill
					// level3WaitFrames 0–2 from icon0 to icon2.
					playerSpriteFrames[(i - 14 + 1)] = Image.createImage(new StringBuffer().append("/res/boss2_").append(i - 13).append(".png").toString());
					if (i == 14)
					{
						level3WalkFrames[0] = Image.createImage(new StringBuffer().append("/res/boss2_").append(i - 13).append(".png").toString());
					}
					else if (i == 15)
					{
						imageArray9[7] = Image.createImage(new StringBuffer().append("/res/boss2_").append(i - 13).append(".png").toString());
					}
					level3WaitFrames[(i - 14)] = Image.createImage(new StringBuffer().append("/res/icon").append(i - 14).append(".png").toString());
				}
				else if (i == 17)
				{
					level3WaitFrames[3] = Image.createImage("/res/icon3.png");
					// boss2_4 and boss2_5 are loaded again for each slot that uses them, so the
					// walk frames alternate between frames 4 and 5.
					imageArray9[8] = Image.createImage("/res/boss2_4.png");
					level3WalkFrames[1] = Image.createImage("/res/boss2_4.png");
					level3WalkFrames[3] = Image.createImage("/res/boss2_4.png");
				}
				else if (i == 18)
				{
					level3WalkFrames[2] = Image.createImage("/res/boss2_5.png");
					level3WalkFrames[4] = Image.createImage("/res/boss2_5.png");
				}
				else if (i < 21)
				{
					imageArray5[(i - 19)] = Image.createImage(new StringBuffer().append("/res/20").append(i - 19).append("_item.png").toString());
				}
				else if (i < 23)
				{
					bossImageArray[(i - 21)] = Image.createImage(new StringBuffer().append("/res/30").append(i - 21).append("_etc.png").toString());
				}
				else if (i < 26)
				{
					stage1Images[(i - 23)] = Image.createImage(new StringBuffer().append("/res/stage1_0").append(i - 23).append(".png").toString());
				}
				else if (i < 29)
				{
					stage2Images[(i - 26)] = Image.createImage(new StringBuffer().append("/res/stage2_0").append(i - 26).append(".png").toString());
				}
				else if (i < 31)
				{
					stage3Images[(i - 29)] = Image.createImage(new StringBuffer().append("/res/stage3_0").append(i - 29).append(".png").toString());
				}
				else if (i < 34)
				{
					stage4Images[(i - 31)] = Image.createImage(new StringBuffer().append("/res/stage4_0").append(i - 31).append(".png").toString());
				}
				else if (i < 37)
				{
					stage5Images[(i - 34)] = Image.createImage(new StringBuffer().append("/res/stage5_0").append(i - 34).append(".png").toString());
				}
				else if (i < 40)
				{
					// Stage 6 file names put the index first, unlike stages 1–5.
					stage6Images[(i - 37)] = Image.createImage(new StringBuffer().append("/res/0").append(i - 37).append("_stage6.png").toString());
				}
				else if (i == 40)
				{
					// Boss slots 0–2 all hold boss0_0.
					bossImages[0] = Image.createImage(new StringBuffer().append("/res/boss0_").append(i - 40).append(".png").toString());
					bossImages[1] = Image.createImage(new StringBuffer().append("/res/boss0_").append(i - 40).append(".png").toString());
					bossImages[2] = Image.createImage(new StringBuffer().append("/res/boss0_").append(i - 40).append(".png").toString());
				}
				else if (i < 48)
				{
					// Indices 41–47 map to bossImages 3–9 and files boss0_1 to boss0_7.
					bossImages[(i - 41 + 3)] = Image.createImage(new StringBuffer().append("/res/boss0_").append(i - 40).append(".png").toString());
				}

				loadProgress++;
				Thread.sleep(30L);
				repaint();
			}

			System.gc();
			Thread.sleep(50L);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// These two calls sit outside the try, so they still run after a failed image load. Any
		// images not yet loaded are left null.
		originalTileMap = loadStageAddData();
		setScreen(-1, 3);
	}

	/**
	 * 按关卡加载数据
	 *
	 * @return 返回加载的关卡数据（byte[]）
	 */
	private byte[] loadStageData()
	{
		short[] stageSizeArray;
		// The buffer size depends on the stage. For example, stage 2 gives a 230-byte buffer read
		// from StageData3.dat. A stage outside 0–5 throws ArrayIndexOutOfBoundsException.
		byte[] data = new byte[(stageSizeArray = new short[] { 190, 180, 230, 215, 235, 545 })[stage]];

		InputStream stream = getClass().getResourceAsStream(new StringBuffer().append("/StageData").append(stage + 1).append(".dat").toString());
		try
		{
			stream.read(data);
			stream.close();
		}
		catch (Exception e)
		{
			// If reading throws, the buffer is still returned, with every byte that was not read
			// left at zero.
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 加载关卡附加数据
	 *
	 * @return 返回加载的附加数据（byte[]）
	 */
	private byte[] loadStageAddData()
	{
		byte[] data = new byte[138];

		InputStream stream = getClass().getResourceAsStream("/StageAddData.dat");
		try
		{
			stream.read(data);
			stream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 进入主界面
	 */
	public final void MENU()
	{
		screenId = 300;
		// The 240×320 size matches the screen that the touch regions in pointerPressed assume.
		player = new SplashScreen(240, 320, this);
	}

	/**
	 * 渲染主界面
	 *
	 * @param g 图形上下文，用于绘制内容。
	 */
	public final void renderView(Graphics g)
	{
		if ((player != null))
		{
			// The frame is drawn before update, so it shows the state from before this tick.
			player.render(g);
			player.update();
		}
	}

	/**
	 * 显示退出对话框
	 */
	public final void showQuitDialog()
	{
		// The current screen is saved so that a "No" answer can return to it.
		screenId2 = screenId;
		screenId = 302;

		panel = new TextPanel("是否退出游戏");
		panel.setLabels("是", "否");
	}

	/**
	 * 渲染退出界面
	 *
	 * @param g 图形上下文，用于绘制内容。
	 */
	public final void paintQuitDialog(Graphics g)
	{
		panel.render(g);
	}

	/**
	 * 退出对话框的键盘控制
	 *
	 * @param keyCode 键盘代码，用于标识所按的具体键。
	 */
	public final void handleExitKey(int keyCode)
	{
		if (keyCode == -6)
		{
			// The left soft key saves and then shows the more-games dialog instead of quitting at
			// once. That dialog overwrites screenId2 with 302.
			writeSave();
			showMoreGamesDialog();
			return;
		}
		if (keyCode == -7)
		{
			// The right soft key restores the screen that was saved in showQuitDialog.
			setScreen(0, screenId2);
		}
	}

	public final void showBackToMenuDialog()
	{
		screenId2 = screenId;
		screenId = 303;

		panel3 = new TextPanel("是否返回主菜单");
		panel3.setLabels("是", "否");
	}

	public final void paintBackToMenuDialog(Graphics g)
	{
		panel3.render(g);
	}

	public final void handleBackToMenuKey(int k)
	{
		if (k == -6)
		{
			setScreen(0, 4);
			return;
		}
		if (k == -7)
		{
			setScreen(0, 100);
		}
	}

	public final void showMoreGamesDialog()
	{
		screenId2 = screenId;
		screenId = 304;

		panel4 = new TextPanel("更多精彩游戏|尽在游戏频道| wap.gameportal.example|");
		panel4.setLabels("确定", "退出");
		panel4.setImage("/glogo/last.png");
	}

	public final void paintMoreGamesDialog(Graphics g)
	{
		panel4.render(g);
	}

	public final void handleMoreGamesKey(int k)
	{
		if (k == -6)
		{
			Ui.openHomepage();
			return;
		}
		if (k == -7)
		{
			Midlet.quit();
		}
	}

	public final void showClearRecordDialog()
	{
		screenId2 = screenId;
		screenId = 305;

		panel5 = new TextPanel("是否清空纪录");
		panel5.setLabels("是", "否");
	}

	public final void paintClearRecordDialog(Graphics g)
	{
		panel5.render(g);
	}

	public final void handleClearRecordKey(int k)
	{
		if (k == -6)
		{
			readSave[0] = 0;
			getYear();
			setInformation();
			// The screen is recorded before switching to screen 12.
			lastScreenId = screenId;

			setScreen(-1, 12);
			return;
		}
		if (k == -7)
		{
			setScreen(0, 4);
		}
	}

	/**
	 * 触屏点击屏幕
	 *
	 * @param x 点击点的X座标
	 * @param y 点击点的Y座标
	 */
	public final void pointerPressed(int x, int y)
	{
		// The splash screen (300) handles its own touches. Every other screen treats the bottom 30
		// px corner strips as the soft keys.
		switch (screenId)
		{
			case 300:
				player.pointerPressed(x, y);
				return;
			default:
				// 左下角映射为左软键
				if (Ui.inRect(x, y, 0, 290, 50, 30))
				{
					keyPressed(-6);
					return;
				}
				// 右下角映射为右软键
				if (Ui.inRect(x, y, 190, 290, 50, 30))
				{
					keyPressed(-7);
				}
				return;
		}
	}
}
