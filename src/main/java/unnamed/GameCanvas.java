package unnamed;

import game.Midlet;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Full-screen game canvas that runs its own thread. setScreen switches between numbered screens
 * and sets the soft keys for each one.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * The two-character labels are padded with spaces so they line up with the four-character
     * ones.
     */
    private static final String[] mainMenuItems = new String[]{"开始游戏", "继续游戏", "更多游戏", "帮    助", "状    态", "设    置", "关    于", "退    出"};
    private static final String[] pauseMenuItems = new String[]{"继续游戏", "帮    助", "状    态", "设    置", "关    于", "返回菜单", "退    出"};
    private static final String[] modeNames = new String[]{"战役模式", "训练模式"};
    private static final String[] attackItems = new String[]{"悟空狂暴", "浑元一击", "猛虎出闸", "怒顶九天", "退    出"};
    private static final String[] itemMenuItems = new String[]{"浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出"};
    /**
     * Six rows, one for each stageIndex value 0 to 5 (see case 27 in setScreen). Rows differ in
     * length, so index each row by its own length.
     */
    private static final short[][] sectionBounds = new short[][]{
        {4, 0, 17, 38, 70, 91, 107},
        {4, 0, 17, 34, 54, 81, 107},
        {5, 0, 21, 42, 66, 83, 105, 126},
        {5, 0, 25, 48, 72, 94, 120, 142},
        {7, 0, 23, 42, 66, 91, 114, 128, 154, 167},
        {10, 0, 20, 43, 65, 85, 105, 128, 147, 164, 181, 202, 225}};
    private static final byte[][] sectionKillTargets = new byte[][]{
        {4, 8, 10, 5, 8},
        {4, 6, 6, 10, 4},
        {5, 10, 8, 5, 5, 12},
        {5, 10, 10, 8, 0, 4},
        {6, 7, 8, 0, 12, 3, 0, 15},
        {3, 8, 4, 6, 8, 4, 7, 5, 5, 5, 6}};
    /**
     * Same 6 by 11 shape as defaultWaveTriggers.
     */
    private byte[][] waveTriggers = new byte[6][11];
    private static final byte[][] defaultWaveTriggers =
            new byte[][]{
                {2, 3, 4, 1, 4, 0, 0, 0, 0, 0, 0},
                {0, 2, 3, 7, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 4, 0, 0, 4, 0, 0, 0, 0, 0},
                {3, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0},
                {0, 3, 4, 0, 6, 0, 0, 5, 0, 0, 0},
                {0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 6}
            };
    private static final short[] baseHealth = new short[]{150, 200, 250, 300, 350, 450, 550,
    300, 400, 500, 600,
    1500, 2000, 2500};
    private static final short[] baseDamage = new short[]{10, 20, 30, 40, 40, 55, 60,
    30, 50, 70, 90,
    100, 150, 200,
    100, 150, 200,
    100, 150, 200};
    private static final short[] killExp = new short[]{3, 5, 10, 15, 15, 20, 25,
    15, 20, 25, 30,
    50, 100, 150};
    private static final short[] expThresholds = new short[]{100, 200, 350, 550, 800,
    1100, 1450, 1850, 2300};
    private static final byte[] shakeOffsets = new byte[]{
        100, -1, 2, -1, 1,
        -2, 2, -2, 2,
        -2, 1
    };
    private static final byte[] itemSkillSlots = new byte[]{3, 4, 5, 1, 2};
    /**
     * Rows of ground tiles that drawBackground stacks up from the bottom.
     */
    private static final int BG_TILE_ROWS = 10;
    private Thread gameThread = null;
    private Random random = new Random(System.currentTimeMillis());
    private Image titleImage;
    private Image[] effectImages = new Image[13];
    private Image[] itemImages = new Image[2];
    private Image[] uiImages = new Image[2];
    private Image[] boss2Images = new Image[4];
    private Image[] effectImages2 = new Image[9];
    private Image[] bossFrames = new Image[5];
    private Image[] stage1Tiles = new Image[3];
    private Image[] stage2Tiles = new Image[3];
    private Image[] stage3Tiles = new Image[2];
    private Image[] stage4Tiles = new Image[3];
    private Image[] stage5Tiles = new Image[3];
    private Image[] stage6Tiles = new Image[3];
    private Image[] heroImages = new Image[16];
    private Image[] pikemanImages = new Image[7];
    private Image[] boss0Images = new Image[10];
    private Image[] portraitImages = new Image[4];
    private int loadTotal = 0;
    private Image[] hammerImages = new Image[7];
    private Image[][] pikemanFrames = new Image[2][7];
    private Image[] knifemanImages = new Image[9];
    public int screenId;
    private int menuIndex;
    private int skillReturnScreen;
    private int resumeScreen;
    private int menuReturn;
    private int infoReturnScreen;
    private int pendingScreen;
    private int gameMode;
    private int layoutX;
    private int baseY;
    private int rowHeight;
    private int nearColumns;
    private int bgCols;
    private int frameDelay = 0;
    private int scrollX = 0;
    private int scrollY = 0;
    private int mapRight = 0;
    private int mapLeft = 0;
    private int bottomY = 0;
    private int groundY = 0;
    private int maxScroll = 0;
    private int horizonY = 0;
    private int shakeTimerX = 0;
    private int shakeTimerY = 0;
    private int stageIndex = 0;
    private int sectionIndex = 0;
    private int frameCounter = 0;
    private int activeSlot = 0;
    private int selectedIndex = -1;
    private boolean advanceStage = false;
    private boolean bossOneActive = false;
    private boolean bossTwoActive = false;
    private boolean bossThreeActive = false;
    private boolean cameraFollow = false;
    private boolean pickupFound = false;
    private byte newSkillSlot = 0;
    private byte dialogStep = 0;
    private byte mainMenuCursor = 0;
    private byte modeMenuCursor = 0;
    private byte attackMenuCursor = 0;
    private byte itemMenuCursor = 0;
    private byte optionIndex = 0;
    private byte helpPage = 0;
    private byte pauseMenuCursor = 0;
    private byte lineCount = 0;
    private byte dialogLineCount = 0;
    private byte confirmLineCount = 0;
    private byte loadProgress = 0;
    private byte hintLineCount = 0;
    private byte maxCombo = 0;
    private int savedPlayerFacing = 2;
    private int savedPlayerX = 0;
    private int savedPlayerY = 0;
    private int savedFrameDelay = 0;
    private static final byte[][] summonCounts = new byte[][]{{1, 3, 5, 5}, {1, 3, 5, 5}, {1, 3, 5, 8}};
    private static final byte[][] summonHealthPercents = new byte[][]{{60, 30, 1, 0}, {60, 30, 1, 0}, {70, 40, 10, 1}};
    private byte pickupSlot = 0;
    private byte[] eventScript = null;
    private byte[] waveData = null;
    private int[] scrollFlags = new int[2];
    private int[] stageProgress = new int[2];
    public int[] settings = new int[3];
    private int[] levelUpPopup = new int[3];
    private int[] levelStats = new int[4];
    private int[] frameCounters = new int[10];
    private int[] heroStats = new int[5];
    private int[] comboState = new int[10];
    private int[] screenValues = new int[13];
    private int[] skillLevels = new int[8];
    private int[] skillCaps = new int[8];
    private int[] derivedStats = new int[11];
    private int[][] offsets = new int[8][2];
    private int[] nearTileX = new int[9];
    private int[] nearTileIndex = new int[9];
    private int[] bgX = new int[8];
    private int[] bgIndex = new int[8];
    private int sectionKills;
    private int[] scoreDigits = new int[12];
    private int[] saveRecord = new int[32];
    private int[] drawOrder = new int[60];
    private int[] entityType = new int[60];
    private int[] entityX = new int[60];
    private int[] entityY = new int[60];
    private int[] actorWidth = new int[60];
    private int[] actorState = new int[60];
    private int[] actorTimer = new int[60];
    private int[] actorFrame = new int[60];
    private int[] direction = new int[60];
    private int[] facing = new int[60];
    private int[] effectTimer = new int[60];
    private int[] blinkTimer = new int[60];
    private int[] heightAboveGround = new int[60];
    private int[] health = new int[60];
    private int[] entityExtra = new int[60];
    private boolean endingShown = false;
    private boolean dialogVisible = false;
    private boolean statusHintPending = true;
    private boolean skillHintPending = true;
    private boolean trainingHintPending = true;
    private String wrappedText = "";
    private String scrollText = "";
    private String storyText = "";
    private String confirmText = "";
    private String dialogText = "";
    private Player bgmPlayer;
    public boolean paused = false;
    private boolean isTransitioning = false;
    private int bossTalkId = -1;
    private boolean dialogPending = true;
    /**
     * Soft-key command codes. NONE (-1) leaves that soft key empty.
     */
    private static final byte NONE = -1;
    private static final byte CMD_MENU = 0;
    private static final byte CMD_SELECT = 1;
    private static final byte CMD_START = 2;
    private static final byte CMD_OK = 3;
    private static final byte CMD_BACK = 4;
    private static final byte CMD_CLOSE = 5;
    private static final byte CMD_YES = 6;
    private static final byte CMD_NO = 7;
    private static final byte CMD_CONTINUE = 8;
    private static final byte CMD_END = 9;
    private byte leftSoftKey = NONE;
    private byte rightSoftKey = NONE;
    private int keyEvent;
    private int heldKey;
    private int lastPressedKey = 100;
    private int repeatTimer = 0;
    private boolean heroSpeaking = false;
    public int[] particleX = new int[80];
    public int[] particleY = new int[80];
    public int[] particleAlpha = new int[80];
    public int[] particleLife = new int[80];
    private int summonCount = 0;
    private boolean hasRanged = false;
    private byte[] hitPlayerFlags = new byte[15];
    private int attackPhase = 0;
    private int attackMode = 0;
    public long lastTime = 0L;
    public SplashScreen splash;
    public TextPanel quitDialog;
    public int dialogReturnScreen = -1;
    public TextPanel backToMenuDialog;
    public TextPanel moreGamesDialog;
    public TextPanel clearRecordDialog;

    public GameCanvas() {
        setFullScreenMode(true);
        showSplash();
    }

    public final void start(Midlet midlet) {
        Display.getDisplay(midlet).setCurrent(this);
        try {
            // Only one game thread is ever started. Later calls just make this canvas current
            // again, and frameDelay keeps its value.
            if (gameThread != null) {
                return;
            }
            frameDelay = 70;
            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showNotify() {
        if (paused) {
            // Only unpauses and repaints. Music stopped in hideNotify is not restarted here.
            paused = false;
            repaint();
        }
    }

    public final void hideNotify() {
        if (!paused) {
            // The paused check stops repeated hide events from running this twice.
            paused = true;
            stopMusic();
            if (screenId == 3) {
                // Index -1 keeps menuIndex and frameCounter, so screen 3 goes to screen 4 and
                // screens 23 to 25 go to screen 100.
                setScreen(-1, 4);
            } else if (screenId >= 23 && screenId < 26) {
                setScreen(-1, 100);
            }
            repaint();
        }
    }

    /**
     * Pass -1 as index to keep the current menu position. Pass -1 as screen to only clear the
     * texts and soft keys. isTransitioning stays true for the whole switch.
     */
    public final void setScreen(int index, int screen) {
        scrollText = "";
        storyText = "";
        confirmText = "";
        isTransitioning = true;
        if (index != -1) {
            frameCounter = 0;
            menuIndex = index;
        }
        // Soft keys are cleared first. A screen whose case sets none, such as 19, shows no soft
        // keys.
        setSoftKeys(NONE, NONE);
        if (screen != -1) {
            switch (screen) {
                case 3:
                    // Images are loaded on the first entry only and reused after that.
                    if (titleImage == null) {
                        loadImages(0);
                    }
                    gameMode = 10;
                    // A stageIndex of 999 is kept. Any other value resumes from the stage stored
                    // in stageProgress[0].
                    if (stageIndex != 999) {
                        stageIndex = stageProgress[0];
                    }
                    initStage();
                    setSoftKeys(CMD_MENU, CMD_START);
                    stopMusic();
                    playMusic(1);
                    break;
                case 11:
                    // Resets actor 0 before falling through to the shared soft keys.
                    actorState[0] = 10;
                    actorFrame[0] = 0;
                    actorTimer[0] = 0;
                    // falls through to the shared soft keys
                case 4:
                case 12:
                case 14:
                    setSoftKeys(CMD_SELECT, CMD_BACK);
                    break;
                case 5:
                    // screenId still holds the previous screen here, because it is assigned after
                    // this switch. That saved value is the screen to return to.
                    infoReturnScreen = screenId;
                    helpPage = 0;
                    setSoftKeys(NONE, CMD_CLOSE);
                    break;
                case 6:
                    infoReturnScreen = screenId;
                    splitScoreDigits();
                    setSoftKeys(NONE, CMD_CLOSE);
                    break;
                case 7:
                    optionIndex = 0;
                    setSoftKeys(NONE, CMD_CLOSE);
                    break;
                case 8:
                    infoReturnScreen = screenId;
                    setSoftKeys(NONE, CMD_CLOSE);
                    break;
                case 9:
                    // wrapText returns the line count and leaves the wrapped text in wrappedText,
                    // so wrappedText is copied straight after each call.
                    confirmLineCount = wrapText("您希望重置数据么？ 以前的存档会被全部被 清除。 &", true, getWidth() - 26);
                    confirmText = wrappedText;
                    setSoftKeys(CMD_YES, CMD_NO);
                    break;
                case 10:
                    pauseMenuCursor = 0;
                    setSoftKeys(CMD_SELECT, CMD_CLOSE);
                    break;
                case 13:
                    // The delay before slowing down is kept so that case 23 can restore it. Zero means
                    // nothing is saved.
                    savedFrameDelay = frameDelay;
                    frameDelay += 30;
                    setSoftKeys(NONE, CMD_CLOSE);
                    break;
                case 19:
                    lineCount = wrapText("话说一日，小悟空与师 父，小八戒，沙小僧四 人途经磨吉岭，一阵黑 色狂风乱作，小八戒， 沙小僧和唐小僧三人被 妖怪抓走。小悟空心急 如焚，沿着妖气，杀向 妖怪老巢，小悟空能否 击败妖怪呢？让我们拭 目以待吧。 &", true, getWidth() - 14);
                    scrollText = wrappedText;
                    break;
                case 20:
                    cameraFollow = false;
                    if (stageIndex != 999) {
                        initStage();
                        writeSave();
                        setSoftKeys(CMD_SELECT, NONE);
                        break;
                    }
                    dialogStep = 0;
                    dialogLineCount = wrapText("经历了一系列激烈的战 斗小悟空终于救出了师 父和师弟们，师徒四人 继续踏上东去取真经的 道路。 &", false, getWidth() - 14);
                    storyText = wrappedText;
                    screenValues[6] = getHeight();
                    screenValues[5] = 0;
                    // In this branch stageIndex is always 999, because the other path breaks out
                    // above.
                    if (stageIndex == 999) {
                        endingShown = true;
                        // Splits the value into a tens digit and a ones digit, e.g. 37 gives 3 and
                        // 7.
                        screenValues[9] = levelStats[0] / 10;
                        screenValues[10] = levelStats[0] % 10;
                        frameCounters[3] = frameCounters[8] / 10;
                        frameCounters[4] = frameCounters[8] % 10;
                        // Minutes and seconds digits of the seconds count, e.g. 754 s is 12:34,
                        // giving 1, 2, 3, 4.
                        frameCounters[5] = frameCounters[7] / 60 / 10;
                        frameCounters[6] = frameCounters[7] / 60 % 10;
                        frameCounters[1] = frameCounters[7] % 60 / 10;
                        frameCounters[2] = frameCounters[7] % 60 % 10;
                        splitScoreDigits();
                        frameCounters[9] = randomRange(0, 6);
                        // grade from the total play time (hours * 3600 + seconds)
                        int i;
                        // Lower total time gives a higher grade. For example, 1 h 20 min is 4800
                        // s, which gives grade 5. 9000 s or more gives grade 0.
                        if ((i = frameCounters[8] * 3600 + frameCounters[7]) < 5000) {
                            frameCounters[9] = 5;
                        } else if (i < 6500) {
                            frameCounters[9] = 4;
                        } else if (i < 8000) {
                            frameCounters[9] = 3;
                        } else if (i < 8500) {
                            frameCounters[9] = 2;
                        } else if (i < 9000) {
                            frameCounters[9] = 1;
                        } else {
                            frameCounters[9] = 0;
                        }
                        // Adds 1 to 6 depending on the grade and caps the total at 99.
                        levelStats[3] += frameCounters[9] + 1;
                        if (levelStats[3] > 99) {
                            levelStats[3] = 99;
                        }
                    }
                    setSoftKeys(NONE, CMD_CLOSE);
                    break;
                case 23:
                    if (savedFrameDelay > 0) {
                        frameDelay = savedFrameDelay;
                        savedFrameDelay = 0;
                    }
                    setSoftKeys(CMD_MENU, NONE);
                    stopMusic();
                    playMusic(2);
                    break;
                case 27:
                    // Stages 0 to 4 move on to the next stage. After stage 5 the game wraps to
                    // stage 0 and stageProgress[1] counts the wrap, capped at 9999.
                    if (stageIndex < 5) {
                        stageProgress[0] = stageIndex + 1;
                    } else {
                        stageProgress[0] = 0;
                        if (++stageProgress[1] > 9999) {
                            stageProgress[1] = 9999;
                        }
                    }
                    heroStats[1] += 400;
                    // heroStats[2] is the upper limit for heroStats[1].
                    if (heroStats[1] > heroStats[2]) {
                        heroStats[1] = heroStats[2];
                    }
                    // The save is written after the stage and score updates, so the stored data
                    // already holds the next stage.
                    writeSave();
                    screenValues[0] = 0;
                    setSoftKeys(CMD_OK, NONE);
                    stopMusic();
                    playMusic(4);
                    break;
                case 29:
                    // Adds this run's seconds to the total and carries one hour, e.g. 3590 + 30 =
                    // 3620 gives one more hour and 20 s.
                    frameCounters[7] += frameCounters[0];
                    if (frameCounters[7] >= 3600) {
                        frameCounters[8]++;
                        frameCounters[7] -= 3600;
                    }
                    frameCounters[0] = 0;
                    setSoftKeys(CMD_YES, CMD_NO);
                    stopMusic();
                    playMusic(3);
                    break;
                case 100:
                    pauseMenuCursor = 0;
                    setSoftKeys(CMD_SELECT, CMD_BACK);
                    break;
            }
            frameCounter = 0;
            // Assigned only after the switch, so the cases above can still read the previous
            // screen.
            this.screenId = screen;
            if (this.screenId == 22) {
                if (gameMode == 10) {
                    setSoftKeys(NONE, CMD_CONTINUE);
                    dialogStep = 0;
                    // Only stages 0, 2, 4 and 5 have an intro line here; the others show none.
                    switch (stageIndex) {
                        default:
                            dialogLineCount = 0;
                            break;
                        case 0:
                            dialogLineCount = wrapText("师父、八戒和沙师弟都 被妖怪抓走了，我必须 &", false, getWidth() - 14);
                            break;
                        case 2:
                            dialogLineCount = wrapText("前方的大魔王究竟有多 厉害呢？不管三七二十 &", false, getWidth() - 14);
                            break;
                        case 4:
                            dialogLineCount = wrapText("我要抓紧时间了！否则 就来不及救出师父和师 &", false, getWidth() - 14);
                            break;
                        case 5:
                            dialogLineCount = wrapText("晚餐之前一定要救出师 父和师弟们，否则，师 &", false, getWidth() - 14);
                            break;
                    }
                    storyText = wrappedText;
                } else {
                    setSoftKeys(NONE, CMD_END);
                }
            } else if (this.screenId == 200) {
                if (gameMode == 10) {
                    setSoftKeys(NONE, CMD_CONTINUE);
                    dialogStep = 0;
                    // Each boss dialog starts with the boss speaking. Bosses 6 and 7 share the same line.
                    heroSpeaking = false;
                    switch (bossTalkId) {
                        case 0:
                            dialogLineCount = wrapText("臭猴子，敢来老娘的洞 府撒野！ &", false, getWidth() - 14);
                            break;
                        case 1:
                            dialogLineCount = wrapText("虽然你打败了我，但是 前方的两位大魔王会更 &", false, getWidth() - 14);
                            break;
                        case 2:
                            dialogLineCount = wrapText("好一个不怕死的猴头！ 找死来了！ &", false, getWidth() - 14);
                            break;
                        case 3:
                            dialogLineCount = wrapText("你是不可能救出你师父 的，放弃吧，金甲大魔 &", false, getWidth() - 14);
                            break;
                        case 4:
                            dialogLineCount = wrapText("你如果现在选择滚蛋， 我还可以饶你一命！ &", false, getWidth() - 14);
                            break;
                        case 5:
                            dialogLineCount = wrapText("你，你，没有想到你这 个该死的猴头居然这么 &", false, getWidth() - 14);
                            break;
                        case 6:
                        case 7:
                            dialogLineCount = wrapText("哈哈，金甲大魔王复活 了我！ &", false, getWidth() - 14);
                            break;
                    }
                    storyText = wrappedText;
                } else {
                    setSoftKeys(NONE, CMD_END);
                }
            }
        }
        isTransitioning = false;
    }

   // Sets the commands bound to the left and right soft keys; NONE clears a key.
   private void setSoftKeys(byte leftKey, byte rightKey) {
      // Both keys are reset first, so a key passed as NONE is cleared rather than keeping its old
      // command.
      this.leftSoftKey = this.NONE;
      this.rightSoftKey = this.NONE;
      if (leftKey != this.NONE) {
         this.leftSoftKey = leftKey;
      }

      if (rightKey != this.NONE) {
         this.rightSoftKey = rightKey;
      }

   }

   private void drawSoftKeys(Graphics g) {
      // Drawing is clipped to the 21-pixel strip at the bottom. The clip is reset to the full
      // screen at the end so later drawing is not cut off.
      g.setClip(0, this.getHeight() - 21, this.getWidth(), 21);
      if (this.leftSoftKey != this.NONE) {
         drawPanel(g, 1, this.getHeight() - 21, 40, 20);
         g.setColor(16777215);
         // Small plain system font, drawn in white (0xFFFFFF) over the 40x20 frame.
         g.setFont(Font.getFont(0, 0, 8));
         // Anchor 20 is TOP|LEFT, and 24 below is TOP|RIGHT, so right labels end 5 pixels from the
         // edge. Commands without a case draw a frame with no label.
         switch(this.leftSoftKey) {
         case CMD_MENU:
            g.drawString("菜单", 5, this.getHeight() - 20 + 1, 20);
            break;
         case CMD_SELECT:
            g.drawString("选择", 5, this.getHeight() - 20 + 1, 20);
            break;
         case CMD_OK:
            g.drawString("确认", 5, this.getHeight() - 20 + 1, 20);
            break;
         case CMD_YES:
            // The single-character labels are moved further in than the two-character ones: x 11
            // here, and 6 pixels more on the right.
            g.drawString("是", 11, this.getHeight() - 20 + 1, 20);
            break;
         default:
            break;
         }
      }

      if (this.rightSoftKey != this.NONE) {
         drawPanel(g, this.getWidth() - 41, this.getHeight() - 21, 40, 20);
         g.setColor(16777215);
         g.setFont(Font.getFont(0, 0, 8));
         switch(this.rightSoftKey) {
         case CMD_MENU:
            g.drawString("菜单", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case CMD_START:
         case CMD_END:
            g.drawString("开始", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case CMD_BACK:
            g.drawString("返回", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case CMD_CLOSE:
            g.drawString("关闭", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case CMD_NO:
            g.drawString("否", this.getWidth() - 5 - 6, this.getHeight() - 20 + 1, 24);
            break;
         case CMD_CONTINUE:
            g.drawString("继续", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         default:
            break;
         }
      }

      g.setClip(0, 0, this.getWidth(), this.getHeight());
   }

   public final void handleAction(int command, Displayable displayable) {
      // Screens below 3 ignore commands; keyPressed advances them on any key.
      if (this.screenId < 3) {
         return;
      }

      if (command == this.CMD_MENU) {
         if (this.screenId == 3) {
            this.setScreen(-1, 4);
         } else if (this.actorState[0] != 82) {
            this.stopMusic();
            this.setScreen(-1, 100);
         }
      }

      if (command == this.CMD_SELECT) {
         switch(this.screenId) {
         case 4:
            switch(this.mainMenuCursor) {
            case 0:
               if (this.stageIndex == 0) {
                  // menuReturn remembers the screen that opened screen 12, so Cancel there can return to
                  // it.
                  this.menuReturn = this.screenId;
                  this.setScreen(-1, 12);
               } else {
                  this.showClearRecordDialog();
               }
               break;
            case 1:
               this.menuReturn = this.screenId;
               this.setScreen(-1, 12);
               break;
            case 2:
               // The game is saved before the homepage is opened.
               this.writeSave();
               Ui.openHomepage();
               break;
            case 3:
               this.setScreen(-1, 5);
               break;
            case 4:
               this.setScreen(-1, 6);
               break;
            case 5:
               // infoReturnScreen is the screen that confirm on screens 5 to 8 returns to.
               this.infoReturnScreen = this.screenId;
               this.setScreen(-1, 7);
               break;
            case 6:
               this.setScreen(-1, 8);
               break;
            case 7:
               this.showQuitDialog();
            }
            break;
         case 10:
            this.spendSkillPoint(8);
            break;
         case 11:
            if (this.itemMenuCursor == 5) {
               if (this.skillHintPending) {
                  this.dialogVisible = true;
                  this.setSoftKeys(this.NONE, this.CMD_CLOSE);
               } else {
                  this.clearSelection();
                  this.setScreen(-1, this.skillReturnScreen);
               }
            } else {
               this.setScreen(-1, 10);
            }
            break;
         case 12:
            switch(this.modeMenuCursor) {
            case 0:
               this.gameMode = 10;
               if (this.stageProgress[0] == 0) {
                  this.frameCounters[7] = 0;
                  this.frameCounters[8] = 0;
                  // screenValues[1] starts 16 pixels above the bottom edge, and each key press on screen
                  // 19 lowers it by 20.
                  this.screenValues[1] = this.getHeight() - 16;
                  this.setScreen(-1, 19);
               } else {
                  this.screenValues[4] = 26;
                  this.setScreen(1, 20);
               }
               break;
            case 1:
               this.attackMenuCursor = 0;
               this.setScreen(-1, 14);
            }
            break;
         case 14:
            if (this.attackMenuCursor == 4) {
               if (this.trainingHintPending) {
                  this.dialogVisible = true;
                  this.setSoftKeys(this.NONE, this.CMD_CLOSE);
               } else {
                  this.setScreen(-1, 12);
               }
            } else {
               this.facing[0] = 2;
               this.entityType[59] = 31;
               this.actorFrame[59] = 1;
               this.actorState[59] = 12;
               // skillReturnScreen becomes 14 here. Confirm on screen 13 uses that value to skip its
               // dialog and the item screen, and setScreen(-1, skillReturnScreen) returns here.
               this.skillReturnScreen = this.screenId;
               this.setScreen(-1, 13);
            }
            break;
         case 20:
            this.loadProgress = 0;
            this.setScreen(-1, 21);
            break;
         case 100:
            switch(this.pauseMenuCursor) {
            case 0:
               this.setScreen(-1, 23);
               break;
            case 1:
               this.setScreen(-1, 5);
               break;
            case 2:
               this.setScreen(-1, 6);
               break;
            case 3:
               this.infoReturnScreen = this.screenId;
               this.setScreen(-1, 7);
               break;
            case 4:
               this.setScreen(-1, 8);
               break;
            case 5:
               this.showBackToMenuDialog();
               break;
            case 6:
               this.showQuitDialog();
            }
            break;
         case 300:
            // Select on screen 300 is forwarded to the player as a right-soft-key press (-7).
            this.splash.keyPressed(-7);
            break;
         case 302:
            this.handleQuitKey(-7);
            break;
         case 303:
            this.handleBackToMenuKey(-7);
         }
      }

      if (command == this.CMD_START) {
         this.menuReturn = this.screenId;
         this.setScreen(-1, 12);
      }

      if (command == this.CMD_BACK) {
         switch(this.screenId) {
         case 4:
            this.setScreen(-1, 3);
            break;
         case 11:
            if (this.skillHintPending) {
               this.dialogVisible = true;
               this.setSoftKeys(this.NONE, this.CMD_CLOSE);
            } else {
               this.clearSelection();
               this.setScreen(-1, this.skillReturnScreen);
            }
            break;
         case 12:
            this.setScreen(-1, this.menuReturn);
            break;
         case 14:
            if (this.trainingHintPending) {
               this.dialogVisible = true;
               this.setSoftKeys(this.NONE, this.CMD_CLOSE);
            } else {
               this.setScreen(-1, 12);
            }
            break;
         case 100:
            this.setScreen(-1, 23);
         }
      }

      if (command == this.CMD_CLOSE) {
         // At stageIndex 999, confirm only restarts the game, and the dialog and screen handling
         // below is skipped.
         if (this.stageIndex == 999) {
            this.endGame(false);
         } else {
            if (this.dialogVisible) {
               this.dialogText = "";
               if (this.screenId != 13) {
                  this.dialogVisible = false;
               }
            }

            switch(this.screenId) {
            case 5:
            case 6:
            case 7:
            case 8:
               if (this.screenId == 7) {
                  // A higher settings[0] gives a shorter frame delay: 0 gives 170 and 5 gives 20.
                  this.frameDelay = (5 - this.settings[0]) * 30 + 20;
                  this.writeSave();
               }

               // Only the first confirm on screen 6 shows the dialog; later ones return straight
               // to infoReturnScreen.
               if (this.screenId == 6 && this.statusHintPending) {
                  this.dialogVisible = true;
                  this.statusHintPending = false;
                  this.setSoftKeys(this.NONE, this.CMD_CLOSE);
               } else {
                  this.setScreen(-1, this.infoReturnScreen);
               }
               break;
            case 10:
               this.newSkillSlot = 0;
               this.writeSave();
               this.setScreen(-1, 11);
               break;
            default:
               break;
            case 11:
               this.setSoftKeys(this.CMD_SELECT, this.CMD_BACK);
               break;
            case 13:
               // On screen 13 dialogVisible is not cleared above, so a first confirm opens the
               // dialog when trainingHintPending or skillHintPending holds and stops here. The next confirm closes it
               // and falls through. skillReturnScreen 14 skips the dialog.
               if (this.skillReturnScreen != 14) {
                  if (this.dialogVisible) {
                     this.dialogVisible = false;
                  } else if (this.trainingHintPending || this.skillHintPending) {
                     this.dialogVisible = true;
                     this.setSoftKeys(this.NONE, this.CMD_CLOSE);
                     break;
                  }
               }

               if (this.menuIndex != 1) {
                  this.shakeTimerX = 0;
                  this.shakeTimerY = 0;
               }

               // Restores the player in slot 0 from savedPlayerX, savedPlayerY and savedPlayerFacing. It also
               // clears slot 59, the entity set up when screen 14 opened screen 13.
               this.clearSelection();
               this.entityX[0] = this.savedPlayerX;
               this.entityY[0] = this.savedPlayerY;
               this.facing[0] = this.savedPlayerFacing;
               this.actorState[0] = 10;
               this.actorFrame[0] = 0;
               this.actorTimer[0] = 0;
               this.clearEntity(59);
               // With levelStats[3] above zero the player passes through item screen 10 first.
               // Otherwise the game saves before returning to skillReturnScreen.
               if (this.levelStats[3] > 0 && this.skillReturnScreen != 14) {
                  this.setScreen(-1, 10);
               } else {
                  this.writeSave();
                  this.setScreen(-1, this.skillReturnScreen);
               }
               break;
            case 14:
               this.trainingHintPending = false;
               this.writeSave();
               this.setScreen(-1, 12);
            }
         }
      }

      if (command == this.CMD_YES) {
         switch(this.screenId) {
         case 9:
            // Yes on screen 9 clears levelUpPopup[0], resets the save and the stage, and restarts at
            // screen 3. CMD_NO on screen 9 instead goes back to pendingScreen.
            this.levelUpPopup[0] = 0;
            this.resetSave();
            this.initStage();
            System.out.println("@@@@@@@@@@");
            this.setScreen(0, 3);
            break;
         case 29:
            this.screenValues[4] = 26;
            this.setScreen(-1, 20);
         }
      }

      if (command == this.CMD_NO) {
         switch(this.screenId) {
         case 9:
            this.setScreen(-1, this.pendingScreen);
            break;
         case 29:
            this.setScreen(0, 3);
         }
      }

      if (command == this.CMD_CONTINUE) {
         // dialogStep counts dialogue pages and is incremented before the switch, so the first press
         // shows page 1. Only the last page of each speech binds CMD_END to the right soft key.
         ++this.dialogStep;
         if (this.screenId == 200) {
            switch(this.bossTalkId) {
            case 0:
               if (this.dialogStep == 1) {
                  this.heroSpeaking = true;
                  this.dialogLineCount = this.wrapText("你这臭三八，竟然敢抓 走俺师父，受死吧。 &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 1:
               if (this.dialogStep == 1) {
                  this.dialogLineCount = this.wrapText("加难对付，你不可能救 回你师父的！ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 2:
               if (this.dialogStep == 1) {
                  this.heroSpeaking = true;
                  this.dialogLineCount = this.wrapText("你这该死的饿死鬼，给 我滚开，我没时间和你 &", false, this.getWidth() - 14);
               } else if (this.dialogStep == 2) {
                  this.heroSpeaking = true;
                  this.dialogLineCount = this.wrapText("瞎闹了。 &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 3:
               if (this.dialogStep == 1) {
                  this.dialogLineCount = this.wrapText("王太恐怖了！啊～～～ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 4:
               if (this.dialogStep == 1) {
                  this.heroSpeaking = true;
                  this.dialogLineCount = this.wrapText("少废话，受死吧！ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 5:
               if (this.dialogStep == 1) {
                  this.dialogLineCount = this.wrapText("厉害，竟然能够打败我 金甲大魔王。哈哈哈， &", false, this.getWidth() - 14);
               } else if (this.dialogStep == 2) {
                  this.dialogLineCount = this.wrapText("我金甲大魔王纵横一世 ，居然死在你这个小毛 &", false, this.getWidth() - 14);
               } else if (this.dialogStep == 3) {
                  this.dialogLineCount = this.wrapText("猴手上，我不甘心啊！ 啊，啊，啊～～～ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 6:
            case 7:
               if (this.dialogStep == 1) {
                  this.heroSpeaking = true;
                  this.dialogLineCount = this.wrapText("受死吧！ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
            }
         } else if (this.stageIndex == 0) {
            if (this.dialogStep == 1) {
               this.dialogLineCount = this.wrapText("尽快把他们救出来。 &", false, this.getWidth() - 14);
               this.setSoftKeys(this.NONE, this.CMD_END);
            }
         } else if (this.stageIndex == 2) {
            if (this.dialogStep == 1) {
               this.dialogLineCount = this.wrapText("一，杀他个片甲不留。 &", false, this.getWidth() - 14);
               this.setSoftKeys(this.NONE, this.CMD_END);
            }
         } else if (this.stageIndex == 4) {
            if (this.dialogStep == 1) {
               this.dialogLineCount = this.wrapText("弟们了。 &", false, this.getWidth() - 14);
               this.setSoftKeys(this.NONE, this.CMD_END);
            }
         } else if (this.stageIndex == 5 && this.dialogStep == 1) {
            this.dialogLineCount = this.wrapText("父和师弟们一定被那魔 王当作晚餐大宴！ &", false, this.getWidth() - 14);
            this.setSoftKeys(this.NONE, this.CMD_END);
         }

         this.storyText = this.wrappedText;
      }

      if (command == this.CMD_END) {
         // When dialogPending is false, the first END sets it. For NPCs 1, 3 and 5 it then moves
         // to screen 26 without restarting; other NPCs fall through to the restart.
         if (!this.dialogPending) {
            this.dialogPending = true;
            if (this.bossTalkId == 1 || this.bossTalkId == 3 || this.bossTalkId == 5) {
               this.setScreen(-1, 26);
               return;
            }
         }

         // These values match screen 22's limits: stage 0 talks while dialogStep < 1, stages 1 to 5
         // while dialogStep < 2. Further FIRE presses therefore go to CMD_END instead of more talk.
         if (this.stageIndex == 0) {
            this.dialogStep = 1;
         } else if (this.stageIndex >= 1) {
            this.dialogStep = 2;
         }

         this.endGame(true);
      }

      if (command == this.CMD_OK) {
         if (this.screenId == 28) {
            this.setScreen(-1, 29);
            return;
         }

         // Screen 27 advances only once screenValues[0] exceeds 5. After stage 5, stageIndex becomes
         // 999, which confirm and screen 20 treat as the end of the game.
         if (this.screenId == 27 && this.screenValues[0] > 5) {
            if (this.stageIndex < 5) {
               ++this.stageIndex;
            } else {
               this.stageIndex = 999;
               this.endingShown = false;
            }

            this.screenValues[4] = 26;
            if (this.stageIndex == 999) {
               this.screenValues[6] -= 10;
            }

            this.setScreen(-1, 20);
         }
      }

   }

   public final void keyPressed(int keyCode) {
      // keyEvent records the last key event: 1 pressed, 2 released, 3 repeated.
      this.keyEvent = 1;
      if (this.screenId == 0) {
         this.setScreen(-1, 1);
         this.repaint();
      } else {
         if (this.screenId == 1) {
            this.loadProgress = 0;
            this.setScreen(0, 2);
            this.repaint();
            return;
         }

         if (this.screenId < 3) {
            return;
         }

         int key = keyCode;
         // getGameAction maps UP, LEFT, RIGHT, DOWN and FIRE to 1, 2, 5, 6 and 8. Every other key
         // keeps its raw code, so '*' (42) and '#' (35) can stand in for left and right on the
         // screens below.
         switch(this.getGameAction(keyCode)) {
         case 1:
            key = 1;
            break;
         case 2:
            key = 2;
            break;
         case 5:
            key = 5;
            break;
         case 6:
            key = 6;
            break;
         case 8:
            key = 8;
            break;
         default:
            key = keyCode;
         }

         // -6 and -7 are taken as the left and right soft keys and run whatever command
         // setSoftKeys bound to them. Screens 300 and 302 to 305 get these codes in their own
         // handlers instead.
         if (keyCode == -6 && this.screenId != 300 && this.screenId != 302 && this.screenId != 303 && this.screenId != 304 && this.screenId != 305) {
            this.handleAction(this.leftSoftKey, this);
            return;
         }

         if (keyCode == -7 && this.screenId != 300 && this.screenId != 302 && this.screenId != 303 && this.screenId != 304 && this.screenId != 305) {
            this.handleAction(this.rightSoftKey, this);
            return;
         }

         // While a dialog is up, only the soft keys above get through; every other key is dropped.
         if (this.dialogVisible) {
            return;
         }

         // Screen 23 keeps the mapped key in heldKey and lastPressedKey. keyReleased sets heldKey
         // back to 0, so it holds a key only while that key is down.
         if (this.screenId == 23) {
            this.heldKey = key;
            this.lastPressedKey = this.heldKey;
            this.handleKey(this.heldKey);
            return;
         }

         switch(this.screenId) {
         case 4:
            if (key == 1) {
               // Adding size minus one instead of subtracting keeps the remainder non-negative, so
               // UP from entry 0 wraps to 7 rather than going to -1.
               this.mainMenuCursor = (byte)((this.mainMenuCursor + 8 - 1) % 8);
               this.frameCounter = 0;
               return;
            } else if (key == 6) {
               this.mainMenuCursor = (byte)((this.mainMenuCursor + 1) % 8);
               this.frameCounter = 0;
               return;
            } else if (key == 8) {
               this.handleAction(this.CMD_SELECT, this);
               return;
            }
            break;
         case 5:
            switch(key) {
            case 2:
            case 42:
               if (this.helpPage > 0) {
                  --this.helpPage;
                  return;
               }
               break;
            case 5:
            case 35:
               if (this.helpPage < 3) {
                  ++this.helpPage;
                  return;
               }
               break;
            case 8:
               this.setScreen(-1, this.infoReturnScreen);
               return;
            }

            return;
         case 7:
            switch(key) {
            case 1:
               this.optionIndex = (byte)((this.optionIndex + 3 - 1) % 3);
               return;
            case 2:
            case 5:
            case 8:
            case 35:
            case 42:
               // Row 0 keeps settings[0] within 0 to 5, with LEFT or '*' lowering it and any other
               // of these keys raising it. Row 1 toggles settings[1] between 0 and 1 and stops
               // music at 0. Row 2 opens screen 9 and records this screen as the one to return to.
               if (this.optionIndex == 0) {
                  if (key == 2 || key == 42) {
                     if (this.settings[0] > 0) {
                        --this.settings[0];
                     }

                     return;
                  }

                  if (this.settings[0] < 5) {
                     ++this.settings[0];
                     return;
                  }
               } else if (this.optionIndex == 1) {
                  this.settings[1] = 1 - this.settings[1];
                  if (this.settings[1] == 0) {
                     this.stopMusic();
                  }

                  return;
               }

               if (this.optionIndex == 2) {
                  this.pendingScreen = this.screenId;
                  this.setScreen(-1, 9);
               }

               return;
            case 6:
               this.optionIndex = (byte)((this.optionIndex + 1) % 3);
               return;
            default:
               return;
            }
         case 8:
            if (key == 8) {
               this.setScreen(-1, this.infoReturnScreen);
               return;
            }
            break;
         case 10:
            this.spendSkillPoint(key);
            return;
         case 11:
            switch(key) {
            case 1:
               // itemMenuCursor runs from 0 to 5 and wraps both ways. Entry 5 is the one that, on select,
               // either opens the dialog or leaves.
               --this.itemMenuCursor;
               if (this.itemMenuCursor < 0) {
                  this.itemMenuCursor = 5;
                  return;
               }
               break;
            case 6:
               ++this.itemMenuCursor;
               if (this.itemMenuCursor > 5) {
                  this.itemMenuCursor = 0;
                  return;
               }
               break;
            case 8:
               this.handleAction(this.CMD_SELECT, this);
               return;
            }

            return;
         case 12:
            if (key == 1) {
               // index has two entries, 0 and 1, with the same wrap-around as the main menu.
               this.modeMenuCursor = (byte)((this.modeMenuCursor + 2 - 1) % 2);
               this.frameCounter = 0;
               return;
            } else if (key == 6) {
               this.modeMenuCursor = (byte)((this.modeMenuCursor + 1) % 2);
               this.frameCounter = 0;
               return;
            } else if (key == 8) {
               this.handleAction(this.CMD_SELECT, this);
               return;
            }
            break;
         case 13:
            this.handleKey(key);
            return;
         case 14:
            switch(key) {
            case 1:
               // attackMenuCursor runs from 0 to 4 and wraps both ways. Entry 4 is the exit entry
               // handled by select.
               --this.attackMenuCursor;
               if (this.attackMenuCursor < 0) {
                  this.attackMenuCursor = 4;
                  return;
               }
               break;
            case 6:
               ++this.attackMenuCursor;
               if (this.attackMenuCursor > 4) {
                  this.attackMenuCursor = 0;
                  return;
               }
               break;
            case 8:
               this.handleAction(this.CMD_SELECT, this);
               return;
            }

            return;
         case 19:
            this.screenValues[1] -= 20;
            return;
         case 20:
            if (key == 8) {
               if (this.stageIndex == 999) {
                  this.screenValues[6] -= 30;
                  // Scrolling at the end of the game stops at height / 2 - 233; on a
                  // 208-pixel-high screen that is -129.
                  if (this.screenValues[6] < this.getHeight() / 2 - 233) {
                     this.screenValues[6] = this.getHeight() / 2 - 233;
                  }
               } else {
                  this.handleAction(this.CMD_SELECT, this);
               }
            }
            break;
         case 22:
            if (key == 8) {
               if (this.stageIndex == 0 && this.dialogStep < 1) {
                  this.handleAction(this.CMD_CONTINUE, this);
               } else if (this.stageIndex >= 1 && this.stageIndex < 6 && this.dialogStep < 2) {
                  this.handleAction(this.CMD_CONTINUE, this);
               } else {
                  this.handleAction(this.CMD_END, this);
               }
            }
            break;
         case 27:
            if (key == 8) {
               this.handleAction(this.CMD_OK, this);
            }
            break;
         case 28:
            if (key == 8) {
               this.handleAction(this.CMD_OK, this);
               return;
            }
            break;
         case 29:
            if (key == 8) {
               this.handleAction(this.CMD_NO, this);
               return;
            }
            break;
         case 100:
            if (key == 1) {
               // pauseMenuCursor has seven entries, 0 to 6, matching the cases select handles on screen
               // 100.
               this.pauseMenuCursor = (byte)((this.pauseMenuCursor + 7 - 1) % 7);
               this.frameCounter = 0;
               return;
            } else if (key == 6) {
               this.pauseMenuCursor = (byte)((this.pauseMenuCursor + 1) % 7);
               this.frameCounter = 0;
               return;
            } else if (key == 8) {
               this.handleAction(this.CMD_SELECT, this);
               return;
            }
            break;
         case 300:
            this.splash.keyPressed(keyCode);
            return;
         case 302:
            this.handleQuitKey(keyCode);
            return;
         case 303:
            this.handleBackToMenuKey(keyCode);
            return;
         case 304:
            this.handleMoreGamesKey(keyCode);
            return;
         case 305:
            this.handleClearRecordKey(keyCode);
            return;
         default:
         }
      }
   }

   public final void keyRepeated(int keyCode) {
      this.keyEvent = 3;
   }

   public final void keyReleased(int keyCode) {
      this.keyEvent = 2;
      this.heldKey = 0;
   }

    /**
     * Keys 1, 2, 5, 6 and 8 match Canvas.UP, LEFT, RIGHT, DOWN and FIRE. 49 and 51 are KEY_NUM1
     * and KEY_NUM3, and 35 and 42 are KEY_POUND and KEY_STAR.
     */
    private void handleKey(int key) {
        int inMenu = 0;
        if ((attackMenuCursor == 2) || (attackMenuCursor == 3)) {
            inMenu = 1;
        }
        // All keys are ignored while the player is in state 82, 70 or 22. The 1/3 keys below enter
        // state 70 with actorTimer 20.
        if ((actorState[0] == 82) || (actorState[0] == 70) || (actorState[0] == 22)) {
            return;
        }
        // On screen 23, # and * store the current screen in skillReturnScreen and switch to screen 11 or
        // 6. Both are ignored while keyEvent is 3.
        if (screenId == 23) {
            if ((key == 35) && (keyEvent != 3)) {
                skillReturnScreen = screenId;
                stopMusic();
                setScreen(-1, 11);
            }
            if ((key == 42) && (keyEvent != 3)) {
                skillReturnScreen = screenId;
                stopMusic();
                setScreen(-1, 6);
            }
        }
        switch (key) {
            case 1:
                // Screen 13 allows these moves regardless of skill. Elsewhere, UP needs
                // skillLevels[5] above 0 and DOWN needs skillLevels[3] above 0.
                if (((actorState[0] == 52) || (actorState[0] == 53)) && ((screenId == 13) || (skillLevels[5] > 0))) {
                    actorState[0] = 54;
                    actorTimer[0] = 5;
                    actorFrame[0] = 1;
                    effectTimer[0] = 4;
                } else {
                    if ((direction[0] == 3) && (keyEvent == 3)) {
                        direction[0] = 3;
                        actorState[0] = 12;
                        actorTimer[0] = 4;
                    } else if ((actorState[0] == 21) && ((screenId == 13) || (skillLevels[5] > 0))) {
                        actorState[0] = 54;
                        actorTimer[0] = 5;
                        actorFrame[0] = 1;
                        effectTimer[0] = 4;
                    } else {
                        if (selectedIndex < 0) {
                            actorState[0] = 12;
                        } else {
                            actorState[0] = 13;
                        }
                        actorTimer[0] = 4;
                        direction[0] = 3;
                    }
                }
                break;
            case 2:
                // The first press against the current facing only turns the player. Pressing again
                // while already walking that way (state 12) starts state 20 with actorTimer 10.
                if (facing[0] == 1) {
                    facing[0] = 2;
                } else if ((facing[0] == 2) && (keyEvent == 3)) {
                    facing[0] = 2;
                    direction[0] = 2;
                    actorState[0] = 12;
                    actorTimer[0] = 4;
                } else if ((actorState[0] == 12) && (direction[0] == 2)) {
                    actorState[0] = 20;
                    actorTimer[0] = 10;
                } else {
                    resetSelection();
                    facing[0] = 2;
                    direction[0] = 2;
                }
                break;
            case 5:
                // RIGHT is ignored on screen 13 while attackMenuCursor is 2 or 3.
                if ((screenId == 13) && (inMenu != 0)) {
                    return;
                }
                if (facing[0] == 2) {
                    facing[0] = 1;
                } else if ((facing[0] == 1) && (keyEvent == 3)) {
                    facing[0] = 1;
                    direction[0] = 1;
                    actorState[0] = 12;
                    actorTimer[0] = 4;
                } else if ((actorState[0] == 12) && (direction[0] == 1)) {
                    actorState[0] = 20;
                    actorTimer[0] = 10;
                } else {
                    resetSelection();
                    facing[0] = 1;
                    direction[0] = 1;
                }
                break;
            case 6:
                if (((actorState[0] == 52) || (actorState[0] == 54)) && ((screenId == 13) || (skillLevels[3] > 0))) {
                    actorState[0] = 53;
                    actorTimer[0] = 5;
                    actorFrame[0] = 6;
                } else {
                    if ((direction[0] == 4) && (keyEvent == 3)) {
                        direction[0] = 4;
                        actorState[0] = 12;
                        actorTimer[0] = 4;
                    } else if ((actorState[0] == 21) && ((screenId == 13) || (skillLevels[3] > 0))) {
                        actorState[0] = 53;
                        actorTimer[0] = 5;
                        actorFrame[0] = 6;
                    } else {
                        if (selectedIndex < 0) {
                            actorState[0] = 12;
                        } else {
                            actorState[0] = 13;
                        }
                        actorTimer[0] = 4;
                        direction[0] = 4;
                    }
                }
                break;
            case 49: // '1'
            case 51: // '3'
                // On screen 23 these keys cost heroStats[1]: 100 while something is selected,
                // otherwise 400 to enter state 70, which also needs heightAboveGround[0] at or below 0.
                // On screen 13 they are free unless menuIndex is 1.
                if (actorFrame[0] != 5) {
                    if ((((menuIndex != 1) && (screenId == 13))
                            || ((screenId == 23) && (heroStats[1] >= 100))) && (selectedIndex > -1)) {
                        if (screenId == 23) {
                            heroStats[1] -= 100;
                        }
                    } else {
                        if ((((menuIndex != 1) && (screenId == 13))
                                || ((screenId == 23) && (heroStats[1] >= 400))) && (heightAboveGround[0] <= 0)) {
                            if (screenId == 23) {
                                heroStats[1] -= 400;
                            }
                            actorState[0] = 70;
                            actorTimer[0] = 20;
                            effectTimer[0] = 0;
                        }
                    }
                }
                break;
            case 8: // '\b'
                if (actorFrame[0] != 5) {
                    if (screenId == 23) {
                        if ((actorState[0] >= 10) && (actorState[0] <= 13)) {
                            // This scans actors 1 to 40 that have entityExtra 2 and are within 10
                            // px horizontally and 6 px vertically. The last match is kept in
                            // pickupSlot, and pickupFound stays set after the scan.
                            for (int k = 1; k < 41; k++) {
                                if ((entityX[0] >= entityX[k] - 10) && (entityX[0] <= entityX[k] + 10)
                                        && (entityY[0] >= entityY[k] - 6) && (entityY[0] <= entityY[k] + 6)
                                        && (entityExtra[k] == 2)) {
                                    pickupFound = true;
                                    pickupSlot = (byte) k;
                                }
                            }
                        }
                        if ((actorState[0] >= 10) && (actorState[0] <= 13) && (pickupSlot > 0) && pickupFound) {
                            if ((entityX[0] >= entityX[pickupSlot] - 10) && (entityX[0] <= entityX[pickupSlot] + 10)
                                    && (entityY[0] >= entityY[pickupSlot] - 6) && (entityY[0] <= entityY[pickupSlot] + 6)) {
                                // Returning here skips advanceCombo for this press.
                                actorState[0] = 48;
                                actorTimer[0] = 2;
                                return;
                            }
                        }
                        advanceCombo();
                    } else {
                        advanceCombo();
                        if ((inMenu != 0) && (facing[0] == 2) && (actorState[59] != 60)) {
                            if (actorState[0] == 21) {
                                actorState[59] = 61;
                            } else {
                                actorState[59] = 60;
                            }
                            // Actor 59 is set up again only when it is not already in state 60.
                            actorTimer[59] = randomRange(7, 12);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only FIRE has an effect, and each use spends one levelStats[3]. itemSkillSlots maps itemMenuCursor to
     * a skill slot.
     */
    private void spendSkillPoint(int key) {
        switch (key) {
            case 8:
                if (levelStats[3] > 0) {
                    // A level below 10 rises only while it is under skillCaps for that slot.
                    if (skillLevels[itemSkillSlots[itemMenuCursor]] < 10) {
                        levelStats[3]--;
                        newSkillSlot = itemSkillSlots[itemMenuCursor];
                        // newSkillSlot keeps the slot only for slots 3 to 7 whose level was 0 before
                        // the increment, so only a first unlock is flagged.
                        if ((newSkillSlot < 3) || (newSkillSlot > 7) || (skillLevels[itemSkillSlots[itemMenuCursor]] > 0)) {
                            newSkillSlot = 0;
                        }
                        if (skillLevels[itemSkillSlots[itemMenuCursor]] < skillCaps[itemSkillSlots[itemMenuCursor]]) {
                            skillLevels[itemSkillSlots[itemMenuCursor]]++;
                        }
                        // Slot 1 adds 100 health, capped at heroStats[0]. Slot 2 adds 100 to
                        // heroStats[1], capped at heroStats[2].
                        if (itemSkillSlots[itemMenuCursor] == 1) {
                            health[0] += 100;
                            if (health[0] > heroStats[0]) {
                                health[0] = heroStats[0];
                            }
                        } else if (itemSkillSlots[itemMenuCursor] == 2) {
                            heroStats[1] += 100;
                            if (heroStats[1] > heroStats[2]) {
                                heroStats[1] = heroStats[2];
                            }
                        }
                        computeDerivedStats();
                    } else if (itemMenuCursor == 5) {
                        if (health[0] < heroStats[0]) {
                            levelStats[3]--;
                            health[0] = heroStats[0];
                            newSkillSlot = 37;
                        }
                    } else if ((itemMenuCursor == 6) && (heroStats[1] < heroStats[2])) {
                        levelStats[3]--;
                        heroStats[1] = heroStats[2];
                        newSkillSlot = 38;
                    }
                } else if (!dialogVisible) {
                    dialogVisible = true;
                    setSoftKeys(NONE, CMD_CLOSE);
                }
                // This runs on every FIRE press, whether or not an item was used.
                updateLevelStats();
                break;
            default:
                break;
        }
    }

    @Override
    public final void run() {
        try {
            markStart();
            do {
                // A paused frame skips the counters, the screen work and the repaint, and polls
                // again every 200 ms.
                if (paused) {
                    Thread.sleep(200L);
                    continue;
                }
                if (++frameCounter > 1000) {
                    frameCounter = 0;
                }
                // The base frame delay is frameDelay + 10 ms, which is 10 ms when frameDelay is 0.
                // Screen 13 sleeps another 10 ms on top.
                Thread.sleep(frameDelay + 10);
                switch (screenId) {
                    case 0:
                        if (elapsedMillis() > 4000L) {
                            setScreen(-1, 1);
                            // This restarts the timer, so screen 1's 2000 ms is measured from
                            // entering it.
                            markStart();
                        }
                        break;
                    case 1:
                        if (elapsedMillis() > 2000L) {
                            loadProgress = 0;
                            setScreen(0, 2);
                        }
                        break;
                    case 2:
                        // slot 6 holds the sum of the levels in slots 1..7, slot 7 is the loop index
                        skillLevels[7] = 1;
                        for (skillLevels[6] = 0; skillLevels[7] < 8; skillLevels[7]++) {
                            skillLevels[6] += skillLevels[skillLevels[7]];
                        }
                        // These run on every frame for as long as screenId stays 2.
                        loadSave();
                        loadResources();
                        break;
                    case 13:
                        Thread.sleep(10L);
                        updateGame();
                        break;
                    case 20:
                        if (stageIndex == 999) {
                            // 0x12c is 300. On a 320-px-high screen, the wait ends once screenValues[3]
                            // is at most 320 - 46 - 300 = -26, and screenValues[6] is then set to 160 -
                            // 233 = -73.
                            if (screenValues[3] + 0x12c <= getHeight() - 16 - 30) {
                                Thread.sleep(1000L);
                                screenValues[6] = getHeight() / 2 - 233;
                                screenValues[4] = 0;
                                break;
                            }
                            Thread.sleep(100L);
                        }
                        break;
                    case 21:
                        loadImages(1);
                        break;
                    case 23:
                        if (keyEvent == 3) {
                            // While keyEvent is 3, the key stored in heldKey is fed back into
                            // handleKey on every frame. That is why handleKey treats keyEvent == 3
                            // as a repeat of the current move.
                            handleKey(heldKey);
                        }
                        repeatTimer++;
                        // Every third frame, keyEvent latches to 3 once heldKey equals
                        // lastPressedKey, which starts at 100. Nothing in this loop sets it back.
                        if (repeatTimer == 3) {
                            repeatTimer = 0;
                            if (heldKey == lastPressedKey) {
                                keyEvent = 3;
                            }

                        }

                        scrollFlags[0] = 1;
                        scrollFlags[1] = 1;
                        updateGame();
                        if (advanceStage) {
                            actorState[0] = 54;
                            actorTimer[0] = 5;
                            actorFrame[0] = 1;
                            effectTimer[0] = 4;
                            // dialogPending is a single flag shared by stages 1, 3 and 5. The
                            // first of these to advance clears it and opens screen 200 with bossTalkId
                            // equal to the stage. While the flag stays false, every advance goes
                            // to screen 26.
                            if (dialogPending && ((stageIndex == 1) || (stageIndex == 3) || (stageIndex == 5))) {
                                switch (stageIndex) {
                                    case 1:
                                        dialogPending = !dialogPending;
                                        bossTalkId = 1;
                                        setScreen(-1, 200);
                                        break;
                                    case 3:
                                        dialogPending = !dialogPending;
                                        bossTalkId = 3;
                                        setScreen(-1, 200);
                                        break;
                                    case 5:
                                        dialogPending = !dialogPending;
                                        bossTalkId = 5;
                                        setScreen(-1, 200);
                                        break;
                                }
                            } else {
                                setScreen(-1, 26);
                            }
                        }
                        break;
                    case 24:
                        // Screen 24 returns to the screen stored in resumeScreen. Screen 25 passes
                        // through 24 first, so it takes one extra frame.
                        screenId = resumeScreen;
                        break;
                    case 25:
                        screenId = 24;
                        break;
                    case 26:
                        if (actorTimer[0] <= 1) {
                            // The frame total carries into frameCounters[8] in steps of 3600, at
                            // most once per add. For example, 3550 + 100 = 3650 leaves 50 with one
                            // carry, and a total of exactly 3600 leaves 0.
                            frameCounters[7] += frameCounters[0];
                            if (frameCounters[7] >= 3600) {
                                frameCounters[8]++;
                                frameCounters[7] -= 3600;
                            }
                            frameCounters[0] = 0;
                            blinkTimer[0] = 0;
                            setScreen(-1, 27);
                        } else {
                            updateGame();
                        }
                        break;
                }
                // comboState[0] counts down every frame. Once it drops below 1, slots 1 and 8 are
                // cleared.
                if (comboState[8] > 0) {
                    comboState[8]--;
                }
                if (--comboState[0] < 1) {
                    comboState[1] = 0;
                    comboState[8] = 0;
                }
                // scroll the view so the player stays within the middle third of the screen
                for (comboState[2] = 1; (screenId >= 23) && (screenId < 26); comboState[2] = 1) {
                    // Table values are multiplied by 16 to give pixels. Once scrollX reaches the
                    // next section's start, mapLeft becomes that value and serves as the left
                    // limit. Every path breaks, so the body runs at most once per frame and only
                    // on screens 23 to 25.
                    if (scrollX >= sectionBounds[stageIndex][sectionIndex + 1] * 16) {
                        mapLeft = sectionBounds[stageIndex][sectionIndex + 1] * 16;
                    }
                    // The view moves 2 px per frame, only while scrollX is within mapLeft and
                    // maxScroll and cameraFollow is set; paintScene clamps it back to those limits.
                    if ((scrollX < mapLeft) || (scrollX > maxScroll) || !cameraFollow) {
                        break;
                    }
                    // On a 240-px-wide screen, the player is kept between 96 and 144 px from the
                    // view's left edge.
                    if (entityX[0] - scrollX < (getWidth() / 3) + 16) {
                        scrollX -= 2;
                        break;
                    }
                    if (entityX[0] - scrollX > ((2 * getWidth()) / 3) - 16) {
                        scrollX += 2;
                        break;
                    }
                    break;
                }
                repaint();
            } while (true);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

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
						// Painting screen 11 clears skillHintPending. A later screen 13 dialog then goes
						// straight to the fourth hint.
						skillHintPending = false;
						i = 1;
						break;
					case 13:
						// The first empty dialog on screen 13 shows hint 1 and clears skillHintPending. Any
						// later one shows hint 3 and clears trainingHintPending. The choice depends on paint
						// order.
						if (skillHintPending) {
							skillHintPending = false;
							i = 1;
						} else {
							trainingHintPending = false;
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
					hintLineCount = wrapText(hints.substring(l, i1) + "&", true, getWidth() - 14);
					// Once dialogText is non-empty, the hint is not recomputed on later paints.
					dialogText = wrappedText;
				}
				drawBackground(graphics);
				drawTitleBar(graphics,
						"\u63d0\u793a",
						6);
				drawTextLines(graphics, dialogText, hintLineCount,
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
				paintSplash(graphics);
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
				drawTextLines(graphics, confirmText,
						confirmLineCount, 28, 40, 0x12, 20);
				break;
			case 2:
				drawLoading(graphics);
				break;
			case 3:
				drawTitleScreen(graphics);
				break;
			case 4:
			case 11:
			case 12:
			case 14:
			case 100:
				drawMenu(graphics);
				break;
			case 23:
				drawHud(graphics);
				return;
			case 28:
				screenValues[8] = getHeight() / 2 + randomRange(-3, 4);
				drawHud(graphics);
				drawOutlinedString(graphics, 
								"\u6e38\u620f\u5931\u8d25",
								getWidth() / 2,
								screenValues[8] - 20 + 2, Font.getFont(0, 0, 16),
								0xffdb00, 0x11);
				break;
			case 27:
				drawStageClear(graphics);
				screenValues[0]++;
				screenValues[8] = getHeight() / 2 + randomRange(-3, 4);
				drawOutlinedString(graphics, 
								"\u606d\u559c\u8fc7\u5173",
								getWidth() / 2,
								screenValues[8] - 27 + 2, Font.getFont(0, 0, 16),
								0xffdb00, 0x11);
				break;
			case 26:
				drawStageClear(graphics);
				break;
			case 200:
				drawBossDialog(graphics);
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
				// itemMenuCursor 5 is the last itemMenuItems entry and never starts this sequence.
				// itemMenuCursor + 1 lines the item list up with attackItems, so itemMenuCursor 0 gives
				// attackMenuCursor 1, the same string.
				if (newSkillSlot > 0 && itemMenuCursor < 5) {
					attackMenuCursor = (byte) (itemMenuCursor + 1);
					// Any actor still marked in selectedIndex is given state 42 and then released.
					// This must happen before entity 0 is overwritten below.
					if (selectedIndex > -1) {
						actorState[selectedIndex] = 42;
						actorTimer[selectedIndex] = 15;
						selectedIndex = -1;
					}
					// Position and facing of entity 0 are saved before its state, frame, timer and
					// facing are forced. They can then be put back after screen 13.
					savedPlayerX = entityX[0];
					savedPlayerY = entityY[0];
					savedPlayerFacing = facing[0];
					actorState[0] = 10;
					actorFrame[0] = 0;
					actorTimer[0] = 0;
					facing[0] = 2;
					entityType[59] = 31;
					actorFrame[59] = 1;
					actorState[59] = 12;
					setScreen(-1, 13);
					newSkillSlot = 0;
				}
				break;
			case 20:
				drawChapterOrEnding(graphics);
				break;
			case 21:
				drawLoadingBar(graphics);
				break;
			case 22:
				drawHeroDialog(graphics);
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
		layoutX = (getWidth() - i) / 2;
		graphics.setColor(0x980400);
		graphics.fillRect(layoutX, getHeight() - 20, i + 1, 8);
		graphics.setColor(0);
		graphics.drawRect(layoutX, getHeight() - 20, i + 1, 8);
		graphics.setColor(0xff9900);
		graphics.fillRect(layoutX + 1, getHeight() - 19, j, 7);
		drawOutlinedString(graphics, 
						"\u8f7d\u5165\u4e2d...",
						getWidth() / 2,
						(getHeight() - 20) - 20,
						Font.getFont(0, 0, 8), 0xff9900, 0x11);
	}

	private void drawTitleScreen(Graphics graphics) {
		drawBackground(graphics);
		graphics.drawImage(titleImage, getWidth() / 2, getHeight() / 2, 3);
	}

	private void drawTitleBar(Graphics graphics, String title, int y) {
		drawPanel(graphics, (getWidth() - 80) / 2, y, 80, 20);
		graphics.setFont(Font.getFont(0, 0, 8));
		graphics.setColor(0xffffff);
		graphics.drawString(title, getWidth() / 2, y + 2, 17);
	}

	private void drawBackground(Graphics graphics) {
		int i = stage6Tiles[1].getHeight();
		graphics.setClip(0, 0, getWidth(), getHeight());
		// Ten rows of 16 px tiles up from the bottom and eight 32 px columns give a 256 px wide
		// ground. One row of stage6Tiles[0] is drawn along the top.
		for (int j = 0; j < BG_TILE_ROWS; j++) {
			for (int k = 0; k < 8; k++)
				graphics.drawImage(stage6Tiles[2], 0 + (k << 5), getHeight()
						- (j + 1 << 4), 20);

		}

		for (int l = 0; l < 8; l++)
			graphics.drawImage(stage6Tiles[0], 0 + (l << 5), 0, 20);

		// The two 120 x 60 halves of stage6Tiles[1] swap sides on every third frame.
		if (frameCounter % 3 == 0) {
			drawImageRegion(graphics, stage6Tiles[1], 0,
					(getHeight() - i) + randomRange(0, 1), 0, 0, 120, 60);
			drawImageRegion(graphics, stage6Tiles[1], getWidth() / 2,
					(getHeight() - i) + randomRange(0, 1), 120, 0, 120, 60);
		} else {
			drawImageRegion(graphics, stage6Tiles[1], 0,
					(getHeight() - i) + randomRange(0, 1), 120, 0, 120, 60);
			drawImageRegion(graphics, stage6Tiles[1], getWidth() / 2,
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
			cursorPos = mainMenuCursor;
			count = 8;
			for (int i = 0; i < 8; i++)
				menuItems = menuItems + mainMenuItems[i] + "&";

			titleLabel = "";
			selectedItemName = "\u5e2e    \u52a9";
			break;

		case 100:
			cursorPos = pauseMenuCursor;
			count = 7;
			for (int j = 0; j < 7; j++)
				menuItems = menuItems + pauseMenuItems[j] + "&";

			titleLabel = "";
			selectedItemName = "\u5e2e    \u52a9";
			break;

		case 12:
			cursorPos = modeMenuCursor;
			count = 2;
			for (int k = 0; k < 2; k++)
				menuItems = menuItems + modeNames[k] + "&";

			titleLabel = "\u5f00\u59cb\u6e38\u620f";
			selectedItemName = "\u6218\u5f79\u6a21\u5f0f";
			break;

		case 11:
			cursorPos = itemMenuCursor;
			count = 6;
			for (int l = 0; l < 6; l++)
				menuItems = menuItems + itemMenuItems[l] + "&";

			titleLabel = "";
			selectedItemName = "\u6d51\u5143\u4e00\u51fb";
			break;

		case 14:
			cursorPos = attackMenuCursor;
			count = 5;
			for (int i1 = 0; i1 < 5; i1++)
				menuItems = menuItems + attackItems[i1] + "&";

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
			drawPanel(graphics,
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
			drawImageRegion(graphics, uiImages[0], 
					(getWidth() - itemWidth) / 2 + 5, ((baseY - 6) - scrollOffset + 10) - 3 + lineOffset
					* (rowHeight), 61 + iconOffset, 50, 6, 6);
			drawImageRegion(graphics, uiImages[0], 
					((getWidth() - itemWidth) / 2 + itemWidth) - 11, ((baseY - 6) - scrollOffset + 10) - 3 + lineOffset
					* (rowHeight), 61 + iconOffset, 50, 6, 6);
			if (cursorPos == item) {
				drawImageRegion(graphics, uiImages[0], 
						(getWidth() - itemWidth) / 2 - 26, ((((baseY - 6) - scrollOffset + 10) - 4) + lineOffset
						* (rowHeight)), 61, 56, 25, 8);
				drawImageRegion(graphics, uiImages[0], 
						((getWidth() - itemWidth) / 2 + itemWidth) + 1, ((((baseY - 6) - scrollOffset + 10) - 4) + lineOffset
						* (rowHeight)), 61, 64, 25, 8);
			}
			if (hasScroll && frameCounter % 6 > 2) {
				drawImageRegion(graphics, uiImages[0], 
						getWidth() - 7, baseY + 5, 61, 43, 11, 7);
				drawImageRegion(graphics, uiImages[0], 
						getWidth() - 7, (baseY + rowHeight * visibleCount) - 10, 61, 50, 11, 7);
			}
			lineOffset++;
		}

	}

    /**
     * Seven rows of 18px are centred vertically: baseY = (height - 126) / 2, e.g. 41 on a 208px
     * screen. Anchor 20 is TOP|LEFT. Colour 16767744 is 0xFFDB00 as RGB.
     */
    private void drawHelp(Graphics g) {
        this.rowHeight = 18;
        this.layoutX = 28;
        this.baseY = (this.getHeight() - this.rowHeight * 7) / 2;
        this.drawBackground(g);
        this.drawTitleBar(g, "\u5e2e    \u52a9", 6);
        switch (this.helpPage) {
            case 0: {
                this.drawOutlinedString(g, "\u79fb\u52a8\uff1a\u65b9\u5411\u952e", this.layoutX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "/2\uff1b4\uff1b6\uff1b8", this.layoutX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u653b\u51fb/\u5403\uff1a5", this.layoutX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u609f\u7a7a\u72c2\u66b4\uff1a1\uff0c3", this.layoutX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u72b6\u6001\uff1a*", this.layoutX, this.baseY + this.rowHeight * 4, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u6280\u80fd\uff1a#", this.layoutX, this.baseY + this.rowHeight * 5, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u547c\u53eb\u83dc\u5355\uff1a\u5de6\u8f6f\u952e", this.layoutX, this.baseY + this.rowHeight * 6, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
            case 1: {
                this.drawOutlinedString(g, "\u6218\u5f79\u6a21\u5f0f\uff1a", this.layoutX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u5fc5\u987b\u5b8c\u6210\u6bcf\u4e00\u4e2a\u7ae0\u8282\u7684", this.layoutX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u4efb\u52a1\uff0c\u60a8\u53ef\u4ee5\u901a\u8fc7\u7ecf\u9a8c", this.layoutX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u503c\u6765\u63d0\u5347\u609f\u7a7a\u7684\u7b49\u7ea7\u3002", this.layoutX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
            case 2: {
                this.drawOutlinedString(g, "\u6280\u5de7\uff1a", this.layoutX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u5728\u609f\u7a7a\u4f7f\u7528\u72c2\u66b4\u80fd\u529b\uff08", this.layoutX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u6570\u5b57\u952e1\uff0c3\uff09\u65f6\u6c14\u529b\u6761", this.layoutX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u4f1a\u51cf\u5c11\uff0c\u60a8\u53ef\u4ee5\u5229\u7528\u8fde", this.layoutX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u7eed\u5feb\u901f\u7684\u653b\u51fb\u5c06\u5176\u91cd\u65b0", this.layoutX, this.baseY + this.rowHeight * 4, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u586b\u6ee1\u3002", this.layoutX, this.baseY + this.rowHeight * 5, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
            case 3: {
                this.drawOutlinedString(g, "\u6062\u590d\uff1a", this.layoutX, this.baseY + this.rowHeight * 0, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u60a8\u53ef\u4ee5\u5229\u7528\u6280\u80fd\u70b9\u6570\u6765", this.layoutX, this.baseY + this.rowHeight * 1, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u589e\u52a0\u751f\u547d\u548c\u6c14\u529b\u7684\u6700\u5927", this.layoutX, this.baseY + this.rowHeight * 2, Font.getFont(0, 0, 8), 16767744, 20);
                this.drawOutlinedString(g, "\u503c\u3002", this.layoutX, this.baseY + this.rowHeight * 3, Font.getFont(0, 0, 8), 16767744, 20);
                break;
            }
        }
        // The left arrow (source x 60) and the right arrow (source x 72) are both 12x7 clips from
        // uiImages[0]. They show only when a page exists in that direction.
        if (this.helpPage > 0) {
            this.drawImageRegion(g, this.uiImages[0], this.getWidth() / 2 - 44, this.getHeight() - 16 - 12, 60, 0, 12, 7);
        }
        if (this.helpPage < 3) {
            this.drawImageRegion(g, this.uiImages[0], this.getWidth() / 2 + 44 - 10, this.getHeight() - 16 - 12, 72, 0, 12, 7);
        }
    }

    /**
     * The 120px panel is centred. Its three rows sit 23px apart below a title bar 25px above
     * baseY.
     */
    private void drawSettings(Graphics g) {
        String s = "\u5f00/\u5173";
        this.drawBackground(g);
        this.rowHeight = 23;
        this.layoutX = (this.getWidth() - 120) / 2;
        this.baseY = (this.getHeight() - 16 - 94) / 2 + 25;
        this.drawTitleBar(g, "\u8bbe    \u7f6e", this.baseY - 25);
        for (int i = 0; i < 3; ++i) {
            this.drawPanel(g, this.layoutX, this.baseY + this.rowHeight * i, 120, 20);
            int markerShift = 0;
            // For the selected row, the marker source shifts 6px right on two of every three
            // frames, which makes it blink.
            if (this.frameCounter % 3 > 0 && this.optionIndex == i) {
                markerShift = 6;
            }
            this.drawImageRegion(g, this.uiImages[0], this.layoutX + 5, this.baseY + 10 - 3 + this.rowHeight * i, 61 + markerShift, 50, 6, 6);
            this.drawImageRegion(g, this.uiImages[0], this.layoutX + 120 - 11, this.baseY + 10 - 3 + this.rowHeight * i, 61 + markerShift, 50, 6, 6);
        }
        g.setColor(16767744);
        g.drawString("\u901f\u5ea6", this.layoutX + 18, this.baseY + 2, 20);
        g.drawString("\u58f0\u97f3", this.layoutX + 18, this.baseY + this.rowHeight + 2, 20);
        g.drawString("\u91cd\u7f6e\u6570\u636e", this.getWidth() / 2, this.baseY + this.rowHeight * 2 + 2, 17);
        g.setColor(36, 73, 0);
        // s is drawn dim first. Further down, the active half is overdrawn in white at the same
        // anchor point.
        g.drawString(s, this.layoutX + 120 - 18, this.baseY + this.rowHeight + 2, 24);
        // Five 3px slots on a 4px pitch run from layoutX+76 to layoutX+95, between the line at layoutX+69
        // and the cross at layoutX+97..101.
        for (int i = 0; i < 5; ++i) {
            g.setColor(36, 73, 0);
            g.fillRect(this.layoutX + 120 - 44 + i * 4, this.baseY + 5, 3, 7);
        }
        // Fills settings[0] slots from the left. It draws past the fifth slot if the value exceeds
        // 5.
        for (int i = 1; i <= this.settings[0]; ++i) {
            g.setColor(0, 255, 0);
            g.fillRect(this.layoutX + 120 - 44 + (i - 1) * 4, this.baseY + 5, 3, 7);
        }
        g.setColor(16777215);
        g.drawLine(this.layoutX + 120 - 51, this.baseY + 8, this.layoutX + 120 - 51 + 4, this.baseY + 8);
        g.drawLine(this.layoutX + 120 - 23, this.baseY + 8, this.layoutX + 120 - 23 + 4, this.baseY + 8);
        g.drawLine(this.layoutX + 120 - 21, this.baseY + 6, this.layoutX + 120 - 21, this.baseY + 6 + 4);
        // Zero overdraws the last glyph of s, right-anchored (24 = TOP|RIGHT) like s itself. Any
        // other value overdraws the first glyph, left-anchored at layoutX+102 minus the width of s,
        // which is where s begins.
        if (this.settings[1] == 0) {
            g.drawString("\u5173", this.layoutX + 120 - 18, this.baseY + this.rowHeight + 2, 24);
        } else {
            g.drawString("\u5f00", this.layoutX + 120 - 18 - Font.getFont(0, 0, 8).stringWidth(s), this.baseY + this.rowHeight + 2, 20);
        }
    }

    /**
     * Draws into a 180px panel. The translate here must be undone at the end, because Graphics
     * keeps the offset for the rest of the paint.
     */
    private void drawStatus(Graphics g) {
        this.drawBackground(g);
        this.baseY = (this.getHeight() - 16 - 133) / 2 + 25;
        if (this.infoReturnScreen != 23) {
            this.drawTitleBar(g, "\u72b6    \u6001", this.baseY - 25);
        } else {
            this.drawTitleBar(g, "\u72b6\u6001", this.baseY - 25);
        }
        g.translate((this.getWidth() - 180) / 2, 0);
        this.rowHeight = 22;
        this.drawPanel(g, 1, this.baseY, 60, 20);
        this.drawPanel(g, 60, this.baseY, 121, 20);
        this.drawPanel(g, 1, this.baseY + this.rowHeight, 180, 20);
        this.drawPanel(g, 1, this.baseY + this.rowHeight * 2, 180, 20);
        this.drawPanel(g, 1, this.baseY + this.rowHeight * 3, 180, 22);
        this.drawPanel(g, 1, this.baseY + this.rowHeight * 3 + 24, 180, 22);
        g.setColor(16767744);
        g.drawString("\u7b49\u7ea7", 10, this.baseY + 2, 20);
        g.drawString("\u7ecf\u9a8c", 70, this.baseY + 2, 20);
        g.drawString("\u6700\u5927\u8fde\u51fb", 10, this.baseY + this.rowHeight + 2, 20);
        g.drawString("\u6b7c\u706d", 10, this.baseY + this.rowHeight * 2 + 2, 20);
        g.drawString("\u751f\u547d", 10, this.baseY + this.rowHeight * 3 + 2 + 2, 20);
        g.drawString("\u7cbe\u795e", 10, this.baseY + this.rowHeight * 3 + 24 + 2 + 2, 20);
        // Two digits only. A value of 100 or more gives a first digit above 9.
        this.screenValues[9] = this.levelStats[0] / 10;
        this.screenValues[10] = this.levelStats[0] % 10;
        for (int i = 0; i < 2; ++i) {
            this.drawDigit(g, 46 + i * 5 + 0, this.baseY + 4, this.screenValues[9 + i]);
        }
        // Four digits, e.g. 1234 -> 1,2,3,4. The first digit uses /1000 without %10, so 10000 and
        // up gives a first digit above 9.
        this.screenValues[9] = this.levelStats[1] / 1000;
        this.screenValues[10] = this.levelStats[1] / 100 % 10;
        this.screenValues[11] = this.levelStats[1] / 10 % 10;
        this.screenValues[12] = this.levelStats[1] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigit(g, 106 + i * 5 + 0 + 2, this.baseY + 4, this.screenValues[9 + i]);
        }
        this.drawImageRegion(g, this.uiImages[0], 139, this.baseY + 5, 83, 32, 7, 7);
        this.screenValues[9] = this.levelStats[2] / 1000;
        this.screenValues[10] = this.levelStats[2] / 100 % 10;
        this.screenValues[11] = this.levelStats[2] / 10 % 10;
        this.screenValues[12] = this.levelStats[2] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigit(g, 144 + i * 5 + 0 + 2, this.baseY + 4, this.screenValues[9 + i]);
        }
        // maxCombo is a byte (-128..127), split into three digits.
        this.screenValues[9] = this.maxCombo / 100;
        this.screenValues[10] = this.maxCombo / 10 % 10;
        this.screenValues[11] = this.maxCombo % 10;
        for (int i = 0; i < 3; ++i) {
            this.drawDigit(g, 90 + i * 7 + 0, this.baseY + this.rowHeight + 5, this.screenValues[9 + i]);
        }
        // Only scoreDigits[4..11] are shown: eight digits on a 7px pitch.
        for (int i = 4; i < 12; ++i) {
            this.drawDigit(g, 27 + i * 7 + 0, this.baseY + this.rowHeight * 2 + 5, this.scoreDigits[i]);
        }
        this.screenValues[9] = this.health[0] / 1000;
        this.screenValues[10] = this.health[0] / 100 % 10;
        this.screenValues[11] = this.health[0] / 10 % 10;
        this.screenValues[12] = this.health[0] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigit(g, 31 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 2, this.screenValues[9 + i]);
        }
        // Sprite (83,32) 7x7 separates two numbers. heroStats[0] follows it and also sizes the
        // outer bar below, so it acts as the cap for health[0].
        this.drawImageRegion(g, this.uiImages[0], 75, this.baseY + this.rowHeight * 3 + 3, 83, 32, 7, 7);
        this.screenValues[9] = this.heroStats[0] / 1000;
        this.screenValues[10] = this.heroStats[0] / 100 % 10;
        this.screenValues[11] = this.heroStats[0] / 10 % 10;
        this.screenValues[12] = this.heroStats[0] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigit(g, 61 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 2, this.screenValues[9 + i]);
        }
        // Bar widths are value * 2 / 300. The outer bar is 2px wider and 1px further left, so the
        // inner bar sits inside a 1px border. Example: cap 3000 gives 22px, and 1500 gives a 10px
        // inner bar.
        this.screenValues[9] = this.health[0] * 2 / 300;
        this.screenValues[10] = this.heroStats[0] * 2 / 300 + 2;
        g.setColor(146, 0, 0);
        g.fillRect(this.getWidth() / 2 - 59 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 10, this.screenValues[10], 8);
        // A value under 150 rounds to width 0, so the inner bar is skipped and the empty outer bar
        // shows.
        if (this.screenValues[9] > 0) {
            g.setColor(255, 36, 85);
            g.fillRect(this.getWidth() / 2 - 58 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 12, this.screenValues[9], 4);
        }
        this.screenValues[9] = this.heroStats[1] / 1000;
        this.screenValues[10] = this.heroStats[1] / 100 % 10;
        this.screenValues[11] = this.heroStats[1] / 10 % 10;
        this.screenValues[12] = this.heroStats[1] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigit(g, 31 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 24 + 2, this.screenValues[9 + i]);
        }
        this.drawImageRegion(g, this.uiImages[0], 75, this.baseY + this.rowHeight * 3 + 24 + 3, 83, 32, 7, 7);
        this.screenValues[9] = this.heroStats[2] / 1000;
        this.screenValues[10] = this.heroStats[2] / 100 % 10;
        this.screenValues[11] = this.heroStats[2] / 10 % 10;
        this.screenValues[12] = this.heroStats[2] % 10;
        for (int i = 0; i < 4; ++i) {
            this.drawDigit(g, 61 + i * 5 + 0 + 20, this.baseY + this.rowHeight * 3 + 24 + 2, this.screenValues[9 + i]);
        }
        // Same layout as the row above, with heroStats[1] as the current value and heroStats[2]
        // as its cap.
        this.screenValues[9] = this.heroStats[1] * 2 / 300;
        this.screenValues[10] = this.heroStats[2] * 2 / 300 + 2;
        g.setColor(146, 0, 0);
        g.fillRect(this.getWidth() / 2 - 59 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 24 + 10, this.screenValues[10], 8);
        if (this.screenValues[9] > 0) {
            g.setColor(255, 36, 85);
            g.fillRect(this.getWidth() / 2 - 58 + 5 + 0 + 20 + 11, this.baseY + this.rowHeight * 3 + 24 + 12, this.screenValues[9], 4);
        }
        g.translate(0 - (this.getWidth() - 180) / 2, 0);
    }

    private void drawAbout(Graphics g) {
        this.drawBackground(g);
        this.drawTitleBar(g, "\u5173    \u4e8e", 6);
        String[] lines = Ui.wrapText("\u8fd0\u8425\u5546\uff1a|Example Publisher|\u5f00\u53d1\u5546\uff1a|Example Studio|\u5ba2\u670d\u7535\u8bdd\uff1a| 4000000000 | \u5ba2\u670d\u90ae\u7bb1\uff1a | support@publisher.example |", this.getWidth() - 40);
        g.setColor(16777215);
        g.setFont(Ui.font);
        // Anchor 0 is treated as TOP|LEFT. Lines start at y 80 and step by TextLayout.lineHeight.
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], 5, 80 + i * Ui.lineHeight, 0);
        }
    }

    /**
     * attackMenuCursor 0..3 picks the title and input text. Other values leave both empty.
     */
    private void drawSkillInfo(Graphics g) {
        String title = "";
        String desc = "";
        switch (this.attackMenuCursor) {
            case 0: {
                title = "\u609f\u7a7a\u72c2\u66b4";
                desc = "1 \u6216 3";
                break;
            }
            case 1: {
                title = "\u6d51\u5143\u4e00\u51fb";
                desc = "\u51fb\u6253+\u51fb\u6253+\u4e0b";
                break;
            }
            case 2: {
                title = "\u731b\u864e\u51fa\u95f8";
                // The input hint follows the direction in facing[0], so the shown keys match the
                // way the actor faces.
                if (this.facing[0] == 1) {
                    desc = "->(6)+->(6)+\u51fb\u6253";
                    break;
                }
                desc = "<-(4)+<-(4)+\u51fb\u6253";
                break;
            }
            case 3: {
                title = "\u6012\u9876\u4e5d\u5929";
                desc = "\u51fb\u6253+\u51fb\u6253+\u4e0a";
                break;
            }
        }
        this.drawBackground(g);
        this.baseY = (this.getHeight() - 16 - 115) / 2 + 18;
        g.translate((this.getWidth() - 120) / 2, 0);
        this.drawPanel(g, 4, this.baseY - 22, 112, 20);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(36, 73, 85);
        g.fillRect(8, this.baseY + 1, 104, 63);
        g.setColor(146, 146, 171);
        g.drawRect(7, this.baseY, 105, 64);
        this.drawPanel(g, 4, this.baseY + 67, 112, 28);
        g.setColor(16767744);
        // Undone before the text because the strings are centred with getWidth() / 2 in screen
        // coordinates.
        g.translate(0 - (this.getWidth() - 120) / 2, 0);
        g.drawString(desc, this.getWidth() / 2, this.baseY + 68 + 7 + 2 - 2, 17);
        g.setColor(16777215);
        g.drawString(title, this.getWidth() / 2, this.baseY - 20, 17);
        // Called last, so whatever it paints lands on top of the panel.
        this.paintEntities(g);
    }

    /**
     * itemMenuCursor runs 0..4. Entries 0..2 show a cost from derivedStats[3 + itemMenuCursor]. Entries 3
     * and 4 show skillLevels[itemMenuCursor - 2], i.e. slots 1 and 2.
     */
    private void drawSkillMenu(Graphics g) {
        this.drawBackground(g);
        this.baseY = (this.getHeight() - 16 - 115) / 2 + 18;
        g.setFont(Font.getFont(0, 0, 8));
        g.translate((this.getWidth() - 120) / 2, 0);
        this.drawPanel(g, 4, this.baseY - 22, 112, 20);
        g.setColor(36, 73, 85);
        g.fillRect(8, this.baseY + 1, 104, 63);
        g.setColor(146, 146, 171);
        g.drawRect(7, this.baseY, 105, 64);
        this.drawPanel(g, 4, this.baseY + 67, 112, 30);
        g.setColor(36, 73, 0);
        // Ten 3px slots on a 5px pitch. A level above 10 draws past them.
        for (int i = 0; i < 10; ++i) {
            g.fillRect(28 + i * 5, this.baseY + 67 + 19, 3, 7);
        }
        g.setColor(65280);
        // itemSkillSlots maps the menu column to its skillLevels slot, so column order and storage
        // order may differ.
        for (int i = 0; i < this.skillLevels[GameCanvas.itemSkillSlots[this.itemMenuCursor]]; ++i) {
            g.fillRect(28 + i * 5, this.baseY + 67 + 19, 3, 7);
        }
        // A 14x7 box with 1px side and edge lines and open corners. A small cross is drawn in it
        // at 78..80 ahead of the two digits.
        g.setColor(146, 0, 0);
        g.fillRect(78, this.baseY + 67 + 19, 14, 7);
        g.drawLine(78, this.baseY + 67 + 18, 78 + 13, this.baseY + 67 + 18);
        g.drawLine(78, this.baseY + 67 + 18 + 8, 78 + 13, this.baseY + 67 + 18 + 8);
        g.drawLine(77, this.baseY + 67 + 19, 77, this.baseY + 67 + 19 + 6);
        g.drawLine(92, this.baseY + 67 + 19, 92, this.baseY + 67 + 19 + 6);
        g.setColor(16767744);
        g.drawLine(78, this.baseY + 67 + 22, 80, this.baseY + 67 + 22);
        g.drawLine(79, this.baseY + 67 + 21, 79, this.baseY + 67 + 21 + 2);
        if (this.itemMenuCursor < 3) {
            // Shows hundreds and tens, e.g. 250 -> 2,5. The units digit is dropped.
            this.drawDigit(g, 81, this.baseY + 67 + 18, this.derivedStats[3 + this.itemMenuCursor] / 100);
            this.drawDigit(g, 86, this.baseY + 67 + 18, this.derivedStats[3 + this.itemMenuCursor] / 10 % 10);
        } else {
            this.drawDigit(g, 81, this.baseY + 67 + 18, this.skillLevels[this.itemMenuCursor - 2] / 10);
            this.drawDigit(g, 86, this.baseY + 67 + 18, this.skillLevels[this.itemMenuCursor - 2] % 10);
        }
        this.drawImageRegion(g, this.uiImages[0], 12, this.baseY + 67 + 5 + 2, 67, 50, 6, 6);
        this.drawImageRegion(g, this.uiImages[0], 102, this.baseY + 67 + 5 + 2, 67, 50, 6, 6);
        g.translate(0 - (this.getWidth() - 120) / 2, 0);
        g.setColor(16777215);
        // Skill points as exactly two digits. A value of 100 or more gives a first part above 9.
        g.drawString("\u6280\u80fd\u70b9\u6570" + this.levelStats[3] / 10 + this.levelStats[3] % 10, this.getWidth() / 2, this.baseY - 20, 17);
        g.setColor(16767744);
        switch (this.itemMenuCursor) {
            case 0: {
                g.drawString("\u6d51\u5143\u4e00\u51fb", this.getWidth() / 2, this.baseY + 68, 17);
                // actorFrame[0] is set during paint so that paintEntities previews the pose for
                // the selected entry.
                this.actorFrame[0] = 8;
                break;
            }
            case 1: {
                g.drawString("\u731b\u864e\u51fa\u95f8", this.getWidth() / 2, this.baseY + 68, 17);
                this.actorFrame[0] = 7;
                break;
            }
            case 2: {
                g.drawString("\u6012\u9876\u4e5d\u5929", this.getWidth() / 2, this.baseY + 68, 17);
                this.actorFrame[0] = 12;
                break;
            }
            case 3: {
                // A level above 9 fills all ten slots, so the alternate label is shown instead of
                // the "+" one.
                if (this.skillLevels[GameCanvas.itemSkillSlots[this.itemMenuCursor]] > 9) {
                    g.drawString("\u751f\u547d\u6700\u5927", this.getWidth() / 2, this.baseY + 68, 17);
                } else {
                    g.drawString("\u751f\u547d+", this.getWidth() / 2, this.baseY + 68, 17);
                }
                this.actorFrame[0] = 0;
                break;
            }
            case 4: {
                if (this.skillLevels[GameCanvas.itemSkillSlots[this.itemMenuCursor]] > 9) {
                    g.drawString("\u6c14\u529b\u6700\u5927", this.getWidth() / 2, this.baseY + 68, 17);
                } else {
                    g.drawString("\u7cbe\u795e+", this.getWidth() / 2, this.baseY + 68, 17);
                }
                this.actorFrame[0] = 0;
                break;
            }
        }
        this.paintEntities(g);
    }

  private void drawScrollText(Graphics g) {
    int i = -1;
    drawBackground(g);
    for (screenValues[2] = 0; screenValues[2] < lineCount; screenValues[2]++) {
      screenValues[3] = screenValues[1] + screenValues[2] * 20;
      if (screenValues[3] > -15) {
        // The begin index is evaluated before the assignment, so each call takes the text between
        // the previous '&' and the next one and leaves i on that '&'. Every line, including the
        // last, must end with '&', or indexOf gives -1 and substring throws.
        drawOutlinedString(g,
            scrollText.substring(++i, i = scrollText.indexOf("&", i)), 28, screenValues[3] + 2,
            Font.getFont(0, 0, 8), 16767744, 20);
      } else {
        // Lines scrolled above -15 are skipped but i still moves past their '&', so later lines
        // stay matched to their row.
        i = scrollText.indexOf("&", ++i);
      }
    }
    // The text scrolls up 2 pixels per call.
    screenValues[1] -= 2;
    // screenValues[3] still holds the last line's y from the loop. Once that line is above -15 the
    // scroll is over and the game moves to screen 20.
    if (screenValues[3] < -15) {
      screenValues[4] = 26;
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
      drawTitleBar(g, "第" + (stageIndex + 1) + "章", 16);
      i = Font.getFont(0, 0, 8).stringWidth(s) + 34;
      drawPanel(g, (getWidth() - i) / 2, (getHeight() - 20) / 2, i, 20);
      g.setColor(16767744);
      g.drawString(s, getWidth() / 2, (getHeight() - 20) / 2 + 2, 17);
      return;
    }
    drawTitleBar(g, s, 8);
    screenValues[6] -= 4;
    // Clamps the credits scroll. On a 208-pixel-high screen it stops at -129, and only from then
    // on is "-故事结束-" drawn.
    if (screenValues[6] < getHeight() / 2 - 233) {
      screenValues[6] = getHeight() / 2 - 233;
      screenValues[4] = 0;
      drawOutlinedString(g, "-故事结束-", getWidth() / 2, getHeight() / 2,
          Font.getFont(0, 0, 8), 16777215, 17);
    }
    for (i = 0; i < dialogLineCount; i++) {
      screenValues[3] = this.screenValues[6] - 10 + i * rowHeight + 0;
      if (screenValues[3] > getHeight() / 2 - 30 + 0) {
        // Same '&' walk as in drawScrollText. Credits must be '&'-terminated.
        drawOutlinedString(g,
            storyText.substring(++i4, i4 = storyText.indexOf("&", i4)), getWidth() / 2,
            screenValues[3] + 2, Font.getFont(0, 0, 8), 16777215, 17);
      } else {
        // Lines above the cutoff still advance i4 so the following lines stay aligned.
        i4 = storyText.indexOf("&", ++i4);
      }
    }
    // The stat rows follow the last credit line at 2 to 6 row heights below it, so they scroll
    // with the credits.
    if (screenValues[3] + 2 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedString(g, "等级", getWidth() / 2 - 52, screenValues[3] + 2 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      for (i = 0; i < 2; i++) {
        drawDigit(g, getWidth() / 2 + 52 - 14 + i * 7, screenValues[3] + 2 * rowHeight + 3,
            screenValues[9 + i]);
      }
    }
    if (screenValues[3] + 3 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedString(g, "闯关次数", getWidth() / 2 - 52, screenValues[3] + 3 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      i = stageProgress[1];
      // Four digits of stageProgress[1] are shown, e.g. 1234 gives 1, 2, 3, 4.
      drawDigit(g, getWidth() / 2 + 52 - 28, screenValues[3] + 3 * rowHeight + 3, i / 1000);
      drawDigit(g, getWidth() / 2 + 52 - 21, screenValues[3] + 3 * rowHeight + 3, i / 100 % 10);
      drawDigit(g, getWidth() / 2 + 52 - 14, screenValues[3] + 3 * rowHeight + 3, i % 100 / 10);
      drawDigit(g, getWidth() / 2 + 52 - 7, screenValues[3] + 3 * rowHeight + 3, i % 10);
    }
    if (screenValues[3] + 4 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedString(g, "歼灭", getWidth() / 2 - 52, screenValues[3] + 4 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      // scoreDigits 3..11 are nine glyphs 7 pixels apart, ending at center+52.
      for (i = 3; i < 12; i++) {
        drawDigit(g, getWidth() / 2 + 52 - 84 + i * 7, screenValues[3] + 4 * rowHeight + 3,
            scoreDigits[i]);
      }
    }
    if (screenValues[3] + 5 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedString(g, "技能点数", getWidth() / 2 - 52, screenValues[3] + 5 * rowHeight,
          Font.getFont(0, 0, 8), 16777215, 20);
      // The tens digit is always 0, so only frameCounters[9] % 10 is shown.
      drawDigit(g, getWidth() / 2 + 52 - 14, screenValues[3] + 5 * rowHeight + 3, 0);
      drawDigit(g, getWidth() / 2 + 52 - 7, screenValues[3] + 5 * rowHeight + 3,
          frameCounters[9] % 10);
    }
    if (screenValues[3] + 6 * rowHeight > getHeight() / 2 - 30 + 0) {
      drawOutlinedString(g, "xxxx", getWidth() / 2, screenValues[3] + 6 * rowHeight + 10,
          Font.getFont(0, 0, 8), 16767744, 17);
    }
  }

  private void drawLoadingBar(Graphics g) {
    int i;
    // Bar fill is (width-31)*loadProgress/(loadTotal-1), capped at width-31. With width 176,
    // loadProgress 3 and loadTotal 6 it gives 145*3/5 = 87. loadTotal must exceed 1 or the
    // division throws.
    if ((i = (getWidth() - 31) * loadProgress / (loadTotal - 1)) > getWidth() - 31) {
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
    drawOutlinedString(g, "载入中...", getWidth() / 2, getHeight() - 16 - 30 + 2, Font.getFont(0, 0, 8),
        16767744, 17);
  }

  private void drawHeroDialog(Graphics g) {
    int i = 0;
    drawHud(g);
    drawPanel(g, 1, getHeight() - 40 - 2 - 16, getWidth() - 2, 40);
    g.setColor(16777215);
    g.setFont(Font.getFont(0, 0, 8));
    drawTextLines(g, storyText, dialogLineCount, 20, getHeight() - 38 - 16, 18, 20);
    drawImageRegion(g, uiImages[0], getWidth() / 2 - 6, getHeight() - 5 - 16, 72, 43, 11, 7);
    g.drawImage(portraitImages[0], 0, getHeight() - 40 - 2 - 16 - 25, 0);
  }

  private void drawBossDialog(Graphics g) {
    int i = 0;
    drawHud(g);
    Image img = portraitImages[1];
    // Any bossTalkId not listed, including the initial -1, keeps portraitImages[1].
    switch (bossTalkId) {
      case 0:
      case 1:
      case 6:
        img = portraitImages[1];
        break;
      case 2:
      case 3:
      case 7:
        img = portraitImages[2];
        break;
      case 4:
      case 5:
        img = portraitImages[3];
        break;
    }
    // The draw order decides which portrait overlaps the dialog frame. Whatever is drawn last ends
    // up on top.
    if (heroSpeaking) {
      g.drawImage(img, getWidth() - 30, getHeight() - 40 - 2 - 16 - 25, 0);
      drawPanel(g, 1, getHeight() - 40 - 2 - 16, getWidth() - 2, 40);
      g.setColor(16777215);
      g.setFont(Font.getFont(0, 0, 8));
      drawTextLines(g, storyText, dialogLineCount, 20, getHeight() - 38 - 16, 18, 20);
      drawImageRegion(g, uiImages[0], getWidth() / 2 - 6, getHeight() - 5 - 16, 72, 43, 11, 7);
      g.drawImage(portraitImages[0], 0, getHeight() - 40 - 2 - 16 - 25, 0);
    } else {
      g.drawImage(portraitImages[0], 0, getHeight() - 40 - 2 - 16 - 25, 0);
      drawPanel(g, 1, getHeight() - 40 - 2 - 16, getWidth() - 2, 40);
      g.setColor(16777215);
      g.setFont(Font.getFont(0, 0, 8));
      drawTextLines(g, storyText, dialogLineCount, 20, getHeight() - 38 - 16, 18, 20);
      drawImageRegion(g, uiImages[0], getWidth() / 2 - 6, getHeight() - 5 - 16, 72, 43, 11, 7);
      g.drawImage(img, getWidth() - 30, getHeight() - 40 - 2 - 16 - 25, 0);
    }
  }

  private void drawContinuePrompt(Graphics g) {
    clearScreen(g, 0);
    g.setColor(16711680);
    g.fillRoundRect(getWidth() / 2 - 25, getHeight() / 2, 50, 18, 40, 20);
    g.drawImage(heroImages[15], getWidth() / 2 - heroImages[15].getWidth() / 2,
        getHeight() / 2 + 12 - heroImages[15].getHeight(), 20);
    // Each stage gets its own decoration: stages 0 and 1 use tiles, 2, 4 and 5 use flowers, 3 uses
    // stones, and others get none.
    if (pikemanFrames != null && (stageIndex == 0 || stageIndex == 1)) {
      drawPikemanSprite(g, getWidth() / 2 - 48, getHeight() / 2 - 8, 0, 0, 0);
      drawPikemanSprite(g, getWidth() / 2 + 48, getHeight() / 2 - 8, 0, 1, 0);
      drawPikemanSprite(g, getWidth() / 2 - 28, getHeight() / 2 + 48, 0, 0, 0);
      drawPikemanSprite(g, getWidth() / 2 + 28, getHeight() / 2 + 48, 0, 1, 0);
    } else if (knifemanImages != null
        && (stageIndex == 2 || stageIndex == 4 || stageIndex == 5)) {
      drawKnifemanSprite(g, getWidth() / 2 - 48, getHeight() / 2 - 8, 0, 0);
      drawKnifemanSprite(g, getWidth() / 2 + 48, getHeight() / 2 - 8, 0, 1);
      drawKnifemanSprite(g, getWidth() / 2 - 28, getHeight() / 2 + 48, 0, 0);
      drawKnifemanSprite(g, getWidth() / 2 + 28, getHeight() / 2 + 48, 0, 1);
    } else if (hammerImages != null && stageIndex == 3) {
      drawHammerSprite(g, getWidth() / 2 - 48, getHeight() / 2 - 8, 0, 0);
      drawHammerSprite(g, getWidth() / 2 + 48, getHeight() / 2 - 8, 0, 1);
      drawHammerSprite(g, getWidth() / 2 - 28, getHeight() / 2 + 48, 0, 0);
      drawHammerSprite(g, getWidth() / 2 + 28, getHeight() / 2 + 48, 0, 1);
    }
    drawOutlinedString(g, "继 续？", getWidth() / 2, getHeight() / 2 - 50 + 2, Font.getFont(0, 0, 16),
        16767744, 17);
  }

  private void drawStageClear(Graphics g) {
    paintScene(g);
    if (screenId == 26) {
      paintEntities(g);
    } else if (screenId == 27) {
      g.drawImage(heroImages[14], getWidth() / 2 - heroImages[14].getWidth() / 2,
          getHeight() / 2 + 44 - heroImages[14].getHeight(), 20);
    }
    // Waves are drawn last, above the overlay, and only on stages 1, 3 and 5.
    if (stageIndex == 1 || stageIndex == 3 || stageIndex == 5) {
      paintWaves(g);
    }
  }

    // 绘制场景背景，并处理震动与镜头跟随
    private void paintScene(Graphics g)
    {
        int i, j;
        int scrollOffset;
        // 颤屏效果
        if (this.shakeTimerX > 0)
        {
            // shakeOffsets is read at index shakeTimerX and then at shakeTimerY (up to 10), so it must
            // be longer than the largest value either counter starts at. Offsets are added to
            // scrollX each frame rather than replacing it.
            this.scrollX += this.shakeOffsets[this.shakeTimerX];
            this.clampScroll();
            // Runs only on the frame when shakeTimerX equals 9, so a shake started below 9 never
            // triggers it. It starts the vertical shake and hits every on-screen actor in slots 1
            // to 40.
            if (this.shakeTimerX == 9)
            {
                this.shakeTimerY = 10;
                for (i = 1; i < 41; i++)
                {
                    // Actors more than their own width outside the visible span are skipped, and
                    // so are actors already in state 47.
                    if (this.entityX[i] < this.scrollX - this.actorWidth[i]
                            || this.entityX[i] > this.scrollX + this.getWidth() + this.actorWidth[i]
                            || this.actorState[i] == 47)
                    {
                        continue;
                    }
                    // Types 50 to 69 get state 47 with a timer and a height of 10. All other types get
                    // state 71, a timer of 7 + randomRange(0, 4), and 15 added to heightAboveGround.
                    if (this.entityType[i] >= 50 && this.entityType[i] < 70)
                    {
                        this.actorState[i] = 47;
                        this.actorTimer[i] = 10;
                        this.heightAboveGround[i] = 10;
                        this.effectTimer[i] = 1;
                    } else
                    {
                        this.actorState[i] = 71;
                        this.actorTimer[i] = 7 + this.randomRange(0, 4);
                        this.heightAboveGround[i] += 15;
                    }
                    this.takeDamage(i, this.derivedStats[10]);
                }
            }
            this.shakeTimerX--;
        }
        // 纵向震动
        if (this.shakeTimerY > 0)
        {
            this.scrollY += this.shakeOffsets[this.shakeTimerY];
            this.shakeTimerY--;
        }
        // The ground line centres a 106 pixel band vertically and follows the vertical shake. For
        // a 208 high screen with scrollY 0, groundY is 40 + 51 = 91 and horizonY is 75.
        this.groundY = this.scrollY + 40 + (this.getHeight() - 106) / 2;
        this.horizonY = this.groundY - 16;
        // The camera keeps slot 0 between 24 pixels from the left edge and 20 from the right. On a
        // 176 wide screen, a screen x above 156 sets scrollX to entityX[0] - 156.
        if (this.entityX[0] - this.scrollX > this.getWidth() - 20)
        {
            this.scrollX = this.entityX[0] - (this.getWidth() - 20);
        } else if (this.entityX[0] - this.scrollX < 24)
        {
            this.scrollX = this.entityX[0] - 24;
        }
        // Clamping runs after the follow step, so the clamped limits win over keeping slot 0 in
        // view.
        this.clampScroll();
        // 清底为白色
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        switch (this.stageIndex)
        {
            case 0:
                // 背景填充
                g.setColor(0xE7C363);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                // Four 64 wide strips cover 256 pixels and ignore scrollX, so this layer stays
                // fixed while the rest scrolls.
                for (i = 0; i < 4; i++)
                {
                    this.drawImageRegion(g, this.stage1Tiles[0], i * 64 + (0), 0, 0, 0, 64, 160);
                }
                break;
            case 2:
                // 顶部填充黑色，随后与 case 1 共用循环绘制
                g.setColor(0x000000);
                g.fillRect(0, 0, this.getWidth(), this.horizonY);
            case 1:
                // 无限循环绘制
                scrollOffset = this.scrollX % (44 * this.bgCols);
                // bgX and bgIndex hold 8 entries, so bgCols must not exceed 8.
                for (i = 0; i < this.bgCols; i++)
                {
                    this.bgX[i] = -scrollOffset + i * 44;
                    if (this.bgX[i] > 44 * (this.bgCols - 1))
                    {
                        this.bgX[i] -= this.bgCols * 44;
                    } else if (this.bgX[i] < -44)
                    {
                        this.bgX[i] += this.bgCols * 44;
                    }
                    if (this.stageIndex == 1)
                    {
                        for (j = 0; j < 5; j++)
                        {
                            this.drawImageRegion(g, this.stage2Tiles[0], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44, j * 32, 0, 0, 240, 32);
                        }
                    } else if (this.stageIndex == 2)
                    {
                        g.drawImage(this.stage3Tiles[0], this.bgX[i] - this.bgIndex[i] * 44,
                                this.horizonY - this.stage3Tiles[0].getHeight() - 32, 20);
                        g.drawImage(this.stage3Tiles[0], this.bgX[i] - this.bgIndex[i] * 44 + 44 * 3,
                                this.horizonY - this.stage3Tiles[0].getHeight() - 32, 20);
                        // 绘制上方树干
                        this.drawImageRegion(g, this.stage3Tiles[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44,
                                this.horizonY - 32, 0, 0, 44, 32);
                        for (j = 0; j < 10; j++)
                        {
                            this.drawImageRegion(g, this.stage3Tiles[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44,
                                    this.horizonY + j * 16, 0, 32, 44, 16);
                        }
                        // 绘制下方树干
                        this.drawImageRegion(g, this.stage3Tiles[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44, 250, 0, 0, 44, 32);
                        for (j = 0; j < 3; j++)
                        {
                            this.drawImageRegion(g, this.stage3Tiles[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44,
                                    282 + j * 16, 0, 48, 44, 16);
                        }
                    }
                }
                break;
        }
        // This uses the same wrapping with 32 pixel columns. nearTileX and nearTileIndex hold 9 entries,
        // so nearColumns must not exceed 9.
        scrollOffset = this.scrollX % (32 * this.nearColumns);
        /* 遍历每个方块 */
        for (i = 0; i < this.nearColumns; i++)
        {
            this.nearTileX[i] = -scrollOffset + i * 32;
            if (this.nearTileX[i] > 32 * (this.nearColumns - 1))
            {
                this.nearTileX[i] -= this.nearColumns * 32;
            } else if (this.nearTileX[i] < -32)
            {
                this.nearTileX[i] += this.nearColumns * 32;
            }
            // 绘制每一个方块的细节
            switch (this.stageIndex)
            {
                case 0:
                    // nearTileIndex[i] shifts a column left by whole 32 pixel tiles. Anchor 20 is
                    // Graphics.TOP | LEFT, so every position here is a top-left corner.
                    g.drawImage(this.stage1Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * 1,
                            this.horizonY + 6 + 90 - 6, 20);
                    g.drawImage(this.stage1Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * 1 + 40,
                            this.horizonY + 6 + 20, 20);
                    g.drawImage(this.stage1Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * 1 + 80,
                            this.horizonY + 6 + 45 + 12, 20);
                    g.drawImage(this.stage1Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * 1 + 140,
                            this.horizonY + 6 + 30, 20);
                    g.drawImage(this.stage1Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * 1 + 160,
                            this.horizonY + 6 + 90 - 16, 20);
                    this.drawImageRegion(g, this.stage1Tiles[2], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i, 250, 0, 0, 32, 16);
                    for (j = 1; j < 5; j++)
                    {
                        this.drawImageRegion(g, this.stage1Tiles[2], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                                250 + j * 15, 0, 16, 32, 16);
                    }
                    break;
                case 1:
                    for (j = 0; j < 6; j++)
                    {
                        this.drawImageRegion(g, this.stage2Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                                160 + 16 * j, 0, 0, 32, 16);
                    }
                    // This strip is stepped by 114 pixels per column, while its position comes
                    // from the 32 pixel wrap.
                    this.drawImageRegion(g, this.stage2Tiles[2], this.nearTileX[i] - this.nearTileIndex[i] * 114 + 114 * i, 250, 0, 0, 114, 70);
                    break;
                case 3:
                    for (j = 0; j < 10; j++)
                    {
                        g.drawImage(this.stage4Tiles[2], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                                this.horizonY + 16 * j, 20);
                    }
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            this.horizonY - 64, 20);
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            this.horizonY - 32, 20);
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            this.horizonY - 96, 20);
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            this.horizonY - 128, 20);
                    g.drawImage(this.stage4Tiles[0], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            0, 20);
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            250, 20);
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            282, 20);
                    g.drawImage(this.stage4Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                            314, 20);
                    break;
                case 4:
                    this.drawImageRegion(g, this.stage5Tiles[0], this.nearTileX[i] - this.nearTileIndex[i] * 64 + 64 * i, 0, 0, 0, 64, 160);
                    for (j = 0; j < 7; j++)
                    {
                        g.drawImage(this.stage5Tiles[2], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                                160 + 13 * j, 20);
                    }
                    for (j = 0; j < 3; j++)
                    {
                        g.drawImage(this.stage5Tiles[1], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                                250 + 32 * j, 20);
                    }
                    break;
                case 5:
                    for (j = 0; j < 10; j++)
                    {
                        g.drawImage(this.stage6Tiles[2], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i,
                                this.getHeight() - 16 * (j + 1), 20);
                    }
                    g.drawImage(this.stage6Tiles[0], this.nearTileX[i] - this.nearTileIndex[i] * 32 + 32 * i, 0, 20);
                    break;
            }
        }
    }

    // 底部图层：两半按帧交替绘制，并带随机抖动
    private void paintWaves(Graphics g)
    {
        int i;
        int scrollOffset = this.scrollX % (32 * this.nearColumns);
        int height = this.stage6Tiles[1].getHeight();
        for (i = 0; i < this.nearColumns; i++)
        {
            this.nearTileX[i] = -scrollOffset + i * 32;
            if (this.nearTileX[i] > 32 * (this.nearColumns - 1))
            {
                this.nearTileX[i] -= this.nearColumns * 32;
            } else if (this.nearTileX[i] < -32)
            {
                this.nearTileX[i] += this.nearColumns * 32;
            }
            if (this.stageIndex == 5)
            {
                // stage6Tiles[1] is used as two 120 by 60 halves. Every third frame the halves swap
                // sides, and each is raised by randomRange(0, 1) to add jitter.
                if (this.frameCounter % 3 == 0)
                {
                    // y uses the full image height, so each half sits that far above the bottom
                    // edge.
                    this.drawImageRegion(g, this.stage6Tiles[1], 0, this.getHeight() - height - this.randomRange(0, 1), 0, 0, 120, 60);
                    this.drawImageRegion(g, this.stage6Tiles[1], this.getWidth() / 2, this.getHeight() - height - this.randomRange(0, 1), 120, 0, 120, 60);
                } else
                {
                    this.drawImageRegion(g, this.stage6Tiles[1], 0, this.getHeight() - height - this.randomRange(0, 1), 120, 0, 120, 60);
                    this.drawImageRegion(g, this.stage6Tiles[1], this.getWidth() / 2, this.getHeight() - height - this.randomRange(0, 1), 0, 0, 120, 60);
                }
            }
        }
    }

    // 按类型绘制 heroImages 精灵，dir 为 1 时翻转绘制
    private void drawHeroSprite(Graphics g, int x, int y, int type, int dir)
    {
        if (type == 5)
        {
            return;
        }
        if (type > 14)
        {
            return;
        }
        // Input types 6 to 14 move down by one, so indexes 0 to 13 have no gap where type 5 was
        // skipped. Input 14 becomes 13.
        if (type > 5)
        {
            type--;
        }
        // The swing table holds ten frames per group, so frame is capped at 9. For example,
        // frameCounter 12 reads pairs 9 and 19, which are swing[18..19] and swing[38..39].
        int frame = this.frameCounter > 9 ? 9 : this.frameCounter;
        // Each pair is the x and y distance from the sprite's anchor point to its top-left corner,
        // one pair per index 0 to 13. The array is rebuilt on every call, so the in-place
        // mirroring below never carries into later calls.
        byte[] offsets = new byte[]
                {
                        16, 43, 21, 39, 14, 40,
                        18, 39, 13, 40, 15, 37,
                        20, 39, 19, 39, 25, 47,
                        23, 24, 20, 39, 16, 49,
                        13, 49, 20, 18,
                };
        // 两组摆动位移，每组 10 帧
        byte[] swing = new byte[]
                {
                        8, 1, 14, -21, 21, -15, 25, -9, 29, -3, 31, 2, 34, 9,
                        37, 2, 37, 2, 37, 2, 2, 6, 8, -19, 8, -21, 14, -21, 21, -15, 25, -9, 29, -3, 31, -1, 34, -1, 37, 2};

        if (dir == 1 && type < 14)
        {
            int width = this.heroImages[type].getWidth();
            // Mirroring reflects the anchor across the image width. Width 40 and offset 16 give
            // 24, so the anchor stays on the same point of the flipped picture.
            offsets[type * 2] = (byte) (width - offsets[type * 2]);
        }

        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (type < 14)
        {
            if (dir == 0)
            {
                if (type >= 13)
                {
                    g.drawImage(this.heroImages[13], x - swing[(frame + 10) * 2], y + swing[(frame + 10) * 2 + 1], 20);
                    g.drawImage(this.heroImages[13], x - swing[frame * 2], y + swing[frame * 2 + 1], 20);
                } else
                {
                    g.drawImage(this.heroImages[type], x, y, 20);
                }
            } else if (dir == 1)
            {
                if (type >= 13)
                {
                    this.drawSprite(g, this.heroImages[13], x + swing[(frame + 10) * 2] + 10, y + swing[(frame + 10) * 2 + 1], 1);
                    this.drawSprite(g, this.heroImages[13], x + swing[frame * 2] + 10, y + swing[frame * 2 + 1], 1);
                } else
                {
                    this.drawSprite(g, this.heroImages[type], x, y, 1);
                }
            }
        } else if (dir == 0)
        {
            g.drawImage(this.heroImages[13], x - 37, y, 20);
        } else if (dir == 1)
        {
            this.drawSprite(g, this.heroImages[13], x + 37 + 10, y, 1);
        }

        // While slot 0 is in state 70, input type 10 (9 after the shift) gets effectImages[12]
        // drawn on top, placed relative to the already anchored corner.
        if (type == 9 && this.actorState[0] == 70)
        {
            if (dir == 0)
            {
                g.drawImage(this.effectImages[12], x + 1, y - 17, 20);
            } else if (dir == 1)
            {
                this.drawSprite(g, this.effectImages[12], x + 14, y - 17, 1);
            }
        }
    }

    private void drawDemoPikemanSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        byte[] offsets = new byte[]
                {
                        16, 53, 14, 54, 16, 54,
                        28, 40, 19, 34, 16, 52,
                        39, 23,
                };
        // offsets holds seven pairs, one per pikemanImages entry, so types above 6 are rejected
        // before indexing.
        if (type > 6)
        {
            return;
        }
        if (dir == 1)
        {
            offsets[type * 2] = (byte) (this.pikemanImages[type].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (dir == 0)
        {
            g.drawImage(this.pikemanImages[type], x, y, 20);
        } else if (dir == 1)
        {
            this.drawSprite(g, this.pikemanImages[type], x, y, 1);
        }
    }

    // 超出屏幕横向范围时不绘制
    private void drawPikemanSprite(Graphics g, int x, int y, int type, int partType, int direction)
    {
        byte[] offsets = new byte[]
                {
                        15, 54, 14, 55, 16, 54,
                        22, 40, 19, 34, 14, 52,
                        35, 20,
                };
        if (type > 6)
        {
            return;
        }
        if (partType == 1)
        {
            // Only the drawSpriteFrame branch uses the width-mirrored x offset. direction selects
            // the pikemanFrames row, 0 or 1.
            offsets[type * 2] = (byte) (this.pikemanFrames[direction][type].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        // The cull tests the top-left corner after the anchor offset. A sprite is dropped once
        // that corner is right of the screen or more than 33 pixels left of it.
        if (x > this.getWidth() || x < -18 - 15)
        {
            return;
        }
        if (partType == 0)
        {
            g.drawImage(this.pikemanFrames[direction][type], x, y, 20);
        } else if (partType == 1)
        {
            this.drawSprite(g, this.pikemanFrames[direction][type], x, y, 1);
        }
    }

    private void drawHammerSprite(Graphics g, int x, int y, int type, int dir)
    {
        byte[] offsets = new byte[]
                {
                        19, 40, 18, 41, 17, 40,
                        19, 52, 15, 35, 22, 34,
                        18, 16,
                };
        if (type > 6)
        {
            return;
        }
        if (dir == 1)
        {
            offsets[type * 2] = (byte) (this.hammerImages[type].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (x > this.getWidth() || x < -18 - 15)
        {
            return;
        }
        if (dir == 0)
        {
            g.drawImage(this.hammerImages[type], x, y, 20);
        } else if (dir == 1)
        {
            this.drawSprite(g, this.hammerImages[type], x, y, 1);
        }
    }

    private void drawKnifemanSprite(Graphics g, int x, int y, int type, int dir)
    {
        byte[] off = new byte[]
                {
                        15, 40, 14, 41, 13, 40,
                        18, 36, 15, 39, 19, 38,
                        26, 14, 21, 38, 20, 34,
                };
        if (type > 8)
        {
            return;
        }
        if (dir == 1)
        {
            off[type * 2] = (byte) (this.knifemanImages[type].getWidth() - off[type * 2]);
        }
        x -= off[type * 2];
        y -= off[type * 2 + 1];
        if (x > this.getWidth() || x < -18 - 15)
        {
            return;
        }
        if (dir == 0)
        {
            g.drawImage(this.knifemanImages[type], x, y, 20);
        } else if (dir == 1)
        {
            this.drawSprite(g, this.knifemanImages[type], x, y, 1);
        }
    }

    private void drawHazardSprite(Graphics g, int x, int y, int type, int unused)
    {
        if (type > 6)
        {
            return;
        }
        if (x > this.getWidth() || x < -18 - 15)
        {
            return;
        }
        // Types 0 and 1 use the left 32 by 27 cell at row 56, and types 2 to 4 use the right one.
        // Types 5 and 6 pass the checks but draw nothing. The cell is placed with x at its
        // horizontal centre and y at its bottom.
        if (type < 2)
        {
            this.drawImageRegion(g, this.itemImages[1], x - 16, y - 27, 0, 56, 32, 27);
        } else if (type < 5)
        {
            this.drawImageRegion(g, this.itemImages[1], x - 16, y - 27, 32, 56, 32, 27);
        }
    }

    // 由 boss0Images 的多个部件拼合绘制，dir 为 1 时不翻转
    private void drawBossBody(Graphics g, int x, int y, int type, int dir, int time)
    {
        int pose = 0;

        // Types below 7 use pose 0, type 7 uses pose 2, type 8 uses pose 1, and any higher type
        // keeps pose 0.
        if (type < 7)
        {
            pose = 0;
        } else if (type == 7)
        {
            pose = 2;
        } else if (type == 8)
        {
            pose = 1;
        }

        byte[] frameOffsets = new byte[]
                {
                        35, 40,
                        35, 38,
                        37, 37,
                };
        byte[] poseOffsets = new byte[]
                {
                        15, 79,
                        18, 79,
                        21, 79,
                };
        byte[] extraOffsets = new byte[]
                {
                        11, 65, 32, 81,
                        36, 65,
                };
        // 按帧上下浮动
        byte[] bob = new byte[]
                {
                        0, 3, 3, 0,
                };
        // time selects boss0Images 0 to 2 and 3 to 5, and frameOffsets has three pairs, so time
        // must be 0, 1 or 2.
        if (dir == 1)
        {
            g.drawImage(this.boss0Images[time], x - 34, y - 52, 20);
            g.drawImage(this.boss0Images[3 + time], x - frameOffsets[time * 2], y - 14 - frameOffsets[time * 2 + 1], 20);
            g.drawImage(this.boss0Images[6 + pose], x + 11 - poseOffsets[pose * 2], y - poseOffsets[pose * 2 + 1], 20);
            // Only pose 0 bobs, by bob[frameCounter % 4] pixels, which gives 0, 3, 3, 0 over four
            // frames.
            if (pose == 0)
            {
                g.drawImage(this.boss0Images[9], x + 11 - extraOffsets[pose * 2], y - extraOffsets[pose * 2 + 1]
                        + bob[this.frameCounter % 4], 20);
            } else
            {
                g.drawImage(this.boss0Images[9], x + 11 - extraOffsets[pose * 2], y - extraOffsets[pose * 2 + 1], 20);
            }
        } else
        {
            // This branch reflects each part's x offset across that part's own width. It places
            // the pose and extra parts 11 pixels left of x instead of right.
            frameOffsets[time * 2] = (byte) (this.boss0Images[3 + time].getWidth() - frameOffsets[time * 2]);
            poseOffsets[pose * 2] = (byte) (this.boss0Images[6 + pose].getWidth() - poseOffsets[pose * 2]);
            extraOffsets[pose * 2] = (byte) (this.boss0Images[9].getWidth() - extraOffsets[pose * 2]);
            this.drawSprite(g, this.boss0Images[time], x - 35, y - 52, 1);
            this.drawSprite(g, this.boss0Images[3 + time], x - frameOffsets[time * 2], y - 14 - frameOffsets[time * 2 + 1], 1);
            this.drawSprite(g, this.boss0Images[6 + pose], x - 11 - poseOffsets[pose * 2], y - poseOffsets[pose * 2 + 1], 1);
            if (pose == 0)
            {
                this.drawSprite(g, this.boss0Images[9], x - 11 - extraOffsets[pose * 2], y - extraOffsets[pose * 2 + 1]
                        + bob[this.frameCounter % 4], 1);
            } else
            {
                this.drawSprite(g, this.boss0Images[9], x - 11 - extraOffsets[pose * 2], y - extraOffsets[pose * 2 + 1], 1);
            }
        }
    }

    // dir 为 0 时翻转绘制
    private void drawWheelSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        byte[] offsets = new byte[]
                {
                        7, 7, 7, 6,
                };
        // Here the mirrored offset goes with dir 0, the reverse of the other sprite helpers. type
        // must be 0 or 1.
        if (dir == 0)
        {
            offsets[type * 2] = (byte) (this.boss2Images[0].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (dir == 1)
        {
            g.drawImage(this.boss2Images[0], x, y, 20);
        } else
        {
            this.drawSprite(g, this.boss2Images[0], x, y, 1);
        }
    }

    private void drawPipeSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        byte[] offsets = new byte[]
                {
                        7, 9, 7, 10,
                };
        if (dir == 1)
        {
            // Types 0 and 1 select effectImages2[5] and effectImages2[6].
            offsets[type * 2] = (byte) (this.effectImages2[5 + type].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (dir == 0)
        {
            g.drawImage(this.effectImages2[5 + type], x, y, 20);
        } else
        {
            this.drawSprite(g, this.effectImages2[5 + type], x, y, 1);
        }
    }

    // 从 25x25 的图块中按类型截取
    private void drawIconSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        byte[] offsets = new byte[]
                {
                        12, 13, 12, 13,
                };
        if (dir == 0)
        {
            offsets[type * 2] = (byte) (25 - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        // Type 0 cuts the cell at source x 25, and type 1 cuts the one at x 0. dir only moves the
        // anchor, 12 or 13 pixels from the left, and does not flip the cell.
        this.drawImageRegion(g, this.bossFrames[0], x, y, (1 - type) * 25, 0, 25, 25);
    }

    private void drawDustSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        // Types above 1 all share the type 1 cell.
        if (type > 1)
        {
            type = 1;
        }
        byte[] offsets = new byte[]
                {
                        12, 13, 12, 13,
                };
        if (dir == 0)
        {
            offsets[type * 2] = (byte) (25 - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        this.drawImageRegion(g, this.boss2Images[1], x, y, (1 - type) * 25, 0, 25, 25);
    }

    // 每个类型三项：正向 x 偏移、翻转 x 偏移、y 偏移
    private void drawBossSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        // Types above 4 fall back to type 3's offsets and image.
        if (type > 4)
        {
            type = 3;
        }
        int[] offsets = new int[]
                {
                        6, 22, 75, 10, 18, 155, 3, 14, 194, 8, 20, 66, 8, 26, 154,
                };
        if (dir == 0)
        {
            x -= offsets[type * 3];
        } else
        {
            x -= offsets[type * 3 + 1];
        }
        y -= offsets[type * 3 + 2];
        if (dir == 0)
        {
            g.drawImage(this.effectImages2[type], x, y, 20);
        } else
        {
            this.drawSprite(g, this.effectImages2[type], x, y, 1);
        }
    }

  private void drawTurretSprite(Graphics graphics, int x, int y, int level, int mode, int index) {
    int[][] table = {
        { 6, 22, 75 },
        { 10, 18, 155 },
        { 3, 14, 194 },
        { 8, 20, 66 },
        { 8, 26, 154 }
    };
    // Levels above 4 are drawn as level 3.
    if (level > 4)
      level = 3;
    int drawX;
    if (mode == 0)
      drawX = x - table[level][0];
    else
      drawX = x - table[level][1];
    int drawY = y - table[level][2];
    if (mode == 0) {
      // Above timer 25, levels 0 and 4 draw only their bottom 15 rows. The source Y and the draw
      // offset are equal (81 - 15 = 66 for level 0), so the strip lands where it sits in the full
      // image. Other levels draw nothing.
      if (actorTimer[index] <= 25) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so drawX and drawY are the image's top-left
        // corner.
        graphics.drawImage(effectImages[7 + level], drawX, drawY, 20);
      } else if (level == 0)
        drawImageRegion(graphics, effectImages[7 + level], drawX, drawY + (81 - 15), 0, 66, 28, 15);
      else if (level == 4)
        drawImageRegion(graphics, effectImages[7 + level], drawX, drawY + (72 - 15), 0, 57, 28, 15);
    } else if (actorTimer[index] > 25) {
      if (level == 0)
        drawImageRegion(graphics, effectImages[7 + level], drawX, drawY + (81 - 15), 0, 66, 28, 15);
      else if (level == 4)
        drawImageRegion(graphics, effectImages[7 + level], drawX, drawY + (72 - 15), 0, 57, 28, 15);
    } else {
      drawSprite(graphics, effectImages[7 + level], drawX, drawY, 1);
    }
  }

  private void drawImpact(Graphics graphics, int x, int y, int frame, int dir, int area) {
    byte[] spriteOffsets;
    if (frame > 3)
      frame = 3;
    // Each size row holds the source X, the X offset from the anchor and the Y offset. Each draw
    // row holds the clip width and height. For example, frame 1 takes 30 x 30 from source X 30 and
    // draws it at (x - 15, y - 15). Frames 0 and 1 share one image, and frames 2 and 3 share the
    // next.
    if (area == 0) {
      byte[][] buildingSizes = {
          { 0, 0xf, 0x0f },
          { 30, 0x0f, 0x0f },
          { 0, 0x14, 0x22 },
          { 40, 17, 38 }
      };
      byte buildingDraw[][] = {
          { 30, 30 },
          { 30, 30 },
          { 40, 49 },
          { 34, 49 }
      };
      spriteOffsets = buildingSizes[frame];
      drawImageRegion(graphics, boss2Images[2 + (frame / 2)], x - spriteOffsets[1], y - spriteOffsets[2],
          spriteOffsets[0], 0, buildingDraw[frame][0], buildingDraw[frame][1]);
    } else if (area == 1) {
      byte[][] buildingSizes = {
          { 0, 0xf, 0x0f },
          { 30, 0x0f, 0x0f },
          { 0, 0xa, 0xa },
          { 21, 21, 26 }
      };
      byte buildingDraw[][] = {
          { 30, 30 },
          { 30, 30 },
          { 21, 21 },
          { 43, 52 }
      };
      spriteOffsets = buildingSizes[frame];
      drawImageRegion(graphics, effectImages2[7 + (frame / 2)], x - spriteOffsets[1], y - spriteOffsets[2],
          spriteOffsets[0], 0, buildingDraw[frame][0], buildingDraw[frame][1]);
    } else if (area == 2) {
      // Area 2 has only two frames, so frames 2 and 3 fall back to 0.
      if (frame > 1)
        frame = 0;
      byte pillarOffsets[] = { 21, 21, 26 };
      byte pillarSize[] = { 43, 26 };
      spriteOffsets = pillarOffsets;
      x -= spriteOffsets[1];
      y -= spriteOffsets[2];
      // 柱身由五节左右镜像的贴图向上堆叠而成
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 40 + 12, 20);
      drawSprite(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 40 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 80 + 12, 20);
      drawSprite(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 80 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 120 + 12, 20);
      drawSprite(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 120 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 160 + 12, 20);
      drawSprite(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 160 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 200 + 12, 20);
      drawSprite(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 200 + 12, 1);
      drawImageRegion(graphics, bossFrames[1 + (frame * 2)], x, y + 4, spriteOffsets[0], 0, pillarSize[0], pillarSize[1]);
    }
  }

  private void drawBreakableSprite(Graphics graphics, int x, int y, int frame, int type, int size) {
    // Both markers are cut from one sheet: type 51 takes 23 x 23 at (0, 0), and type 50 takes 28 x
    // 33 at (0, 23). Nothing is drawn from frame 5 onward.
    if (type == 51) {
      if (frame < 5)
        drawImageRegion(graphics, itemImages[1], x - 11, y - 23, 0, 0, 23, 23);
    } else if (type == 50 && frame < 5)
      drawImageRegion(graphics, itemImages[1], x - 14, y - 33, 0, 23, 28, 33);
  }

  private void drawHealItemSprite(Graphics graphics, int x, int y, int badge) {
    int index = badge - 70;
    byte badgeSizes[][] = {
        { 0, 0x15, 0x0e },
        { 21, 32, 14 }
    };
    // Only badges 70 and 71 draw. Each is centred on x with its bottom at y: badge 71 takes 32 x
    // 14 from source X 21 and draws at (x - 16, y - 14).
    if (index < 2) {
      byte size[] = badgeSizes[index];
      drawImageRegion(graphics, itemImages[0], x - size[1] / 2, y - size[2], size[0], 0, size[1], size[2]);
    }
  }

  private void paintEntities(Graphics graphics) {
    int spriteY = 0;
    int screenX = 0;
    int groundLineY = 0;
    // Screen 22 pins the horizontal scroll to 0 on every paint.
    if (screenId == 22)
      scrollX = 0;
    if (entityType[59] <= 0 && screenId != 10) {
      // 按纵坐标排序，靠下的实体后绘制
      for (int z = 0; z < 58; z++)
        for (int z2 = z + 1; z2 < 59; z2++)
          if (entityY[drawOrder[z]] > entityY[drawOrder[z2]]) {
            int z3 = drawOrder[z];
            drawOrder[z] = drawOrder[z2];
            drawOrder[z2] = z3;
          }
    } else {
      // 单体模式：只画 0 号实体，固定在屏幕中央
      screenX = getWidth() / 2;
      // groundLineY is the ground line and spriteY the sprite base. Both are baseY + 57 here, because no height
      // offset applies.
      spriteY = groundLineY = baseY + 57;
    }
    for (int z = 0; z < 60; z++) {
      int entIndex;
      if (screenId != 10 && entityType[59] <= 0) {
        entIndex = drawOrder[z];
      } else {
        entIndex = 0;
        // Setting z to 59 ends the loop after this one pass.
        z = 59;
      }
      if (entityType[entIndex] == 0)
        continue;
      if (entityType[59] == 0
          && screenId != 10) {
        // World to screen: X is shifted by scrollX, Y by scrollY. groundLineY keeps the ground line, and
        // spriteY is lifted by heightAboveGround.
        screenX = entityX[entIndex] - scrollX;
        spriteY = (groundLineY = entityY[entIndex] + scrollY) - heightAboveGround[entIndex];
      }
      if (entIndex == 0 && effectTimer[entIndex] > 0
          && actorState[entIndex] == 21) {
        if (facing[entIndex] == 2)
          drawSprite(graphics, heroImages[6], screenX + 20 + 10 - 21, spriteY - 40, 1);
        else
          graphics.drawImage(heroImages[6], screenX - 20 - 10 - 10, spriteY - 40, 20);
        // actorTimer is held at 6 for as long as the trail is drawn.
        actorTimer[entIndex] = 6;
        if (facing[entIndex] == 2)
          drawSprite(graphics, heroImages[6], screenX + 20 - 21, spriteY - 40, 1);
        else
          graphics.drawImage(heroImages[6], screenX - 20 - 10, spriteY - 40, 20);
        // effectTimer is decremented here and again at the end of the loop body, so this trail uses
        // up two counts per paint.
        effectTimer[entIndex]--;
      }
      if (effectTimer[entIndex] > 0
          && actorState[entIndex] == 100) {
        if (facing[entIndex] == 2)
          drawBossBody(graphics, screenX + 20, spriteY, actorFrame[entIndex], 1, entityType[entIndex] - 20);
        else
          drawBossBody(graphics, screenX - 20, spriteY, actorFrame[entIndex], 0, entityType[entIndex] - 20);
        actorTimer[entIndex] = 6;
        if (facing[entIndex] == 2)
          drawBossBody(graphics, screenX + 10, spriteY, actorFrame[entIndex], 1, entityType[entIndex] - 20);
        else
          drawBossBody(graphics, screenX - 10, spriteY, actorFrame[entIndex], 0, entityType[entIndex] - 20);
        effectTimer[entIndex]--;
      }
      // Culling skips drawing only. Entities more than 100 px outside the screen still reach the
      // effect switch below, and their effectTimer still counts down.
      if (screenX > -100 && screenX < getWidth() + 100) {
        switch (entityType[entIndex]) {
          case 10:
            drawHeroSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1);
            if (screenId == 23) {
              if (comboState[0] > 0) {
                if (comboState[8] > 0) {
                  int textX = comboState[5] - scrollX + randomRange(-10, 11) - 20;
                  if (comboState[9] > 0)
                    textX -= 10;
                  // The Y is jittered and raised by comboState[0]. Each comboState[9] step lifts the
                  // text a further 7 px.
                  int textY = comboState[7] - 20 - comboState[0] + randomRange(-3, 4) - 7 - (7 * comboState[9]);
                  if (comboState[9] == 0)
                    drawOutlinedString(graphics, "厉害！！", textX, textY, Font.getFont(0, 0, 8), 0x48D8F8, 20);
                  if (comboState[9] == 1)
                    drawOutlinedString(graphics, "哈哈！", textX, textY, Font.getFont(0, 0, 16), 0xCC33CC, 20);
                  if (comboState[9] == 2)
                    drawOutlinedString(graphics, "看我的厉害", textX, textY, Font.getFont(0, 0, 16), 0xCC33CC, 20);
                } else {
                  int iconX;
                  // Clamps iconX to 24 through width - 48, so all three 24-px icons stay on
                  // screen. They start at iconX - 24, iconX and iconX + 24. At width 240, iconX
                  // goes at most to 192, and the last icon ends at 240.
                  if ((iconX = comboState[5] - scrollX) > getWidth() - 48)
                    iconX = getWidth() - 48;
                  if (iconX < 24)
                    iconX = 24;
                  if (comboState[3] > 0)
                    drawImageRegion(graphics, uiImages[1], iconX - 24,
                        comboState[7] - 64 - comboState[0], (comboState[3] - 1) * 24, 0, 24, 24);
                  drawImageRegion(graphics, uiImages[1], iconX,
                      comboState[7] - 64 - comboState[0], (comboState[4] - 1) * 24, 0, 24, 24);
                  drawImageRegion(graphics, uiImages[1], iconX + 24,
                      comboState[7] - 64 - comboState[0], 216, 0, 24, 24);
                }
              }
              // The countdown runs inside paint, so its speed follows the repaint rate. The image
              // moves down by one pixel per paint as levelUpPopup[0] drops.
              if (levelUpPopup[0] > 0) {
                levelUpPopup[0]--;
                drawImageRegion(graphics, uiImages[0], screenX - 22,
                    levelUpPopup[2] - 56 - levelUpPopup[0], 0, 53, 44, 23);
              }
            }
            break;

          case 20:
          case 21:
          case 22:
            if (screenId != 28
                && screenId != 29)
              heightAboveGround[entIndex] = frameCounter % 2;
            drawBossBody(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1, entityType[entIndex] - 20);
            if (health[entIndex] <= 0)
              drawImpact(graphics, (screenX + randomRange(-10, 8)), spriteY - randomRange(20, 35), actorFrame[entIndex], 0, entityType[entIndex] - 20);
            break;

          case 6:
            drawTurretSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1, entIndex);
            // Type 6 entities must sit in slots 41 to 55, because hitPlayerFlags has 15 entries and
            // is indexed by entIndex minus 41. Types 1, 2, 3 and 5 read offsets[entIndex - 41],
            // which has only 8 rows, so those types must sit in slots 41 to 48.
            if (hitPlayerFlags[entIndex - 41] == 1)
              drawImpact(graphics, screenX, spriteY, frameCounter % 2, facing[entIndex] % 3, 2);
            break;

          case 2:
            if (actorState[entIndex] == 130)
              drawImpact(graphics, screenX + offsets[entIndex - 41][0], spriteY - 26, actorFrame[entIndex], facing[entIndex] - 1, 1);
            else
              drawPipeSprite(graphics, screenX + offsets[entIndex - 41][0], spriteY - 28, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 3:
            if (actorState[entIndex] == 130) {
              if (attackMode == 3)
                drawImpact(graphics, screenX + offsets[entIndex - 41][0], (spriteY - 26)
                    + offsets[entIndex - 41][1], actorFrame[entIndex], facing[entIndex] - 1, 0);
              else
                drawImpact(graphics, screenX + offsets[entIndex - 41][0], spriteY - 26, actorFrame[entIndex], facing[entIndex] - 1, 0);
            } else if (attackMode == 3)
              drawIconSprite(graphics, screenX + offsets[entIndex - 41][0], (spriteY - 28)
                  + offsets[entIndex - 41][1], actorFrame[entIndex], facing[entIndex] - 1, 0);
            else
              drawIconSprite(graphics, screenX + offsets[entIndex - 41][0], spriteY - 28, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 1:
            if (actorState[entIndex] == 130)
              drawImpact(graphics, screenX + offsets[entIndex - 41][0], spriteY - 26, actorFrame[entIndex], facing[entIndex] - 1, 0);
            else
              drawWheelSprite(graphics, screenX + offsets[entIndex - 41][0], spriteY - 28, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 4:
            if (actorState[entIndex] == 131)
              drawImpact(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1, 0);
            else
              drawDustSprite(graphics, screenX, spriteY - 2, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 5:
            if (actorState[entIndex] == 141)
              drawImpact(graphics, screenX + offsets[entIndex - 41][0], spriteY - 16, actorFrame[entIndex], facing[entIndex] - 1, 1);
            else
              drawBossSprite(graphics, screenX + offsets[entIndex - 41][0], spriteY, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 31:
          case 32:
          case 34:
            if (blinkTimer[entIndex] % 2 == 0)
              drawPikemanSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 33:
            if (blinkTimer[entIndex] % 2 == 0)
              drawPikemanSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1, 1);
            break;

          case 35:
          case 36:
          case 37:
            if (blinkTimer[entIndex] % 2 == 0)
              drawHammerSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1);
            break;

          case 50:
          case 51:
            drawBreakableSprite(graphics, screenX, spriteY, actorFrame[entIndex], entityType[entIndex], entityExtra[entIndex]);
            break;

          case 40:
          case 41:
          case 42:
          case 43:
            // blinkTimer 为奇数的帧不绘制，形成闪烁
            if (blinkTimer[entIndex] % 2 == 0)
              drawKnifemanSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1);
            break;

          case 60:
          case 61:
          case 62:
          case 63:
          case 64:
            drawHazardSprite(graphics, screenX, spriteY, actorFrame[entIndex], facing[entIndex] - 1);
            break;

          case 70:
          case 71:
            drawHealItemSprite(graphics, screenX, spriteY, entityType[entIndex]);
            break;
        }
      }
      if (effectTimer[entIndex] <= 0)
        continue;
      switch (actorState[entIndex]) {
        case 40:
        case 45:
          if (effectTimer[entIndex] == 1) {
            // This uses entity 0's facing, not the drawn entity's. Facing 1 takes source X 0 at
            // screenX - 41, and facing 2 takes source X 42 at screenX - 1.
            drawImageRegion(graphics, uiImages[0],
                ((screenX - 41) + (40 * (facing[0] - 1))), spriteY - 24, (0 + (facing[0] - 1) * 42),
                10, 42, 10);
            if (facing[0] == 1)
              graphics.drawImage(effectImages[4], screenX - 13, spriteY - 36, 20);
            else
              drawSprite(graphics, effectImages[4], screenX - 4, spriteY - 36, 1);
          }
          break;

        case 54:
          if (effectTimer[entIndex] == 2) {
            if ((facing[entIndex] - 1) > 0)
              graphics.drawImage(effectImages[0], screenX - 40, spriteY - 62, 20);
            else
              drawSprite(graphics, effectImages[0], screenX + 10, spriteY - 62, 1);
          }
          break;

        case 60:
        case 61:
        case 72: {
          boolean firstSpark = randomRange(0, 2) == 0;
          if (facing[0] == 2) {
            if (firstSpark)
              drawSprite(graphics, effectImages[3], screenX - 4, spriteY - 34, 1);
            else
              drawSprite(graphics, effectImages[4], screenX - 4, spriteY - 34, 1);
            break;
          }
          if (firstSpark)
            graphics.drawImage(effectImages[3], screenX - 22, spriteY - 34, 20);
          else
            graphics.drawImage(effectImages[4], screenX - 22, spriteY - 34, 20);
          break;
        }

        case 44:
        case 51:
          if (facing[entIndex] <= 0)
            break;
          if (facing[entIndex] == 2)
            drawSprite(graphics, effectImages[5], screenX - 46, spriteY - 22, 1);
          else
            graphics.drawImage(effectImages[5], screenX + 22, spriteY - 22, 20);
          break;

        case 52:
          if (facing[entIndex] <= 0)
            break;
          if (facing[entIndex] == 1)
            graphics.drawImage(effectImages[6], screenX + 22, spriteY - 22, 20);
          else
            drawSprite(graphics, effectImages[6], screenX - ((2 * 24) - 4), spriteY - 22, 1);
          break;

        case 53:
          if (facing[entIndex] <= 0)
            break;
          if (effectTimer[0] == 2) {
            if (facing[entIndex] == 1)
              graphics.drawImage(effectImages[2], screenX - 8, spriteY - 40, 20);
            else
              drawSprite(graphics, effectImages[2], screenX - (48), spriteY - 40, 1);
          } else if (facing[entIndex] == 1)
            graphics.drawImage(effectImages[1], (screenX - 8) + 18, spriteY - 38, 20);
          else
            drawSprite(graphics, effectImages[1], (screenX - (48)) + 1, spriteY - 38, 1);
          break;

        case 62:
          drawImpact(graphics, (screenX + randomRange(-10, 8)), spriteY - effectTimer[entIndex] * 3, actorFrame[entIndex], 0, 0);
          break;

        case 160:
          drawImpact(graphics, (screenX + randomRange(-10, 8)), spriteY - randomRange(20, 35), actorFrame[entIndex], 0, 0);
          break;

        case 70: {
          // This is the same offset table as in drawTurretSprite for the same effectImages[7 + n]
          // images. Keep the two copies identical, or the burst will not line up with the turret.
          int[][] table = {
              { 6, 22, 75 },
              { 10, 18, 155 },
              { 3, 14, 194 },
              { 8, 20, 66 },
              { 8, 26, 154 }
          };
          // Maps effectTimer[0] to a row of the table: 4 gives 0, 3 gives 1, 2 gives 1 and 1 gives
          // 2. spreadX is (5 - effectTimer[0]) * 20, so the copies move apart as the flag counts
          // down: 20 px at 4 and 80 px at 1. spreadY is half of that.
          byte burstRow = (byte) (4 - effectTimer[0]);
          if (effectTimer[0] == 2)
            burstRow = 1;
          else if (effectTimer[0] == 1)
            burstRow = 2;
          byte burstImage = (byte) (7 + burstRow);
          int spreadX = (5 - effectTimer[0]) * 20;
          int spreadY = spreadX / 2;
          // While effectTimer[0] is 3 or more, burstRow is 0 or 1. The upper pair then uses image burstImage + 3
          // and table row burstRow + 3, which stay inside the five rows.
          if (effectTimer[0] >= 3) {
            graphics.drawImage(effectImages[burstImage],
                screenX + spreadX - table[burstRow][0] + 20, spriteY + spreadY - table[burstRow][2] + 0, 20);
            drawSprite(graphics, effectImages[burstImage],
                (screenX - spreadX - table[burstRow][1]
                    - 20), (spriteY + spreadY - table[burstRow][2]) + 0, 1);
            graphics.drawImage(effectImages[burstImage + 3],
                screenX + spreadX - table[burstRow + 3][0] + 0, spriteY - spreadY - table[burstRow + 3][2], 20);
            drawSprite(graphics, effectImages[burstImage + 3],
                (screenX - spreadX - table[burstRow + 3][1]
                    - 0), (spriteY - spreadY - table[burstRow + 3][2]), 1);
          } else {
            graphics.drawImage(effectImages[burstImage],
                screenX + spreadX - table[burstRow][0] + 20, spriteY + spreadY - table[burstRow][2] + 0, 20);
            drawSprite(graphics, effectImages[burstImage],
                (screenX - spreadX - table[burstRow][1]
                    - 20), (spriteY + spreadY - table[burstRow][2]) + 0, 1);
            graphics.drawImage(effectImages[burstImage],
                screenX + spreadX - table[burstRow][0] + 0, spriteY - spreadY - table[burstRow][2], 20);
            drawSprite(graphics, effectImages[burstImage],
                (screenX - spreadX - table[burstRow][1]
                    - 0), (spriteY - spreadY - table[burstRow][2]), 1);
          }
          break;
        }
      }
      // effectTimer drops by one per paint, so an effect lasts as many paints as its starting
      // value. The cases that test for == 1 or == 2 show on one particular paint only.
      effectTimer[entIndex]--;
    }
    boolean alertBoss = false;
    if (entityType[59] > 0 || screenId == 10) {
      // In single-entity mode, the text appears when entity 0's state matches the menu cursor: 0
      // with 70, 1 with 53, 2 with 21 and 3 with 54.
      switch (attackMenuCursor) {
        case 0:
          if (actorState[0] == 70)
            alertBoss = true;
          break;

        case 2:
          if (actorState[0] == 21)
            alertBoss = true;
          break;

        case 3:
          if (actorState[0] == 54)
            alertBoss = true;
          break;

        case 1:
          if (actorState[0] == 53)
            alertBoss = true;
          break;
      }
      // Entity 59's rock is drawn against screenX and groundLineY from the single-entity branch, so it follows
      // the centred entity 0, not its own coordinates.
      if ((screenId == 13)
          && (attackMenuCursor == 2 || attackMenuCursor == 3)
          && actorFrame[59] >= 0) {
        switch (actorState[59]) {
          case 41:
          case 42:
            if (actorTimer[59] > 19)
              drawDemoPikemanSprite(graphics, screenX - 20, groundLineY - 10, 3, 0, 0);
            else
              drawDemoPikemanSprite(graphics, screenX - 20, groundLineY, 4, 0, 0);
            break;

          case 45:
          case 46:
            if (actorTimer[59] > 14)
              drawDemoPikemanSprite(graphics, screenX, groundLineY - 30, 4, 0, 0);
            else if (actorTimer[59] == 14)
              drawDemoPikemanSprite(graphics, screenX + 15, groundLineY - 10, 4, 0, 0);
            else
              drawDemoPikemanSprite(graphics, screenX - 20, groundLineY - 10, 3, 0, 0);
            break;

          case 80:
            drawDemoPikemanSprite(graphics, screenX - 20, groundLineY, 4, 0, 0);
            break;

          default:
            drawDemoPikemanSprite(graphics, screenX - 20, groundLineY, actorFrame[59], 0, 0);
            break;
        }
      }
    }
    // screenX and groundLineY here are whatever the loop left behind. In single-entity mode, that is the screen
    // centre.
    if (alertBoss)
      drawOutlinedString(graphics, "厉害！！",
          ((screenX + randomRange(-10, 11) - 40)), groundLineY - 20 + randomRange(-3, 4) - 7, Font.getFont(0, 0, 8), 0x48D8F8, 20);
  }

   // Draws the scene, then the health/spirit bars, the "go" arrow and the boss health bar.
   private void drawHud(Graphics graphics) {
      int unusedX = 0;
      int unusedY = 0;
      int unusedW = 0;
      int unusedH = 0;
      this.paintScene(graphics);
      this.paintEntities(graphics);
      this.frameCounters[0]++;
      // frameCounters[0] wraps to 1 after 3600 ticks and carries into frameCounters[8].
      if (this.frameCounters[0] > 3600) {
         this.frameCounters[0] = 1;
         this.frameCounters[8]++;
      }

      int shake = 0;
      // While the player is hit, the HUD jitters between offsets 0 and -1 on alternate ticks.
      if (this.blinkTimer[0] > 0) {
         shake = 0 - this.frameCounter % 2;
      }

      // Bars are one pixel per 40 points, so a maximum of 2000 draws a 50-px bar. The fill scales
      // current over maximum: 1000 of 2000 fills 25 px.
      int healthBarWidth = this.heroStats[0] / 40;
      int spiritBarWidth = this.heroStats[2] / 40;
      graphics.setColor(0);
      graphics.fillRect(shake + 3 + 26, 4, healthBarWidth, 5);
      graphics.fillRect(shake + 3 + 26, 10, spiritBarWidth, 5);
      this.drawImageRegion(graphics, this.uiImages[0], shake + 3, 3, 0, 32, 31, 21);
      this.drawImageRegion(graphics, this.uiImages[0], shake + 3 + 26 + healthBarWidth, 3, 31, 32, 6, 7);
      this.drawImageRegion(graphics, this.uiImages[0], shake + 3 + 26 + spiritBarWidth, 9, 31, 32, 6, 7);
      if (this.health[0] > 0) {
         int fill = this.health[0] * healthBarWidth / this.heroStats[0];
         graphics.setColor(214, 0, 0);
         graphics.fillRect(shake + 3 + 26, 5, fill, 3);
         graphics.setColor(255, 82, 107);
         graphics.drawLine(shake + 3 + 26, 6, shake + 3 + 26 + fill, 6);
      }

      if (this.heroStats[1] > 0) {
         int fill = this.heroStats[1] * spiritBarWidth / this.heroStats[2];
         graphics.setColor(90, 132, 33);
         graphics.fillRect(shake + 3 + 26, 11, fill, 3);
         graphics.setColor(140, 198, 57);
         graphics.drawLine(shake + 3 + 26, 12, shake + 3 + 26 + fill, 12);
      }

      // The arrow shows while the player is left of the section start. It blinks, visible on 4 of
      // every 6 ticks.
      if (this.entityX[0] < sectionBounds[this.stageIndex][this.sectionIndex + 1] * 16
         && this.frameCounters[0] % 6 >= 1
         && this.frameCounters[0] % 6 <= 4) {
         this.drawImageRegion(graphics, this.uiImages[0], this.getWidth() - 26, 6, 37, 32, 24, 16);
      }

      if (this.stageIndex == 1 || this.stageIndex == 3 || this.stageIndex == 5) {
         this.paintWaves(graphics);
      }

      if (this.bossOneActive || this.bossTwoActive || this.bossThreeActive) {
         if (this.bossOneActive) {
            graphics.drawImage(this.portraitImages[1], 10, this.getHeight() - 45, 0);
         } else if (this.bossTwoActive) {
            graphics.drawImage(this.portraitImages[2], 10, this.getHeight() - 45, 0);
         } else if (this.bossThreeActive) {
            graphics.drawImage(this.portraitImages[3], 10, this.getHeight() - 45, 0);
         }

         graphics.setColor(0);
         graphics.fillRect(9, this.getHeight() - 15, 102, 7);
         if (this.health[40] > 0) {
            graphics.setColor(255, 0, 0);
            int percent;
            // The cap keeps the red fill inside the 102-px frame when health exceeds the computed
            // maximum.
            if ((percent = this.health[40] * 100 / this.getMaxHealth(40)) > 100) {
               percent = 100;
            }

            graphics.fillRect(10, this.getHeight() - 14, percent, 5);
         }
      }

      // The player position is recorded after drawing.
      this.heroStats[3] = this.entityX[0];
      this.heroStats[4] = this.entityY[0];
   }

   private void drawPanel(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(6488064);
      graphics.fillRoundRect(x, y, width, height, 8, 8);
      graphics.setColor(16750848);
      graphics.drawRoundRect(x - 1, y, width - 1, height - 1, 8, 8);
      graphics.drawRoundRect(x + 1, y, width - 1, height - 1, 8, 8);
      this.drawImageRegion(graphics, this.uiImages[0], x - 1, y - 1, 44, 60, 8, 8);
      this.drawImageRegion(graphics, this.uiImages[0], x - 1, y + height - 7, 44, 68, 8, 8);
      this.drawImageRegion(graphics, this.uiImages[0], x + width - 7, y - 1, 52, 60, 8, 8);
      this.drawImageRegion(graphics, this.uiImages[0], x + width - 7, y + height - 7, 52, 68, 8, 8);
   }

   // Draws the whole image, mirrored horizontally when mirror is not 0.
   private void drawSprite(Graphics graphics, Image image, int x, int y, int mirror) {
      if (mirror == 0) {
         graphics.drawImage(image, x, y, 20);
         return;
      }

      // Transform 2 is Sprite.TRANS_MIRROR; anchor 20 is TOP|LEFT.
      graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, 20);
   }

   private void drawImageRegion(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
      // The clip confines drawing to the destination rectangle, and the whole image is shifted so
      // the source region lands at x,y. Any earlier clip is replaced by the full screen
      // afterwards.
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - srcX, y - srcY, 20);
      graphics.setClip(0, 0, this.getWidth(), this.getHeight());
   }

   private void drawDigit(Graphics graphics, int x, int y, int digit) {
      // Digits sit 6 px apart on the top row of the HUD image; digit 7 is read from x = 42.
      this.drawImageRegion(graphics, this.uiImages[0], x, y, digit * 6, 0, 6, 9);
   }

   private void drawOutlinedString(Graphics graphics, String text, int x, int y, Font font, int color, int anchor) {
      graphics.setFont(font);
      graphics.setColor(0);
      // Four black copies offset by one pixel form the outline under the coloured text. The font
      // and colour stay set afterwards.
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   // Draws lineCount lines of text, each line terminated by '&'.
   private void drawTextLines(Graphics graphics, String text, int lineCount, int x, int y, int lineHeight, int anchor) {
      int start = -1;

      for (int line = 0; line < lineCount; line++) {
         // Each pass steps over the '&' that ended the previous line. For example, "ab&cd&" with
         // lineCount 2 draws "ab" and "cd". Every line needs its own '&': without it indexOf gives
         // -1 and substring throws.
         start++;
         this.drawOutlinedString(
            graphics, text.substring(start, start = text.indexOf("&", start)), x, y + line * lineHeight, Font.getFont(0, 0, 8), 16777215, anchor
         );
      }
   }

   private void clearScreen(Graphics graphics, int color) {
      // The clip is reset first so the fill covers the whole screen.
      graphics.setClip(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(color);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setFont(Font.getFont(0, 0, 8));
   }

   private void initStage() {
      for (int row = 0; row < 6; row++) {
         for (int col = 0; col < 11; col++) {
            // Defaults are copied element by element, so changes during play leave
            // defaultWaveTriggers intact.
            this.waveTriggers[row][col] = defaultWaveTriggers[row][col];
         }
      }

      this.shakeTimerX = 0;
      this.shakeTimerY = 0;
      this.mapLeft = 0;
      this.scrollY = 10;
      // Near tiles are 32 px wide, and one spare tile covers scrolling. A width of 176 gives
      // 175/32 + 2 = 7 tiles. The arrays hold 9 near and 8 far tiles, so widths above 256 overflow
      // nearTileX.
      this.nearColumns = (this.getWidth() - 1) / 32 + 2;

      for (int tile = 0; tile < this.nearColumns; tile++) {
         this.nearTileX[tile] = tile * 32;
         this.nearTileIndex[tile] = tile % this.nearColumns;
      }

      this.bgCols = this.getWidth() / 44 + 3;

      for (int tile = 0; tile < this.bgCols; tile++) {
         this.bgX[tile] = tile * 44;
         this.bgIndex[tile] = tile % this.bgCols;
      }

      this.bossOneActive = false;
      this.bossTwoActive = false;
      this.bossThreeActive = false;
      this.advanceStage = false;
      // Higher settings[0] shortens the delay: 2 gives 110 and 5 gives 20.
      this.frameDelay = (5 - this.settings[0]) * 30 + 20;
      // Stats are refreshed before health and spirit are filled, so both start at the new maximum.
      this.updateLevelStats();
      this.health[0] = this.heroStats[0];
      this.heroStats[1] = this.heroStats[2];
      this.skillLevels[0] = 0;
      this.selectedIndex = -1;
      // Stage 999 survives only when no resume is saved. In that case the method returns below
      // before resetting the camera, entities or section.
      if (this.endingShown || this.stageIndex != 999) {
         this.stageIndex = this.stageProgress[0];
      }

      this.frameCounters[0] = 0;

      for (int skill = 0; skill < 8; skill++) {
         for (int slot = 0; slot < 2; slot++) {
            this.offsets[skill][slot] = 0;
         }
      }

      if (this.stageIndex == 999) {
         return;
      }

      this.scrollX = 0;
      this.sectionIndex = 0;

      // Slot 0 is not cleared here; section records of type 10 place it in initSection.
      for (int entity = 1; entity < 60; entity++) {
         this.clearEntity(entity);
      }

      this.eventScript = this.loadStageData();
      this.initSection();
      this.skillCaps[0] = 4;
      this.skillCaps[1] = 10;
      this.skillCaps[2] = 10;
      this.skillCaps[3] = 10;
      this.skillCaps[4] = 10;
      this.skillCaps[5] = 10;
      this.skillCaps[6] = 10;
      this.skillCaps[7] = 10;
      this.loadStageAddData();

      for (int particle = 0; particle < 80; particle++) {
         this.particleY[particle] = this.randomRange(0, 256);
         this.particleAlpha[particle] = this.randomRange(0, this.getHeight());
         this.particleX[particle] = 0;
         this.particleLife[particle] = this.randomRange(1, 3);
      }
   }

   // Places the objects of the current section; each record is 5 bytes: section, column, row, type, parameter.
   private void initSection() {
      // sectionBounds rows are in 16-px columns. Entry section+1 is where the current section
      // starts, and entry section+2 is where it ends.
      this.mapRight = sectionBounds[this.stageIndex][this.sectionIndex + 2] * 16;
      this.maxScroll = this.mapRight - this.getWidth();
      // This centres a 106-px play field vertically. A height of 208 with scrollY 10 gives
      // groundY 10+40+51 = 101 and bottomY 40+51+90 = 181.
      this.groundY = this.scrollY + 40 + (this.getHeight() - 106) / 2;
      this.bottomY = 40 + (this.getHeight() - 106) / 2 + 90;
      this.sectionKills = 0;

      // Records for other sections are skipped, and trailing bytes that do not fill a whole record
      // are ignored. Positions are (section start + column)*16 and groundY + row*16.
      for (int record = 0; record < this.eventScript.length / 5; record++) {
         if (this.eventScript[record * 5] == this.sectionIndex) {
            switch (this.eventScript[record * 5 + 3]) {
               case 10:
                  this.initEntity(
                     0,
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               case 20:
               case 21:
               case 22: {
                  int unusedFlag = 0;
                  if (this.eventScript[record * 5 + 3] == 20) {
                     this.bossOneActive = true;
                     if (this.dialogPending) {
                        // Clearing dialogPending means later boss records skip the intro until it
                        // is set true again.
                        this.dialogPending = !this.bossOneActive;
                        if (this.stageIndex == 5) {
                           this.bossTalkId = 6;
                        } else {
                           this.bossTalkId = 0;
                        }

                        this.setScreen(-1, 200);
                     }
                  } else if (this.eventScript[record * 5 + 3] == 21) {
                     this.bossTwoActive = true;
                     if (this.dialogPending) {
                        this.dialogPending = !this.bossTwoActive;
                        if (this.stageIndex == 5) {
                           this.bossTalkId = 7;
                        } else {
                           this.bossTalkId = 2;
                        }

                        this.setScreen(-1, 200);
                     }
                  } else {
                     this.bossThreeActive = true;
                     if (this.dialogPending) {
                        this.dialogPending = !this.bossThreeActive;
                        this.bossTalkId = 4;
                        this.setScreen(-1, 200);
                     }
                  }

                  // Slot 40 always holds the boss, and drawHud reads its health for the boss bar.
                  this.initEntity(
                     40,
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               }
               case 31:
               case 32:
               case 33:
               case 34:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               case 35:
               case 36:
               case 37:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               case 40:
               case 41:
               case 42:
               case 43:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               case 50:
               case 51:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               case 60:
               case 61:
               case 62:
               case 63:
               case 64:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.eventScript[record * 5 + 3],
                     (sectionBounds[this.stageIndex][this.sectionIndex + 1] + this.eventScript[record * 5 + 1]) * 16,
                     this.groundY + this.eventScript[record * 5 + 2] * 16,
                     this.eventScript[record * 5 + 4]
                  );
                  break;
               default:
                  this.clearEntity(this.findEntitySlot(0));
                  break;
            }
         }
      }

      // The draw order is reset to slot order after placement.
      for (int entity = 0; entity < 60; entity++) {
         this.drawOrder[entity] = entity;
      }
   }

   private void endGame(boolean finished) {
      if (finished) {
         this.cameraFollow = true;
         this.setScreen(-1, 23);
         return;
      }

      this.stageIndex = 0;
      this.sectionIndex = 0;
      // Progress is reset before saveProgress, so the save starts over at stage 0.
      this.stageProgress[0] = 0;
      this.health[0] = this.heroStats[0];
      this.heroStats[1] = this.heroStats[2];
      this.writeSave();
      this.setScreen(0, 3);
   }

   // Spawns the wave matching the current stage, section and trigger; each record is 6 bytes:
   // stage, section, type, count, side, trigger.
   private void spawnWave(int trigger) {
      for (int record = 0; record < this.waveData.length / 6; record++) {
         if (this.stageIndex == this.waveData[record * 6 + 0]
            && this.sectionIndex == this.waveData[record * 6 + 1]
            && trigger == this.waveData[record * 6 + 5]) {
            for (int n = 0; n < this.waveData[record * 6 + 3]; n++) {
               int slot = this.findEntitySlot(0);
               if (this.waveData[record * 6 + 4] == 0) {
                  // Side 0 enters 16 px past the right edge of the view and side 1 enters 16 px
                  // left of it. Enemies stack two per row: n = 0,1 use row 1 and n = 2,3 use row
                  // 2.
                  this.initEntity(slot, this.waveData[record * 6 + 2], this.scrollX + this.getWidth() + 16, this.groundY + (1 + n / 2) * 16, 0);
               } else if (this.waveData[record * 6 + 4] == 1) {
                  this.initEntity(slot, this.waveData[record * 6 + 2], this.scrollX - 16, this.groundY + (1 + n / 2) * 16, 0);
               }
            }
         }
      }
   }

   private void initEntity(int slot, int type, int x, int y, int param) {
      this.entityType[slot] = type;
      this.entityX[slot] = x;
      this.entityY[slot] = y;
      this.actorState[slot] = 10;
      this.actorTimer[slot] = 0;
      this.direction[slot] = 2;
      this.heightAboveGround[slot] = 0;
      this.actorFrame[slot] = 0;
      this.facing[slot] = 2;
      this.effectTimer[slot] = 0;
      this.blinkTimer[slot] = 0;
      this.entityExtra[slot] = param;
      switch (this.entityType[slot]) {
         // Type 10 never sets health, so the player's health carries over when a section
         // places it again. Types not listed keep the width and health already in the slot.
         case 10:
            this.actorWidth[slot] = 28;
            this.direction[slot] = 1;
            this.facing[slot] = 1;
            return;
         case 20:
         case 21:
         case 22:
            this.actorWidth[slot] = 23;
            // getMaxHealth reads entityType[slot], so the type must be stored before this call.
            this.health[slot] = this.getMaxHealth(slot);
            return;
         case 31:
         case 32:
         case 33:
         case 34:
            this.actorWidth[slot] = 22;
            this.health[slot] = this.getMaxHealth(slot);
            return;
         case 35:
         case 36:
         case 37:
            this.actorWidth[slot] = 20;
            this.health[slot] = this.getMaxHealth(slot);
            return;
         case 40:
         case 41:
         case 42:
         case 43:
            this.actorWidth[slot] = 18;
            this.health[slot] = this.getMaxHealth(slot);
            return;
         case 50:
         case 51:
            this.actorWidth[slot] = 20;
            // Width is set twice; 10 is the value that remains.
            this.health[slot] = 1;
            this.actorTimer[slot] = -1;
            this.direction[slot] = -1;
            this.heightAboveGround[slot] = -1;
            this.actorWidth[slot] = 10;
            this.facing[slot] = -1;
            this.health[slot] = 1;
            return;
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
            this.actorWidth[slot] = 20;
            this.health[slot] = 1;
            break;
         default:
            break;
      }
   }

   // Base health of the entity's type, scaled by the difficulty level.
   private int getMaxHealth(int slot) {
      int health = 0;
      switch (this.entityType[slot]) {
         case 20:
         case 21:
         case 22:
            // Bosses use entries 11..13 and gain a third per difficulty level: base 300 at level 1
            // is 300*4/3 = 400. Ordinary enemies use entries 0..10 and gain 10% per level: base
            // 200 at level 2 is 240. Other types get 0. Division truncates.
            health = baseHealth[11 + this.entityType[slot] - 20] * (3 + this.stageProgress[1] * 1) / 3;
            break;
         case 31:
         case 32:
         case 33:
         case 34:
            health = baseHealth[this.entityType[slot] - 31] * (100 + this.stageProgress[1] * 10) / 100;
            break;
         case 35:
         case 36:
         case 37:
            health = baseHealth[4 + this.entityType[slot] - 35] * (100 + this.stageProgress[1] * 10) / 100;
            break;
         case 40:
         case 41:
         case 42:
         case 43:
            health = baseHealth[7 + this.entityType[slot] - 40] * (100 + this.stageProgress[1] * 10) / 100;
            break;
         default:
            break;
      }

      return health;
   }

   private void initProjectile(int slot, int type, int x, int y, int param) {
      this.entityType[slot] = type;
      this.entityX[slot] = x;
      this.entityY[slot] = y;
      this.actorState[slot] = 42;
      this.actorTimer[slot] = 15;
      this.direction[slot] = 0;
      this.heightAboveGround[slot] = 10;
      this.actorWidth[slot] = 1;
      this.actorFrame[slot] = 0;
      this.facing[slot] = 0;
      this.effectTimer[slot] = 1;
      this.blinkTimer[slot] = 0;
      this.health[slot] = 0;
      this.entityExtra[slot] = param;
   }

   private void clearEntity(int slot) {
      this.entityType[slot] = 0;
      // An x of -1 marks the slot as free for findEntitySlot. health is left as it was.
      this.entityX[slot] = -1;
      this.entityY[slot] = -1;
      this.actorState[slot] = -1;
      this.actorTimer[slot] = -1;
      this.direction[slot] = -1;
      this.heightAboveGround[slot] = -1;
      this.actorWidth[slot] = -1;
      this.actorFrame[slot] = -1;
      this.facing[slot] = -1;
      this.effectTimer[slot] = -1;
      this.entityExtra[slot] = -1;
      this.blinkTimer[slot] = 0;
   }

   // Mode 0: slot with the smallest x among slots 1..40; mode 1: number of ordinary enemies.
   private int findEntitySlot(int mode) {
      int result;
      if (mode == 0) {
         result = 1;
      } else {
         result = 0;
      }

      for (int slot = 1; slot < 41; slot++) {
         if (mode == 0) {
            if (this.entityX[result] > this.entityX[slot]) {
               result = slot;
            }
         } else if (mode == 1 && this.entityType[slot] >= 31 && this.entityType[slot] <= 43) {
            result++;
         }
      }

      return result;
   }

    /**
     * One game tick, in this order: per-slot frame and blinkTimer upkeep, then the player (slot 0),
     * then slots 1 to 59, then the periodic wave. actorState holds the state and actorTimer counts
     * its frames down, so each sequence reads from the highest timer case to the lowest.
     */
    private void updateGame()
    {
        // Idle slots (state 10) have their frame reset to 0 every tick.
        for(int slot = 0; slot < 60; slot++)
        {
            if(actorState[slot] == 10)
                actorFrame[slot] = 0;
            // Only slots below 41 have cooldowns counted down here. Slots 41 to 59 keep theirs.
            if(slot < 41 && blinkTimer[slot] > 0)
                blinkTimer[slot]--;
        }

        // activeSlot is 0 while the player runs. It is reassigned for each slot in the loop below
        // before any state code runs.
        activeSlot = 0;
        // Player (slot 0); states that leave the switch with a plain break share the frame sequence after it
        player:
        {
            // The player runs its state only while its timer is positive. At 0 it drops to idle
            // 10, or to state 11 for 15 frames if a slot was selected.
            if(actorTimer[0] > 0)
            {
                switch(actorState[0])
                {
                case 11: // '\013'
                    actorFrame[0] = 1;
                    actorTimer[0]--;
                    break player;

                case 12: // '\f'
                    updateWalk();
                    break player;

                case 13: // '\r'
                    // After the increment, frames alternate between 5 and 6.
                    actorFrame[0]++;
                    if(actorFrame[0] > 6)
                        actorFrame[0] = 5;
                    switch(direction[0])
                    {
                    case 1: // '\001'
                        // Speed falls with the timer: a timer of 10 moves 7 px, 1 moves 2 px. x
                        // stays within mapLeft + 10 .. mapRight - 10 and y within groundY ..
                        // bottomY.
                        entityX[0] += actorTimer[0] / 2 + 2;
                        if(entityX[0] > mapRight - 10)
                            entityX[0] = mapRight - 10;
                        break;

                    case 2: // '\002'
                        entityX[0] -= actorTimer[0] / 2 + 2;
                        if(entityX[0] < mapLeft + 10)
                            entityX[0] = mapLeft + 10;
                        break;

                    case 3: // '\003'
                        entityY[0] -= actorTimer[0] / 2 + 2;
                        if(entityY[0] < groundY)
                            entityY[0] += groundY - entityY[0];
                        break;

                    case 4: // '\004'
                        entityY[0] += actorTimer[0] / 2 + 2;
                        if(entityY[0] > bottomY)
                            entityY[0] -= entityY[0] - bottomY;
                        break;
                    }
                    actorTimer[0]--;
                    break player;

                case 20: // '\024'
                case 21: // '\025'
                    updateDash();
                    break player;

                case 22: // '\026'
                    actorFrame[0] = 13;
                    heightAboveGround[0]--;
                    actorTimer[0]--;
                    if(actorTimer[0] < 2)
                    {
                        for(int i = 0; i < 15; i++)
                            hitPlayerFlags[i] = 0;

                        actorState[0] = 10;
                        heightAboveGround[0] = 0;
                    }
                    break player;

                case 44: // ','
                    // Only the last four frames move, always to the left: 4 + 3 + 2 + 1 = 10 px.
                    if(actorTimer[0] < 5)
                    {
                        actorFrame[0] = 7;
                        entityX[0] -= actorTimer[0];
                        clampPosition(0);
                        actorTimer[0]--;
                        break player;
                    }
                    actorTimer[0]--;
                    break player;

                case 48: // '0'
                    if(actorTimer[0] == 1)
                    {
                        actorFrame[0] = 10;
                        // The item's type must be read before clearEntity wipes the slot.
                        // pickupSlot holds that slot index here, not an animation frame, and is
                        // reset to 0 afterwards.
                        if(entityType[pickupSlot] == 71)
                            health[0] += 400;
                        else
                            health[0] += 200;
                        // Healing is capped at heroStats[0].
                        if(health[0] > heroStats[0])
                            health[0] = heroStats[0];
                        pickupFound = false;
                        clearEntity(pickupSlot);
                        pickupSlot = 0;
                    }
                    actorTimer[0]--;
                    break player;

                case 51: // '3'
                    // A plain break (states 51 and 53) reaches the shared sequence after the
                    // switch, which also does the decrement. All other states leave with break
                    // player.
                    break;

                case 52: // '4'
                    // The timer counts down, so frame 11 with effectTimer 1 comes one tick before
                    // resolveAttack at 3.
                    switch(actorTimer[0])
                    {
                    case 3: // '\003'
                        resolveAttack(actorState[0]);
                        // fall through

                    case 1: // '\001'
                    case 2: // '\002'
                        actorFrame[0] = 6;
                        break;

                    case 4: // '\004'
                        actorFrame[0] = 11;
                        effectTimer[0] = 1;
                        break;
                    }
                    actorTimer[0]--;
                    break player;

                case 53: // '5'
                    // The lunge covers 16 + 12 + 8 + 4 = 40 px over timers 4 to 1 in the facing
                    // direction.
                    if(actorTimer[0] < 5)
                        switch(facing[0])
                        {
                        case 1: // '\001'
                            entityX[0] += actorTimer[0] * 4;
                            if(entityX[0] > mapRight - 10)
                                entityX[0] = mapRight - 10;
                            break;

                        case 2: // '\002'
                            entityX[0] -= actorTimer[0] * 4;
                            if(entityX[0] < mapLeft + 10)
                                entityX[0] = mapLeft + 10;
                            break;
                        }
                    // The current screenId is saved in resumeScreen before being replaced by 24.
                    // The same pattern saves it before 25 in states 54 and 70.
                    if(actorTimer[0] == 3)
                    {
                        attackInRange();
                        resumeScreen = screenId;
                        screenId = 24;
                        effectTimer[0] = 2;
                    }
                    break;

                case 54: // '6'
                    switch(facing[0])
                    {
                    case 1: // '\001'
                        // Moves timer + 1 px each tick, so 6 px at timer 5 down to 2 px at timer
                        // 1.
                        entityX[0] += actorTimer[0] + 1;
                        if(entityX[0] > mapRight - 10)
                            entityX[0] = mapRight - 10;
                        break;

                    case 2: // '\002'
                        entityX[0] -= actorTimer[0] + 1;
                        if(entityX[0] < mapLeft + 10)
                            entityX[0] = mapLeft + 10;
                        break;
                    }
                    switch(actorTimer[0])
                    {
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                        actorFrame[0] = 12;
                        break;

                    case 4: // '\004'
                        actorFrame[0] = 12;
                        resolveAttack(actorState[0]);
                        break;

                    case 5: // '\005'
                        actorFrame[0] = 1;
                        repaint();
                        resumeScreen = screenId;
                        screenId = 25;
                        break;
                    }
                    actorTimer[0]--;
                    break player;

                case 70: // 'F'
                    // Read from 20 downward: height -1, then +60 on each of 17, 16 and 15 (59,
                    // 119, 179), then reset to 60 at 11, -2 at 10 and 0 at 9.
                    switch(actorTimer[0])
                    {
                    case 9: // '\t'
                        heightAboveGround[0] = 0;
                        effectTimer[0] = 4;
                        break;

                    case 10: // '\n'
                        heightAboveGround[0] = -2;
                        actorFrame[0] = 10;
                        shakeTimerX = 10;
                        break;

                    case 11: // '\013'
                        heightAboveGround[0] = 60;
                        actorFrame[0] = 10;
                        break;

                    case 15: // '\017'
                    case 16: // '\020'
                    case 17: // '\021'
                        heightAboveGround[0] += 60;
                        actorFrame[0] = 9;
                        break;

                    case 20: // '\024'
                        actorFrame[0] = 7;
                        heightAboveGround[0] = -1;
                        repaint();
                        resumeScreen = screenId;
                        screenId = 25;
                        break;
                    }
                    actorTimer[0]--;
                    break player;

                case 82: // 'R'
                    // At timer 20 a selected slot is sent to the state 42 fall for 15 frames.
                    // Above 12, blinkTimer[0] takes 0 to 2 from frameCounter.
                    if(actorTimer[0] == 20)
                    {
                        if(selectedIndex > -1)
                        {
                            actorState[selectedIndex] = 42;
                            actorTimer[selectedIndex] = 15;
                            selectedIndex = -1;
                        }
                    } else
                    if(actorTimer[0] > 12)
                        blinkTimer[0] = frameCounter % 3;
                    else
                        actorFrame[0] = 14;
                    // The last frame is not decremented, so the timer stays at 1 once screen 28 is
                    // set.
                    if(actorTimer[0] <= 1)
                    {
                        cameraFollow = false;
                        screenId = 28;
                        setSoftKeys(CMD_OK, NONE);
                        stopMusic();
                        playMusic(4);
                    } else
                    {
                        actorTimer[0]--;
                    }
                    // Only the first frames of a run are slowed by 100 ms.
                    if(frameCounter < 9)
                        sleepMillis(100);
                    break player;

                default:
                    break player;
                }
                // Shared by states 51 and 53, reading from timer 5 down: frame 6, then frame 8
                // with resolveAttack, then frame 7, then frame 0.
                switch(actorTimer[0])
                {
                case 1: // '\001'
                case 2: // '\002'
                    actorFrame[0] = 0;
                    break;

                case 3: // '\003'
                    actorFrame[0] = 7;
                    break;

                case 4: // '\004'
                    actorFrame[0] = 8;
                    resolveAttack(actorState[0]);
                    break;

                case 5: // '\005'
                    actorFrame[0] = 6;
                    break;
                }
                actorTimer[0]--;
            } else
            {
                if(selectedIndex > -1)
                {
                    actorState[0] = 11;
                    actorTimer[0] = 15;
                } else
                {
                    actorState[0] = 10;
                }
                heightAboveGround[0] = 0;
            }
        }

        for(int slot = 1; slot < 60; slot++)
        {
            // The selected slot is skipped once its timer has run out, so updateAi does
            // not pick a new action for it.
            if(selectedIndex == slot && actorTimer[slot] <= 0)
                continue;
            // In screen 13 the loop jumps straight to slot 59, so only that slot is updated and
            // the loop ends after it.
            if(screenId == 13)
                slot = 59;
            activeSlot = slot;
            // An expired timer means no state runs this tick. updateAi chooses the next one.
            if(actorTimer[activeSlot] <= 0)
            {
                updateAi(activeSlot);
                continue;
            }
            switch(actorState[activeSlot])
            {
            case 10: // '\n'
                actorTimer[activeSlot]--;
                break;

            case 12: // '\f'
                updateWalk();
                break;

            case 20: // '\024'
                updateDash();
                break;

            case 40: // '('
                cameraFollow = false;
                if(actorTimer[activeSlot] < 14)
                {
                    if(actorTimer[activeSlot] == 13)
                        effectTimer[activeSlot] = 1;
                    // Facing 1 pushes the slot left and facing 2 pushes it right. Types below 50
                    // slide; types 50 to 69 get one shove into state 47; types 70 and above are
                    // not moved.
                    if(facing[activeSlot] == 1)
                    {
                        if(entityType[activeSlot] < 50)
                        {
                            // Hitting within 5 px of the visible edge pins the slot there, deals
                            // derivedStats[4] and starts the state 42 fall for 30 frames.
                            if(entityX[activeSlot] - scrollX < 5)
                            {
                                entityX[activeSlot] = scrollX + 5;
                                actorState[activeSlot] = 42;
                                actorTimer[activeSlot] = 30;
                                takeDamage(activeSlot, derivedStats[4]);
                            } else
                            {
                                entityX[activeSlot] -= actorTimer[activeSlot] * 4;
                                clampPosition(activeSlot);
                                // scrollFlags[0] == 1 lets this knockback scroll the view once. The
                                // flag is then cleared, so later ticks do not scroll.
                                if(scrollFlags[0] == 1)
                                {
                                    scrollX -= actorTimer[activeSlot];
                                    clampScroll();
                                    scrollFlags[0] = 0;
                                }
                            }
                        } else
                        if(entityType[activeSlot] < 70 && actorState[activeSlot] != 47)
                        {
                            entityX[activeSlot] -= actorTimer[activeSlot] * 2;
                            actorState[activeSlot] = 47;
                            actorTimer[activeSlot] = 10;
                            heightAboveGround[activeSlot] = 10;
                            takeDamage(activeSlot, derivedStats[4]);
                        }
                    } else
                    if(entityType[activeSlot] < 50)
                    {
                        if(entityX[activeSlot] - scrollX > getWidth() - 5)
                        {
                            entityX[activeSlot] = (getWidth() + scrollX) - 5;
                            actorState[activeSlot] = 42;
                            actorTimer[activeSlot] = 30;
                            takeDamage(activeSlot, derivedStats[4]);
                        } else
                        {
                            entityX[activeSlot] += actorTimer[activeSlot] * 4;
                            clampPosition(activeSlot);
                            if(scrollFlags[0] == 1)
                            {
                                scrollX += actorTimer[activeSlot];
                                clampScroll();
                                scrollFlags[0] = 0;
                            }
                        }
                    } else
                    if(entityType[activeSlot] < 70 && actorState[slot] != 47)
                    {
                        entityX[activeSlot] += actorTimer[activeSlot] * 2;
                        actorState[activeSlot] = 47;
                        actorTimer[activeSlot] = 10;
                        heightAboveGround[activeSlot] = 10;
                        takeDamage(activeSlot, derivedStats[4]);
                    }
                    switch(entityType[activeSlot])
                    {
                    case 10: // '\n'
                        actorFrame[activeSlot]++;
                        if(actorFrame[activeSlot] > 4)
                            actorFrame[activeSlot] = 1;
                        break;

                    default:
                        actorFrame[activeSlot] = 5;
                        break;
                    }
                }
                actorTimer[activeSlot]--;
                break;

            case 41: // ')'
                switch(actorTimer[activeSlot])
                {
                case 16: // '\020'
                    heightAboveGround[activeSlot] = 2;
                    break;

                case 17: // '\021'
                    heightAboveGround[activeSlot] = 3;
                    break;

                case 18: // '\022'
                    heightAboveGround[activeSlot] = -5;
                    shakeTimerX = 5;
                    takeDamage(activeSlot, derivedStats[5]);
                    if(activeSlot < 41)
                    {
                        // The splash only happens when the struck slot is below 41. It reaches
                        // every other slot 1 to 40 of type above 22, stuns it in state 60 and
                        // deals derivedStats[8] to it.
                        for(int other = 1; other < 41; other++)
                        {
                            if(entityType[other] <= 22)
                                continue;
                            if(other != activeSlot)
                            {
                                actorState[other] = 60;
                                actorTimer[other] = randomRange(6, 18);
                                effectTimer[other] = 1;
                                takeDamage(other, derivedStats[8]);
                            }
                            // This also catches the struck slot itself, which took derivedStats[5]
                            // just above. Any slot of type above 22 left at zero health goes into
                            // the state 42 fall for 19 frames.
                            if(health[other] <= 0)
                            {
                                actorState[other] = 42;
                                actorTimer[other] = 19;
                            }
                        }

                    }
                    break;

                case 19: // '\023'
                    heightAboveGround[activeSlot] = 0;
                    actorFrame[activeSlot] = 6;
                    break;

                case 20: // '\024'
                    heightAboveGround[activeSlot] /= 2;
                    actorFrame[activeSlot] = 5;
                    break;

                default:
                    heightAboveGround[activeSlot] = 0;
                    break;
                }
                // Only the first ticks above 15 drift the slot by half the timer. The left bound
                // here is a fixed 10, not mapLeft + 10.
                if(actorTimer[activeSlot] > 15)
                    if(facing[activeSlot] == 2)
                    {
                        entityX[activeSlot] += actorTimer[activeSlot] / 2;
                        if(entityX[activeSlot] > mapRight - 10)
                            entityX[activeSlot] = mapRight - 10;
                    } else
                    {
                        entityX[activeSlot] -= actorTimer[activeSlot] / 2;
                        if(entityX[activeSlot] < 10)
                            entityX[activeSlot] = 10;
                    }
                actorTimer[activeSlot]--;
                break;

            case 42: // '*'
                switch(entityType[activeSlot])
                {
                case 10: // '\n'
                    actorFrame[activeSlot]++;
                    if(actorFrame[activeSlot] > 4)
                        actorFrame[activeSlot] = 1;
                    break;

                default:
                    actorFrame[activeSlot] = 5;
                    break;
                }
                // The three shake frames net zero: -2 + 3 - 1 = 0 (mirrored for the other facing).
                // The slot ends where it started.
                if(actorTimer[activeSlot] == 30)
                {
                    if(facing[activeSlot] == 1)
                        entityX[activeSlot] -= 2;
                    else
                        entityX[activeSlot] += 2;
                } else
                if(actorTimer[activeSlot] == 29)
                {
                    if(facing[activeSlot] == 1)
                        entityX[activeSlot] += 3;
                    else
                        entityX[activeSlot] -= 3;
                } else
                if(actorTimer[activeSlot] == 28)
                {
                    if(facing[activeSlot] == 1)
                        entityX[activeSlot]--;
                    else
                        entityX[activeSlot]++;
                } else
                if(actorTimer[activeSlot] < 20)
                {
                    // The fall speeds up as the timer drops: 19 gives 4, 18 gives 5 and so on.
                    // Going below zero lands the slot and hands it to state 80 for 10 frames.
                    heightAboveGround[activeSlot] -= 23 - actorTimer[activeSlot];
                    if(heightAboveGround[activeSlot] < 0)
                    {
                        heightAboveGround[activeSlot] = -2;
                        cameraFollow = true;
                        actorFrame[activeSlot] = 6;
                        actorState[activeSlot] = 80;
                        actorTimer[activeSlot] = 10;
                    }
                    hasRanged = false;
                }
                clampPosition(activeSlot);
                actorTimer[activeSlot]--;
                break;

            case 45: // '-'
            case 46: // '.'
                {
                    // Both values are taken before anything moves. The wall branches below
                    // overwrite actorState with 42 before choosing the damage, so heavyHit must be
                    // read first. The saved x is the slot's own position before this tick's shove,
                    // which pushNeighbours receives.
                    int previousPlayerX = entityX[activeSlot];
                    // state 46 doubles the wall-hit damage
                    boolean heavyHit = actorState[activeSlot] == 46;
                    cameraFollow = false;
                    if(actorTimer[activeSlot] < 14)
                    {
                        if(actorTimer[activeSlot] == 13)
                            effectTimer[activeSlot] = 1;
                        if(facing[activeSlot] == 1)
                        {
                            if(entityX[activeSlot] - scrollX < 5)
                            {
                                entityX[activeSlot] = scrollX + 5;
                                actorState[activeSlot] = 42;
                                actorTimer[activeSlot] = 30;
                                if(heavyHit)
                                    takeDamage(activeSlot, derivedStats[4] * 2);
                                else
                                    takeDamage(activeSlot, derivedStats[4]);
                            } else
                            {
                                entityX[activeSlot] -= actorTimer[activeSlot] * 4;
                                clampPosition(activeSlot);
                                if(scrollFlags[0] == 1)
                                {
                                    scrollX -= actorTimer[activeSlot];
                                    clampScroll();
                                    scrollFlags[0] = 0;
                                }
                                if(actorState[activeSlot] == 46)
                                    heightAboveGround[activeSlot] += 7;
                            }
                        } else
                        if(entityX[activeSlot] - scrollX > getWidth() - 5)
                        {
                            entityX[activeSlot] = (getWidth() + scrollX) - 5;
                            actorState[activeSlot] = 42;
                            actorTimer[activeSlot] = 30;
                            if(heavyHit)
                                takeDamage(activeSlot, derivedStats[4] * 2);
                            else
                                takeDamage(activeSlot, derivedStats[4]);
                        } else
                        {
                            entityX[activeSlot] += actorTimer[activeSlot] * 4;
                            clampPosition(activeSlot);
                            if(scrollFlags[0] == 1)
                            {
                                scrollX += actorTimer[activeSlot];
                                clampScroll();
                                scrollFlags[0] = 0;
                            }
                            if(actorState[activeSlot] == 46)
                                heightAboveGround[activeSlot] += 7;
                        }
                        actorFrame[activeSlot] = 5;
                        if(screenId != 13)
                            knockBack(activeSlot, previousPlayerX);
                    }
                    actorTimer[activeSlot]--;
                    break;
                }

            case 47: // '/'
                if(actorTimer[activeSlot] >= 8)
                {
                    // The slide direction follows the player's facing, not this slot's.
                    if(facing[0] == 1)
                        entityX[activeSlot] += 2;
                    else
                        entityX[activeSlot] -= 2;
                    actorFrame[activeSlot] = 5;
                } else
                if(actorTimer[activeSlot] < 8 && actorTimer[activeSlot] >= 2)
                {
                    // Falls by 10 - timer (3 px at timer 7, 8 px at timer 2) and is held at -2
                    // once below zero.
                    heightAboveGround[activeSlot] -= 10 - actorTimer[activeSlot];
                    if(heightAboveGround[activeSlot] < 0)
                        heightAboveGround[activeSlot] = -2;
                    actorFrame[activeSlot] = 6;
                } else
                if(actorTimer[activeSlot] < 2)
                    if(entityExtra[activeSlot] == 1)
                        initProjectile(activeSlot, 70 + randomRange(0, 3) / 2, entityX[activeSlot], entityY[activeSlot] - 2, 2);
                    else
                        clearEntity(activeSlot);
                actorTimer[activeSlot]--;
                break;

            case 60: // '<'
            case 61: // '='
            case 62: // '>'
                {
                    actorFrame[activeSlot] = 3;
                    int step;
                    switch(actorTimer[activeSlot])
                    {
                    case 0: // '\0'
                        step = 0;
                        break;

                    case 1: // '\001'
                        step = 1;
                        break;

                    case 2: // '\002'
                        step = -2;
                        break;

                    case 3: // '\003'
                        step = 4;
                        break;

                    case 4: // '\004'
                        step = -3;
                        break;

                    default:
                        // Above 4, odd timers step +4 and even timers -4, so each pair cancels.
                        // The last frames 4..1 give -3 + 4 - 2 + 1 = 0, so the shake returns to
                        // its start.
                        if(actorTimer[activeSlot] % 2 > 0)
                            step = 4;
                        else
                            step = -4;
                        break;
                    }
                    if(facing[activeSlot] == 1)
                    {
                        entityX[activeSlot] += step;
                        if(entityX[activeSlot] > mapRight - 10)
                            entityX[activeSlot] = mapRight - 10;
                    } else
                    {
                        entityX[activeSlot] -= step;
                        if(entityX[activeSlot] < 10)
                            entityX[activeSlot] = 10;
                    }
                    actorTimer[activeSlot]--;
                    break;
                }

            case 71: // 'G'
                if(actorTimer[activeSlot] == 1)
                {
                    actorState[activeSlot] = 42;
                    // Starting state 42 at 27 rather than 30 skips its three shake frames (30, 29,
                    // 28). After this tick's decrement the next tick sees 26, and the fall starts
                    // seven ticks later at 19.
                    actorTimer[activeSlot] = 27;
                } else
                {
                    actorFrame[activeSlot] = 5;
                    heightAboveGround[activeSlot] += actorTimer[activeSlot] / 3;
                    // The horizontal drift is asymmetric: facing 2 moves timer / 4 to the right,
                    // otherwise the full timer to the left.
                    if(facing[activeSlot] == 2)
                        entityX[activeSlot] += actorTimer[activeSlot] / 4;
                    else
                        entityX[activeSlot] -= actorTimer[activeSlot];
                    clampPosition(activeSlot);
                }
                actorTimer[activeSlot]--;
                break;

            case 72: // 'H'
                if(actorTimer[activeSlot] == 1)
                {
                    actorState[activeSlot] = 42;
                    // As with state 71, the value 24 (23 after the decrement) enters state 42
                    // below its shake frames.
                    actorTimer[activeSlot] = 24;
                } else
                {
                    actorFrame[activeSlot] = 5;
                    heightAboveGround[activeSlot] += actorTimer[activeSlot];
                }
                actorTimer[activeSlot]--;
                break;

            case 80: // 'P'
                switch(actorTimer[activeSlot])
                {
                case 8: // '\b'
                    heightAboveGround[activeSlot] = 0;
                    // In screen 13 slot 59 is turned into type 31 in state 12 instead of this slot
                    // losing health.
                    if(screenId == 13)
                    {
                        entityType[59] = 31;
                        actorFrame[59] = 1;
                        actorState[59] = 12;
                        break;
                    }
                    health[activeSlot]--;
                    // Health drops by one only on the timer-8 frame. Reaching zero starts the
                    // 10-frame state 81 countdown that ends in clearEntity.
                    if(actorState[activeSlot] != 81 && health[activeSlot] <= 0)
                    {
                        heightAboveGround[activeSlot] = 0;
                        actorState[activeSlot] = 81;
                        actorTimer[activeSlot] = 10;
                        blinkTimer[activeSlot] = 10;
                        actorFrame[activeSlot] = 6;
                    }
                    break;

                case 9: // '\t'
                case 10: // '\n'
                    heightAboveGround[activeSlot] = 3;
                    break;
                }
                actorTimer[activeSlot]--;
                break;

            case 81: // 'Q'
                actorTimer[activeSlot]--;
                if(actorTimer[activeSlot] <= 0)
                {
                    if(entityExtra[activeSlot] == 2)
                        return;
                    registerKill(activeSlot);
                    // A waveTriggers value of 0 disables the wave for that cell. Cells (2,5) and (4,7)
                    // fire twice: the threshold is raised (4 then 8, or 5 then 10) after the first
                    // wave and cleared after the second. All other cells fire once and are
                    // cleared.
                    if(sectionKills >= waveTriggers[stageIndex][sectionIndex] && waveTriggers[stageIndex][sectionIndex] != 0)
                    {
                        if(stageIndex == 2 && sectionIndex == 5)
                        {
                            if(waveTriggers[stageIndex][sectionIndex] == 4)
                            {
                                spawnWave(0);
                                waveTriggers[stageIndex][sectionIndex] = 8;
                            } else
                            if(waveTriggers[stageIndex][sectionIndex] == 8)
                            {
                                spawnWave(1);
                                waveTriggers[stageIndex][sectionIndex] = 0;
                            }
                        } else
                        if(stageIndex == 4 && sectionIndex == 7)
                        {
                            if(waveTriggers[stageIndex][sectionIndex] == 5)
                            {
                                spawnWave(0);
                                waveTriggers[stageIndex][sectionIndex] = 10;
                            } else
                            if(waveTriggers[stageIndex][sectionIndex] == 10)
                            {
                                spawnWave(1);
                                waveTriggers[stageIndex][sectionIndex] = 0;
                            }
                        } else
                        {
                            spawnWave(0);
                            waveTriggers[stageIndex][sectionIndex] = 0;
                        }
                    }
                    // A respawn of the same type is placed 16 px outside the left or right screen
                    // edge at groundY + 48. It is read from entityType before clearEntity below
                    // clears this slot.
                    if((bossOneActive || bossTwoActive || bossThreeActive) && findEntitySlot(1) < sectionKillTargets[stageIndex][sectionIndex])
                    {
                        int freeSlot = findEntitySlot(0);
                        if(randomRange(0, 2) == 1)
                            initEntity(freeSlot, entityType[activeSlot], scrollX - 16, groundY + 48, 0);
                        else
                            initEntity(freeSlot, entityType[activeSlot], (scrollX + getWidth()) + 16, groundY + 48, 0);
                    }
                    clearEntity(activeSlot);
                }
                break;

            case 90: // 'Z'
                switch(actorTimer[activeSlot])
                {
                case 3: // '\003'
                    effectTimer[activeSlot] = 1;
                    // fall through

                case 1: // '\001'
                case 2: // '\002'
                    actorFrame[activeSlot] = 4;
                    break;

                case 4: // '\004'
                case 5: // '\005'
                    actorFrame[activeSlot] = 3;
                    break;
                }
                if(actorTimer[activeSlot] <= 3)
                    tryHit(activeSlot, 44, 10);
                actorTimer[activeSlot]--;
                break;

            case 91: // '['
                {
                    int shift = 0;
                    switch(actorTimer[activeSlot])
                    {
                    case 1: // '\001'
                        actorFrame[activeSlot] = 0;
                        shift = -2;
                        break;

                    case 2: // '\002'
                        actorFrame[activeSlot] = 8;
                        shift = -14;
                        break;

                    case 3: // '\003'
                        actorFrame[activeSlot] = 8;
                        shift = -20;
                        break;

                    case 4: // '\004'
                        actorFrame[activeSlot] = 8;
                        shift = -30;
                        break;

                    case 5: // '\005'
                        actorFrame[activeSlot] = 4;
                        shift = 0;
                        break;

                    case 6: // '\006'
                        actorFrame[activeSlot] = 4;
                        shift = 2;
                        effectTimer[activeSlot] = 1;
                        tryHit(activeSlot, 34, 10);
                        break;

                    case 7: // '\007'
                        actorFrame[activeSlot] = 7;
                        shift = 15;
                        break;

                    case 8: // '\b'
                        actorFrame[activeSlot] = 7;
                        shift = 20;
                        break;

                    case 9: // '\t'
                        actorFrame[activeSlot] = 7;
                        shift = 30;
                        break;

                    case 10: // '\n'
                        actorFrame[activeSlot] = 3;
                        shift = -2;
                        break;
                    }
                    // Over timer 10 down to 1 the shifts sum to -2+30+20+15+2+0-30-20-14-2 = -1
                    // px. Timers above 10 shift 0. The strike happens at 6.
                    switch(direction[activeSlot])
                    {
                    case 1: // '\001'
                        entityX[activeSlot] += shift;
                        break;

                    case 2: // '\002'
                        entityX[activeSlot] -= shift;
                        break;
                    }
                    actorTimer[activeSlot]--;
                    break;
                }

            case 100: // 'd'
                updateDash();
                break;

            case 110: // 'n'
                actorTimer[activeSlot]--;
                if(attackPhase == 1)
                    actorFrame[activeSlot] = 7;
                else
                if(attackPhase == 2)
                    actorFrame[activeSlot] = 8;
                else
                    actorFrame[activeSlot] = 0;
                break;

            case 111: // 'o'
                advanceShot(activeSlot, 0);
                // States 111, 114, 121 and 130 index offsets by activeSlot - 41. offsets has 8
                // rows, so these states may only run in slots 41 to 48.
                tryAttack(activeSlot, entityX[activeSlot] + offsets[activeSlot - 41][0], entityY[activeSlot], 8);
                if(actorTimer[activeSlot] > 2)
                {
                    actorTimer[activeSlot]--;
                    if(entityType[activeSlot] == 1)
                        actorFrame[activeSlot] = 0;
                    else
                    if(entityType[activeSlot] == 2)
                    {
                        // Type 2 shows frame 1 only while the player is within 38 px of the attack
                        // point.
                        if(Math.abs(entityX[0] - (entityX[activeSlot] + offsets[activeSlot - 41][0])) <= 38)
                            actorFrame[activeSlot] = 1;
                        else
                            actorFrame[activeSlot] = 0;
                    } else
                    if(entityType[activeSlot] == 3)
                        if(actorTimer[activeSlot] > 47)
                            actorFrame[activeSlot] = 0;
                        else
                            actorFrame[activeSlot] = 1;
                    break;
                }
                // The attack ends by zeroing the type rather than through clearEntity. attackPhase
                // is reset with it.
                attackPhase = 0;
                entityType[activeSlot] = 0;
                break;

            case 114: // 'r'
                advanceBurst(activeSlot, 0);
                tryAttack(activeSlot, entityX[activeSlot] + offsets[activeSlot - 41][0], entityY[activeSlot] + offsets[activeSlot - 41][1], 8);
                // The attack also ends once the vertical offset exceeds 48 in either direction.
                if(Math.abs(offsets[activeSlot - 41][1]) > 48)
                {
                    attackPhase = 0;
                    entityType[activeSlot] = 0;
                }
                if(actorTimer[activeSlot] > 2)
                {
                    actorTimer[activeSlot]--;
                    if(actorTimer[activeSlot] > 47)
                        actorFrame[activeSlot] = 0;
                    else
                        actorFrame[activeSlot] = 1;
                    break;
                }
                attackPhase = 0;
                entityType[activeSlot] = 0;
                break;

            case 120: // 'x'
                actorFrame[activeSlot] = 1;
                // Landing hands the slot to state 131 for 8 frames. Before that, tryAttack only
                // runs once height is 35 or less.
                if(heightAboveGround[activeSlot] < 1)
                {
                    heightAboveGround[activeSlot] = 0;
                    actorFrame[activeSlot] = 0;
                    actorState[activeSlot] = 131;
                    actorTimer[activeSlot] = 8;
                } else
                if(heightAboveGround[activeSlot] <= 35)
                    tryAttack(activeSlot, entityX[activeSlot], entityY[activeSlot], 8);
                // The subtraction still runs on the landing tick, so height ends at -7 after being
                // set to 0. State 131 does not touch height afterwards.
                heightAboveGround[activeSlot] -= 7;
                actorTimer[activeSlot]--;
                break;

            case 121: // 'y'
                advanceShot(activeSlot, 2);
                if(actorTimer[activeSlot] > 75)
                {
                    if(frameCounter % 2 == 0)
                        actorFrame[activeSlot] = 0;
                    else
                        actorFrame[activeSlot] = 3;
                } else
                if(actorTimer[activeSlot] <= 75 && actorTimer[activeSlot] >= 10)
                {
                    if(frameCounter % 2 == 0)
                        actorFrame[activeSlot] = 1;
                    else
                        actorFrame[activeSlot] = 4;
                } else
                if(actorTimer[activeSlot] < 10 && actorTimer[activeSlot] >= 5)
                    actorFrame[activeSlot] = 1;
                else
                    actorFrame[activeSlot] = 2;
                tryAttack(activeSlot, entityX[activeSlot] + offsets[activeSlot - 41][0], entityY[activeSlot], 8);
                if(actorTimer[activeSlot] > 2)
                    actorTimer[activeSlot]--;
                else
                {
                    attackPhase = 0;
                    entityType[activeSlot] = 0;
                }
                actorTimer[activeSlot]--;
                break;

            case 122: // 'z'
                if(actorTimer[activeSlot] > 20)
                {
                    if(frameCounter % 2 == 0)
                        actorFrame[activeSlot] = 0;
                    else
                        actorFrame[activeSlot] = 3;
                } else
                if(actorTimer[activeSlot] <= 20 && actorTimer[activeSlot] >= 10)
                {
                    if(frameCounter % 2 == 0)
                        actorFrame[activeSlot] = 1;
                    else
                        actorFrame[activeSlot] = 4;
                } else
                if(actorTimer[activeSlot] < 10 && actorTimer[activeSlot] >= 5)
                    actorFrame[activeSlot] = 1;
                else
                    actorFrame[activeSlot] = 2;
                // The attack is live only while the timer is between 5 and 25.
                if(actorTimer[activeSlot] <= 25 && actorTimer[activeSlot] >= 5)
                    tryAttack(activeSlot, entityX[activeSlot], entityY[activeSlot], 8);
                if(actorTimer[activeSlot] > 2)
                    actorTimer[activeSlot]--;
                else
                {
                    attackPhase = 0;
                    entityType[activeSlot] = 0;
                }
                // This is the second decrement of the tick, so this state also runs at double
                // speed, just like state 121.
                actorTimer[activeSlot]--;
                break;

            case 130: // '\202'
                actorFrame[activeSlot]++;
                if(actorFrame[activeSlot] > 3)
                    actorFrame[activeSlot] = 3;
                if(attackMode == 3)
                    advanceBurst(activeSlot, 1);
                else
                    advanceShot(activeSlot, 1);
                if(Math.abs(offsets[activeSlot - 41][1]) > 48)
                {
                    attackPhase = 0;
                    entityType[activeSlot] = 0;
                }
                if(actorTimer[activeSlot] > 2)
                {
                    actorTimer[activeSlot]--;
                    break;
                }
                attackPhase = 0;
                entityType[activeSlot] = 0;
                break;

            case 131: // '\203'
                actorFrame[activeSlot]++;
                if(actorFrame[activeSlot] > 3)
                    actorFrame[activeSlot] = 3;
                if(actorTimer[activeSlot] > 2)
                {
                    actorTimer[activeSlot]--;
                    break;
                }
                attackPhase = 0;
                entityType[activeSlot] = 0;
                break;

            case 141: // '\215'
                actorFrame[activeSlot]++;
                if(actorFrame[activeSlot] > 3)
                    actorFrame[activeSlot] = 3;
                advanceShot(activeSlot, 1);
                if(actorTimer[activeSlot] > 2)
                {
                    actorTimer[activeSlot]--;
                    break;
                }
                attackPhase = 0;
                entityType[activeSlot] = 0;
                break;

            case 160: // '\240'
                // Only in gameMode 10 does the last frame end this slot. In other modes it keeps
                // cycling frames through timer % 5.
                if(actorTimer[activeSlot] > 1 || gameMode != 10)
                    switch(actorTimer[activeSlot] % 5)
                    {
                    case 0: // '\0'
                    case 1: // '\001'
                        actorFrame[activeSlot] = 3;
                        break;

                    case 2: // '\002'
                        actorFrame[activeSlot] = 2;
                        break;

                    case 3: // '\003'
                        actorFrame[activeSlot] = 1;
                        break;

                    case 4: // '\004'
                        actorFrame[activeSlot] = 0;
                        break;
                    }
                else
                {
                    clearEntity(activeSlot);
                    // Stage 5 at columns 2 and 5 moves to the next column, if it is below
                    // sectionBounds[5][0], and spawns its events. Every other case sets advanceStage.
                    if(stageIndex == 5 && (sectionIndex == 2 || sectionIndex == 5))
                    {
                        if(sectionIndex < sectionBounds[stageIndex][0])
                        {
                            sectionIndex++;
                            initSection();
                        }
                    } else
                    {
                        advanceStage = true;
                    }
                }
                actorTimer[activeSlot]--;
                break;
            }
        }

        // Periodic wave of five extra entities from the right edge when the stage has no enemy limit
        if(sectionKillTargets[stageIndex][sectionIndex] == 0 && frameCounter != 0 && frameCounter % 40 == 0)
        {
            // Fires at frameCounter 40, 80 and so on. The five entities are types 60 to 64, placed
            // 16 px past the right edge at groundY + 16, 32, 48, 64 and 80.
            for(int i = 0; i < 5; i++)
                initEntity(findEntitySlot(0), 60 + i, (scrollX + getWidth()) + 16, groundY + (i + 1) * 16, 0);

        }
    }

	private int hpTier(int bossSlot) {
		int tier;
		final byte[][] table = new byte[][] { { 70, 40, 10, 0 }, { 70, 40, 10, 0 }, { 70, 40, 10, 0 } };
		// The product is taken before dividing, so thresholds stay integral. With maxHealth 200
		// they are 140, 80 and 20. The table row comes from entityType - 20, so this must only be
		// called for types 20 to 22.
		if (this.health[bossSlot] >= getMaxHealth(bossSlot) * table[this.entityType[bossSlot] - 20][0] / 100) {
			tier = 4;
		} else if (this.health[bossSlot] >= getMaxHealth(bossSlot) * table[this.entityType[bossSlot] - 20][1] / 100) {
			tier = 3;
		} else if (this.health[bossSlot] >= getMaxHealth(bossSlot) * table[this.entityType[bossSlot] - 20][2] / 100) {
			tier = 2;
		} else {
			tier = 1;
		}
		return tier;
	}

	private void updateAi(int slot) {

		int i1;
		switch (this.entityType[slot]) {

		case 31:
		case 32:
		case 33:
		case 34:
			i1 = 70 + 10 * (this.entityType[slot] - 31);
			break;
		default:
			i1 = 100;
			break;
		}
		// random is drawn from the unreduced range, and only the threshold is lowered afterwards.
		// With type 31 and stageProgress[1] = 2, random comes from randomRange(0, 70) and i1 becomes 70 -
		// 15 = 55, so the early branches get rarer and the later ones more common.
		int random = randomRange(0, i1);
		if (this.stageProgress[1] < 5) {
			// Each level of stageProgress[1] below 5 lowers the threshold by 5. At stageProgress[1] = 0 it drops
			// by 25.
			i1 -= (5 - this.stageProgress[1]) * 5;
		}
		switch (this.entityType[slot]) {

		case 0:
			return;
		case 20:
		case 21:
		case 22: {
			int xDistance = this.entityX[0] - this.entityX[slot]; // gap to the
																// player

			actorFrame[slot] = 0; // reset the sprite frame
			if (random < i1 - 40) {

				if (xDistance > 0) { // Player is to the right

					facing[slot] = 1;

				} else {
					facing[slot] = 2;
				}
				direction[slot] = facing[slot]; // walk in the direction it faces

				if (Math.abs(entityY[0] - entityY[slot]) < 8) {
					// the player and enemy are at nearly the same height

					if (Math.abs(xDistance) < 55) {
						effectTimer[slot] = 4;
						actorState[slot] = 100;
						actorTimer[slot] = 10;
					} else {
						// State 110 is set right after spawning, so a unit spawns only once until
						// some other branch changes its state.
						if (this.actorState[slot] != 110) {

							// choose what to spawn from the number of enemies on screen
							if (summonCount < hpTier(slot)) {
								spawnUnits(this.entityType[slot], this.entityX[slot], this.entityY[slot], facing[slot]);
							} else if (this.entityType[slot] == 20) {
								spawnFormation(this.entityType[slot], this.entityX[slot], this.entityY[slot], facing[slot]);
							} else if (this.entityType[slot] == 21) {
								spawnGroup(this.entityType[slot], this.entityX[slot], this.entityY[slot], facing[slot]);
							} else {
								spawnStrikeGrid(this.entityType[slot], this.entityX[slot], this.entityY[slot], facing[slot]);
							}

							this.actorState[slot] = 110;
							this.actorTimer[slot] = 10;
						}
					}
				} else {
					// the player and enemy are not at the same height
					actorState[slot] = 12;
					actorTimer[slot] = randomRange(1, 3);
					if (this.entityY[slot] > this.entityY[0]) {
						direction[slot] = 3;
					} else {
						direction[slot] = 4;
					}
				}

			} else if (Math.abs(this.entityX[0] - this.entityX[slot]) < 100) {

				if (this.facing[0] == this.facing[slot]) {
					// the player and enemy face the same direction

					if (this.actorState[slot] != 110) {

						// choose what to spawn from the number of enemies on screen
						if (summonCount < hpTier(slot)) {
							spawnUnits(this.entityType[slot], this.entityX[slot], this.entityY[slot], this.facing[slot]);
						} else if (this.entityType[slot] == 20) {
							spawnFormation(this.entityType[slot], this.entityX[slot], this.entityY[slot], this.facing[slot]);
						} else if (this.entityType[slot] == 21) {
							spawnGroup(this.entityType[slot], this.entityX[slot], this.entityY[slot], this.facing[slot]);
						} else {
							spawnStrikeGrid(this.entityType[slot], this.entityX[slot], this.entityY[slot], this.facing[slot]);
						}
						this.actorState[slot] = 110;
						this.actorTimer[slot] = 10;
					}
				} else {
					// the player and enemy face different directions

					switch (this.zoneOf(slot)) {
					case 0:
					case 3:
					case 6:

						this.facing[slot] = 1;

						this.direction[slot] = 2;

						this.actorState[slot] = 12;
						this.actorTimer[slot] = randomRange(5, 8);
						break;
					case 1:

						this.actorState[slot] = 12;
						// Walk
						this.actorTimer[slot] = randomRange(1, 3);
						this.direction[slot] = 4;
						break;
					case 7:
						this.actorState[slot] = 12;
						// Walk
						this.actorTimer[slot] = randomRange(1, 3);
						this.direction[slot] = 3;
						break;
					case 4:

						this.facing[slot] = 2;
						this.direction[slot] = 1;

						this.effectTimer[slot] = 4;
						this.actorState[slot] = 100;

						this.actorTimer[slot] = 10;
						break;
					case 2:
					case 5:
					case 8:
						this.facing[slot] = 2;
						this.direction[slot] = 1;

						this.actorState[slot] = 12;
						this.actorTimer[slot] = randomRange(5, 8);
						break;
					default:
						break;
					}
				}
			} else {
				if (entityX[slot] > entityX[0]) {
					// enemy is on the right of the player

					facing[slot] = 2; // face left

				} else {
					facing[slot] = 1;
				}
				direction[slot] = facing[slot]; // walk in the direction it faces
				actorState[slot] = 12; // walk
				// the farther away the player, the longer the walk, up to 30
				this.actorTimer[slot] = Math.min(Math.abs(this.entityX[slot] - this.entityX[0]) / 10, 30);
			}

			// the attacking enemy is close enough to hit the player
			if (actorState[slot] == 100
					&& entityY[slot] - 8 < entityY[0] && entityY[slot] + 8 > entityY[0] && entityX[slot] - 30 < entityX[0]
					&& entityX[slot] + 30 > entityX[0]) {
				applyHit(slot);
				return;
			}

			break;
		}
		case 50:
		case 51:
		case 70:
		case 71:
			return;
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
			// boss logic
			if ((this.entityX[slot] - this.entityX[0] < (this.actorWidth[slot] + this.actorWidth[0]) / 2) && (this.entityX[0] - this.entityX[slot] < (this.actorWidth[slot] + this.actorWidth[0]) / 2 - 14) && (Math
					.abs(this.entityY[slot] - this.entityY[0]) < 10) && this.heightAboveGround[0] < 25) {
				this.actorState[slot] = 47;
				this.actorTimer[slot] = 10;
				this.facing[slot] = 2;
				this.direction[slot] = 2;
				this.applyHit(slot);
				return;

			} else if (this.entityX[slot] - this.entityX[0] < getWidth()) {
				this.actorState[slot] = 12; // walk
				this.actorTimer[slot] = randomRange(5, 8);
				this.direction[slot] = 2;
				this.facing[slot] = 2;
				// Bosses are exempt from the left clamp in updateWalk, so this is the only place
				// a boss that walked past the view is removed. The entity must be fully
				// off-screen: its x must be below scrollX - actorWidth.
				if (this.entityX[slot] < this.scrollX - this.actorWidth[slot]) {
					// the boss has left the view on the left side
					clearEntity(slot);
					return;
				}
			}
			break;

		default:
			// general enemy logic

			if (random < i1 - 25) {
				switch (this.zoneOf(slot)) {
				case 0:
				case 2:
					this.actorState[slot] = 12;
					// Walk
					this.actorTimer[slot] = randomRange(2, 4);
					this.direction[slot] = 4;
					this.facing[slot] = 3 - this.facing[0]; // face the opposite
															// direction of the
															// player
					break;
				case 1:
				case 7:
					this.actorState[slot] = 12;
					// 3 - facing maps 1 to 2 and 2 to 1, so the enemy steps away from the way it
					// faces.
					this.direction[slot] = 3 - this.facing[slot];
					this.actorTimer[slot] = randomRange(4, 8);
					break;
				case 3:
				case 4:
				case 5:

					switch (this.entityType[slot]) {
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37: {
						if (Math.abs(this.entityX[slot] - this.entityX[0]) < 54) {

							this.actorState[slot] = 90;
							this.actorTimer[slot] = 15;
							if (this.entityX[slot] > this.entityX[0]) { // player is
																		// to
																		// the
																		// left
								this.facing[slot] = 2; // face left
								this.direction[slot] = 2;
							} else {
								this.facing[slot] = 1; // face right
								this.direction[slot] = 1;
							}
						} else {
							turnToward(slot);
						}

						break;
					}
					case 40:
					case 41:
					case 42:
					case 43: {

						if (Math.abs(this.entityX[slot] - this.entityX[0]) < 48) {

							this.actorState[slot] = 90;
							this.actorTimer[slot] = 15;
							if (this.entityX[slot] > this.entityX[0]) { // player is
																		// to
																		// the
																		// left
								this.facing[slot] = 2; // face left
								this.direction[slot] = 2;
							} else {
								this.facing[slot] = 1; // face right
								this.direction[slot] = 1;
							}
						} else if (this.entityType[slot] > 41 && Math.abs(this.entityX[slot] - this.entityX[0]) < 80) {
							this.actorState[slot] = 91;
							this.actorTimer[slot] = 10;
							if (this.entityX[slot] - this.entityX[0] > 0) { // player
																			// is
																			// to
																			// the
																			// left
								this.facing[slot] = 2; // face left
								this.direction[slot] = 2;
							} else {
								this.facing[slot] = 1; // face right
								this.direction[slot] = 1;
							}
						} else {
							turnToward(slot);
						}
						break;
					}
					default:
						break;
					}
					// shorten the timer while stageProgress[1] is low
					if (this.stageProgress[1] < 5) {
						// This also shortens timers set by turnToward. State 90's 15 becomes 10 at
						// stageProgress[1] = 0.
						this.actorTimer[slot] -= 5 - this.stageProgress[1];
					}
					break;
				case 6:
				case 8:
					this.actorState[slot] = 12; // walk
					this.actorTimer[slot] = randomRange(2, 4);
					this.direction[slot] = 3;
					this.facing[slot] = 3 - this.facing[0]; // face the opposite
															// direction of the
															// player
					break;
				}
			} else if (random < i1 - 15) {
				this.actorState[slot] = 10;
				this.actorTimer[slot] = randomRange(3, 10);

			} else if (random < i1 - 5) {
				this.actorState[slot] = 12;
				this.actorTimer[slot] = randomRange(6, 10);
				if (this.entityY[0] > this.entityY[slot]) {
					this.direction[slot] = 3;
				} else {
					this.direction[slot] = 4;
				}
			} else {
				this.actorState[slot] = 12;
				this.actorTimer[slot] = randomRange(2, 4);
				if (this.entityX[slot] - this.scrollX < 10) { // close to the left
															// edge of the view
					this.direction[slot] = 1;
				} else if (this.entityY[slot] + this.scrollY < 0) {
					// above the top of the screen
					this.direction[slot] = 4;
				} else if (this.entityY[slot] + this.scrollY > getHeight() - 16) {
					// near the bottom of the screen
					this.direction[slot] = 3;
				} else {
					this.direction[slot] = 1 + randomRange(0, 4); // random
																// direction
				}
			}
			// Only horizontal moves change facing. Vertical walks keep the previous facing.
			if (direction[slot] == 2 || direction[slot] == 1) {
				facing[slot] = direction[slot]; // face the direction it walks
			}
			break;
		}
	}

	private void updateWalk() {
		switch (this.entityType[this.activeSlot]) {

		case 10:
			this.actorFrame[this.activeSlot]++; // increment the frame number
			// Type 10 cycles frames 1 to 4 and never returns to 0. The other types cycle 0 to 2.
			if (this.actorFrame[this.activeSlot] > 4) {
				this.actorFrame[this.activeSlot] = 1;
			}
			break;
		default:
			this.actorFrame[this.activeSlot]++; // increment the frame number
			if (this.actorFrame[this.activeSlot] > 2) {
				this.actorFrame[this.activeSlot] = 0;
			}
			break;
		}
		// Apply direction movement
		this.heightAboveGround[this.activeSlot] = 0;
		switch (this.direction[this.activeSlot]) {
		case 1: // run right
			// Speed decays with the remaining timer: timer 8 moves 6 px and timer 1 moves 2 px.
			// The timer is decremented only after the move.
			this.entityX[this.activeSlot] += this.actorTimer[this.activeSlot] / 2 + 2;
			// This tests the player (slot 0), not the moving slot, so any entity stepping right
			// can advance sectionIndex. It advances only while the current column has no event and
			// sectionIndex is below sectionBounds[stageIndex][0].
			if (sectionKillTargets[this.stageIndex][this.sectionIndex] == 0 && this.entityX[0] >= this.mapRight - 10 - this.actorWidth[0] && this.sectionIndex < sectionBounds[this.stageIndex][0]) {
				// the player reached the right edge: go to the next column
				this.sectionIndex++;
				initSection();
			}
			if (this.entityX[this.activeSlot] > this.mapRight - 10) {
				// Clamp to the right edge
				this.entityX[this.activeSlot] = this.mapRight - 10;
			}
			break;
		case 2: // Run left

			this.entityX[this.activeSlot] -= this.actorTimer[this.activeSlot] / 2 + 2;
			if (this.entityX[this.activeSlot] < this.mapLeft + 10 && this.entityType[this.activeSlot] < 60) {
				// bosses are not clamped on the left
				this.entityX[this.activeSlot] = this.mapLeft + 10;
			}

			break;
		case 3:
			// Run up
			this.entityY[this.activeSlot] -= this.actorTimer[this.activeSlot] / 2 + 2;
			if (this.entityY[this.activeSlot] < this.groundY) {
				// clamp to the upper edge
				this.entityY[this.activeSlot] += this.groundY - this.entityY[this.activeSlot];
			}

			break;
		case 4:
			// Run down
			this.entityY[this.activeSlot] += this.actorTimer[this.activeSlot] / 2 + 2;
			if (this.entityY[this.activeSlot] > this.bottomY) {
				// clamp to the lower edge
				this.entityY[this.activeSlot] -= this.entityY[this.activeSlot] - this.bottomY;
			}

			break;
		default:
			break;
		}

		// reduce the movement time out
		this.actorTimer[this.activeSlot]--;
	}

	private void updateDash() {
		// Used for knock back movement

		int pushDistance = 0;

		if (this.entityType[this.activeSlot] == 10) {
			this.actorFrame[this.activeSlot] = 7;
		} else {
			this.actorFrame[this.activeSlot] = 0;
		}

		switch (this.direction[this.activeSlot]) {
		case 1: // moving right
			// Integer division runs before the multiply. For example, timer 3 with effectTimer 4
			// gives 43 and a push of 21 px, while effectTimer 1 gives 3 and a push of 1 px.
			pushDistance = this.actorTimer[this.activeSlot] + this.effectTimer[this.activeSlot] / 2 * 20;

			this.entityX[this.activeSlot] += pushDistance / 2;
			if (this.entityX[this.activeSlot] > this.mapRight - 10) {
				this.entityX[this.activeSlot] = this.mapRight - 10;
			}

			// This tests the player's timer (actorTimer[0]), not the active slot's, so the skill
			// fires only in player timer ticks 3 to 5.
			if (this.actorState[this.activeSlot] == 21 && this.skillLevels[4] > 0 && this.actorTimer[0] > 2 && this.actorTimer[0] < 6) {
				attackInRange();
			}

			break;
		case 2: // moving left
			pushDistance = this.actorTimer[this.activeSlot] + this.effectTimer[this.activeSlot] / 2 * 20;

			this.entityX[this.activeSlot] -= pushDistance / 2;
			if (this.entityX[this.activeSlot] < this.mapLeft + 10) {
				// push back to the left boundary
				this.entityX[this.activeSlot] = this.mapLeft + 10;
			}
			if (this.actorState[this.activeSlot] == 21 && this.skillLevels[4] > 0 && this.actorTimer[0] > 2 && this.actorTimer[0] < 6) {
				attackInRange();
			}
			break;
		default:
			break;
		}

		// slow down when moving against the facing direction
		if (this.facing[this.activeSlot] != this.direction[this.activeSlot]) {
			this.actorTimer[this.activeSlot] -= 2;
		}

		// reduce the movement time out
		this.actorTimer[this.activeSlot]--;

	}

	private void advanceShot(int slot, int speedKind) {
		int stepSize = 0;
		if (speedKind == 0) {
			stepSize = 50;

		} else if (speedKind == 1) {

			stepSize = 8;
		} else if (speedKind == 2) {
			stepSize = 80;
		}
		if (this.facing[slot] == 2) {

			// This indexes offsets by slot - 41, so slot must be 41 to 48. For any speedKind other than 0, 1 or
			// 2, the base is 0. With speedKind = 0 and timer 8, the shift is 42 px toward the facing.
			this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]);
		} else {

			this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]);
		}
	}

	private void advanceBurst(int slot, int speedKind) {
		int stepSize;
		if (speedKind == 0) {
			stepSize = 50;

		} else {

			stepSize = 8;
		}
		if (this.facing[slot] == 2) {

			// Slots 0 and 7 move the full step horizontally and reset y. Slots 3 and 4 move half a
			// step vertically and reset x. The rest move half a step on both axes. Facing 2
			// mirrors the x sign.
			switch (slot - 41) {

			case 0:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]);
				this.offsets[slot - 41][1] = 0;
				break;
			case 1:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]) / 2;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] - (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 2:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]) / 2;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] + (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 3:
				this.offsets[slot - 41][0] = 0;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] - (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 4:
				this.offsets[slot - 41][0] = 0;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] + (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 5:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]) / 2;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] - (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 6:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]) / 2;

				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] + (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 7:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]);
				this.offsets[slot - 41][1] = 0;
				break;

			}
		} else {

			switch (slot - 41) {

			case 0:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]);
				this.offsets[slot - 41][1] = 0;
				break;
			case 1:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]) / 2;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] - (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 2:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] + (stepSize - this.actorTimer[slot]) / 2;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] + (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 3:
				this.offsets[slot - 41][0] = 0;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] - (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 4:
				this.offsets[slot - 41][0] = 0;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] + (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 5:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]) / 2;
				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] - (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 6:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]) / 2;

				this.offsets[slot - 41][1] = this.offsets[slot - 41][1] + (stepSize - this.actorTimer[slot]) / 2;
				break;
			case 7:
				this.offsets[slot - 41][0] = this.offsets[slot - 41][0] - (stepSize - this.actorTimer[slot]);
				this.offsets[slot - 41][1] = 0;
				break;
			}
		}
	}

	private void clampPosition(int slot) {
		if (this.entityX[slot] > this.mapRight) { // past the right edge
			// This places the entity 6 px outside the edge, not on it.
			this.entityX[slot] = this.mapRight + 6;
		} else if (this.entityX[slot] < 0) { // past the left edge
			this.entityX[slot] = -6;
		}

	}

	private void clampScroll() {
		if (this.scrollX < this.mapLeft) {
			this.scrollX = this.mapLeft;

		} else if (this.scrollX > this.maxScroll) {
			this.scrollX = this.maxScroll;
		}

	}

	private boolean isWithin(int center, int value, int radius) {
		// The range is open on both ends. isWithin(100, 95, 5) is false, and a non-positive radius is
		// always false.
		if ((center - radius < value) && (value < center + radius)) {
			return true;
		}
		return false;
	}

	private void showCombo(int action, int target) {
		if (this.comboState[2] == 1) {
			// The flag is consumed here, so each flag set adds exactly one combo step.
			this.comboState[2] = 0;
			if (action != 54) {
				// combo time out is 10 by default
				this.comboState[0] = 10;
			} else {
				// combo time out is 25 for 54
				this.comboState[0] = 25;
			}
			if (this.comboState[0] > 0) {
				// The count stops at 99, so the two digits in comboState[3] and [4] are enough (37
				// splits into 3 and 7), and 99 fits in the byte maxCombo.
				if (this.comboState[1] < 99) {

					this.comboState[1]++;
					// increment the combo count
					this.heroStats[1] += this.comboState[1];
					if (this.heroStats[1] > this.heroStats[2]) {
						// cap at the limit
						this.heroStats[1] = this.heroStats[2];
					}
				}
				if ((this.comboState[1] % 10) == 0) {
					// the combo count is a multiple of 10
					this.comboState[8] = 10;
					// A count of 10 gives tier 0, 20 gives tier 1, and 30 or more gives tier 2.
					if (this.comboState[1] <= 10) {
						this.comboState[9] = 0;
					} else if (this.comboState[1] <= 20) {
						this.comboState[9] = 1;

					} else {
						this.comboState[9] = 2;

					}
				}
			} else {
				this.comboState[1] = 1;
			}

			this.comboState[3] = this.comboState[1] / 10;
			this.comboState[4] = this.comboState[1] % 10;
			// split the digits into the index 3 and 4
			this.comboState[5] = (this.entityX[target] + this.entityX[0]) / 2;
			this.comboState[6] = action;
			this.comboState[7] = this.entityY[0];
			if (this.maxCombo < this.comboState[1]) {
				// keep the best combo count
				this.maxCombo = (byte) this.comboState[1];
			}

		}
	}

	/**
	 * A hit lands only if the player is not in state 82 (dead) or 70, is not still in a hit
	 * (heightAboveGround[0] is set to 1 or 18 below and must return to 0 first), and screenId is 23.
	 * This guard is what stops one attack from landing on every tick.
	 */
	private void applyHit(int attacker) {
		int hitDamage = 0;
		if (!(this.actorState[0] == 82 || this.actorState[0] == 70 || this.heightAboveGround[0] > 0 || this.screenId != 23)) {

			// This is a percentage scale. With stageProgress[1] = 3, damagePercent = 130, so boss damage is 200 * 130
			// / 100 = 260.
			int damagePercent = 100 + this.stageProgress[1] * 10;
			// damage depends on the enemy type
			switch (this.entityType[attacker]) {

			case 60:
			case 61:
			case 62:
			case 63:
			case 64: {
				hitDamage = 200 * damagePercent / 100;

				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6: {

				int bonusDamage = 20 * this.stageProgress[1];
				if (bonusDamage > 100) {
					// sets the maximum offset to 100
					bonusDamage = 100;
				}
				// For types 1 to 6 this reads baseDamage[14..19]. Types 20 to 22 use [11..13],
				// types 31 to 34 use [0..3], types 35 to 37 use [4..6], and types 40 to 43 use
				// [7..10].
				hitDamage = this.baseDamage[14 + this.entityType[attacker] - 1] + bonusDamage;

				break;
			}
			case 20:
			case 21:
			case 22: {

				int bonusDamage = 4 * this.stageProgress[1];
				if (bonusDamage > 20) {
					// sets the maximum offset to 20
					bonusDamage = 20;
				}
				hitDamage = this.baseDamage[11 + this.entityType[attacker] - 20] + bonusDamage;

				break;
			}
			case 31:
			case 32:
			case 33:
			case 34:
				hitDamage = this.baseDamage[this.entityType[attacker] - 31] * damagePercent / 100;
				break;
			case 10:

				if (this.heightAboveGround[0] == 0) {
					hitDamage = 10; // apply damage
				} else {
					hitDamage = 0;
				}

				break;
			case 35:
			case 36:
			case 37:

				hitDamage = this.baseDamage[4 + this.entityType[attacker] - 35] * damagePercent / 100;
				break;
			case 40:
			case 41:
			case 42:
			case 43:
				hitDamage = this.baseDamage[7 + this.entityType[attacker] - 40] * damagePercent / 100;

				if (this.actorState[attacker] == 91) {
					// bonus damage for state 91
					hitDamage = hitDamage * 3 / 2;

				}

				break;

			default:
				break;

			}
			// reduce the player health
			this.health[0] -= hitDamage;
			if (this.direction[attacker] == 2) { // the enemy moves left
				this.entityX[0] -= 2;
			} else {
				this.entityX[0] += 2;
			}

			// make sure the player stays in the map
			if (this.entityX[0] < this.mapLeft) {
				this.entityX[0] = this.mapLeft;
			}
			if (this.entityX[0] > this.mapRight) {
				this.entityX[0] = this.mapRight;
			}
			// taking a hit from the enemy
			this.actorState[0] = 22;

			this.actorTimer[0] = 3;

			this.heightAboveGround[0] = 1;
			this.effectTimer[0] = 1;

			this.actorFrame[0] = 13;
			// set the player sprite to the hit frame
			for (int i3 = 0; i3 < 15; i3++) {
				// If any slot is marked, the hit becomes heavy: heightAboveGround 18, timer 5 and
				// effectTimer 4. In updateDash, effectTimer 4 adds 4 / 2 * 20 = 40 to the push
				// distance, while effectTimer 1 adds 1 / 2 * 20 = 0.
				if (this.hitPlayerFlags[i3] == 1) {
					this.actorTimer[0] = 5;
					this.heightAboveGround[0] = 18;
					this.effectTimer[0] = 4;
				}
			}

			if (this.health[0] <= 0) {
				// the player has no health left
				this.health[0] = 0;
				this.actorState[0] = 82;
				this.heightAboveGround[0] = 0;
				this.actorTimer[0] = 20;
				this.actorFrame[0] = 14;
				this.frameCounter = 0;
			} else {
				this.blinkTimer[0] = 1;
			}

		}
	}

	private void takeDamage(int slot, int amount) {
		this.health[slot] -= amount;
		if (this.health[slot] <= 0) {
			if (slot == 0) {

				this.health[0] = 0;
				this.actorState[0] = 82;
				this.actorTimer[0] = 20;
				this.actorFrame[0] = 14;
				this.frameCounter = 0;
			} else if (this.entityType[slot] < 20 || this.entityType[slot] > 22) {
				if (this.selectedIndex == slot) {
					this.selectedIndex = -1;
				}
			} else {
				if (this.entityType[slot] == 20) {
					this.bossOneActive = false;

				} else if (this.entityType[slot] == 21) {

					this.bossTwoActive = false;

				} else if (this.entityType[slot] == 22) {
					this.bossThreeActive = false;
				}
				this.heightAboveGround[slot] = 0; // enemy is dead
				this.effectTimer[slot] = 29;
				this.actorState[slot] = 160;

				this.blinkTimer[slot] = 29;

				this.actorTimer[slot] = 29;
			}
		}
	}

	private void tryAttack(int attacker, int attackX, int attackY, int hitRange) {

		// hitRange is both the vertical tolerance and the forward reach.
		if (isWithin(this.entityY[0], attackY, hitRange)) {
			// the player is within the attack height
			int hitX;
			if (this.facing[attacker] == 2) { // the enemy is facing the left
				hitX = attackX - (hitRange / 2);
			} else {
				hitX = attackX + (hitRange / 2);
			}
			// With attackX = 100, facing right, hitRange = 40 and player width 30, the box is centred at 120
			// with tolerance 40, so the player's x must lie strictly between 80 and 160.
			if (isWithin(this.entityX[0], hitX, (hitRange / 2) + (this.actorWidth[0] - 10))) {
				// the player is at the attack coordinates

				if (this.heightAboveGround[0] < 20) {
					applyHit(attacker);

					switch (this.entityType[attacker]) {
					case 1:
					case 2:
					case 3:
						if (this.attackMode == 3) {
							advanceBurst(attacker, 0);
						} else {
							advanceShot(attacker, 0);
						}
						this.actorState[attacker] = 130;
						this.actorTimer[attacker] = 8; // set enemy attack time out
						this.actorFrame[attacker] = 0; // reset enemy sprite
						break;
					case 4:
						this.actorState[attacker] = 131;
						this.actorTimer[attacker] = 8; // set enemy attack time out
						this.actorFrame[attacker] = 0; // reset enemy sprite
						break;
					case 5:
						advanceShot(attacker, 2);
						this.actorState[attacker] = 141;
						this.actorTimer[attacker] = 8; // set enemy attack time out
						this.actorFrame[attacker] = 0; // reset enemy sprite
						break;
					case 6:
						// applyHit has already run above with this slot still unmarked, so the
						// first hit from a type 6 enemy is the light one. From then on the loop in
						// applyHit sees the mark and every later hit uses the heavy knockback.
						this.hitPlayerFlags[attacker - 41] = 1;
						break;
					}
				}
			}
		}
	}

	private void tryHit(int attacker, int reach, int yRange) {

		// heightAboveGround[0] below 5 excludes a player still in the heavy-hit height of 18.
		if (isWithin(this.entityY[0], this.entityY[attacker], yRange) && this.heightAboveGround[0] < 5) {

			int hitX;
			if (this.facing[attacker] == 2) { // the enemy is facing the left
				hitX = this.entityX[attacker] - (reach / 2);
			} else {
				hitX = this.entityX[attacker] + (reach / 2);
			}

			if (isWithin(this.entityX[0], hitX, (reach / 2) + this.actorWidth[0])) {
				// the player is at the attack coordinates
				if (this.heightAboveGround[0] < 20) {
					applyHit(attacker);
				}
			}
		}
	}

    /**
     * Skill hit. It reaches 24 px plus the player's width ahead of the player, and damage depends
     * on action (51/52, 53 or 54).
     */
    private void resolveAttack(int action) {
        int targetX = 0;
        int damage = 0;
        // With a facing other than 1 or 2, targetX stays 0, so the reach runs from the player
        // toward x = 0.
        if (this.facing[0] == 2) {
            targetX = this.entityX[0] - 24 - this.actorWidth[0];
        } else if (this.facing[0] == 1) {
            targetX = this.entityX[0] + 24 + this.actorWidth[0];
        }

        // Stores the end of the reach for later use.
        this.screenValues[0] = targetX;
        if (this.screenId != 13) {
            for(int actorId = 1; actorId < 41; ++actorId) {
                // Targets must be within 13 px in Y, lower than 30, not in state 81, above -500
                // health, and between the player and targetX. The side at the player is included
                // and the far end is not.
                if (this.actorState[actorId] != 81 && this.health[actorId] > -500 && this.isWithin(this.entityY[actorId], this.entityY[0], 13) && this.heightAboveGround[actorId] < 30 && (this.entityX[actorId] >= this.entityX[0] && this.entityX[actorId] < targetX || this.entityX[actorId] <= this.entityX[0] && this.entityX[actorId] > targetX)) {
                    // Types 11-30 are stunned in state 62, and effectTimer copies the random stun
                    // time. Any action other than 51-54 leaves damage at 0.
                    if (this.entityType[actorId] > 10 && this.entityType[actorId] < 31) {

                        this.actorState[actorId] = 62;
                        this.blinkTimer[actorId] = 5;
                        this.actorTimer[actorId] = this.randomRange(2, 6);
                        switch(action) {
                            case 51:
                            case 52:

                                damage = this.derivedStats[8];
                                break;
                            case 53:

                                damage = this.derivedStats[3];
                                this.blinkTimer[actorId] = 6;
                                break;
                            case 54:

                                damage = this.derivedStats[7];
                                this.blinkTimer[actorId] = 10;
                        }
                        this.effectTimer[actorId] = this.actorTimer[actorId];
                        this.takeDamage(actorId, damage);
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {

                        // Types 31-49 show the hit effect even for actions the switch below
                        // ignores. Those actions deal no damage.
                        this.showCombo(action, actorId);
                        switch(action) {
                            case 51:
                            case 52:

                                this.takeDamage(actorId, this.derivedStats[8]);
                                // An airborne or dying target is knocked down (state 40) for 13
                                // ticks. On the ground, the first hit stuns (60) and a second hit
                                // during that stun pushes the target back 20 px (61).
                                if (this.heightAboveGround[actorId] > 0 || this.health[actorId] < 0) {
                                    this.facing[actorId] = 3 - this.facing[0];
                                    this.actorState[actorId] = 40;
                                    this.actorTimer[actorId] = 13;
                                    this.effectTimer[actorId] = 1;
                                } else {
                                    this.facing[actorId] = 3 - this.facing[0];
                                    if (this.actorState[actorId] == 60) {

                                        this.actorState[actorId] = 61;
                                        this.actorTimer[actorId] = 2;
                                        if (this.facing[actorId] == 2) {
                                            this.entityX[actorId] += 20;
                                        } else {
                                            this.entityX[actorId] -= 20;
                                        }

                                        // Re-checked after the 20 px shift, which can move the
                                        // actor off the play area.
                                        this.clampPosition(actorId);
                                    } else {
                                        this.actorState[actorId] = 60;
                                        this.actorTimer[actorId] = this.randomRange(7, 12);
                                    }

                                    this.effectTimer[actorId] = 1;
                                }
                                break;
                            case 53:
                                this.takeDamage(actorId, this.derivedStats[3]);
                                this.facing[actorId] = 3 - this.facing[0];
                                // Both branches knock down. effectTimer 2 marks a target that was
                                // already in the air.
                                if (this.heightAboveGround[actorId] > 0) {
                                    this.facing[actorId] = 3 - this.facing[0];
                                    this.actorState[actorId] = 40;
                                    this.actorTimer[actorId] = 13;
                                    this.effectTimer[actorId] = 2;
                                } else {
                                    this.actorState[actorId] = 40;
                                    this.effectTimer[actorId] = 1;
                                    this.actorTimer[actorId] = 13;
                                }
                                break;
                            case 54:
                                this.takeDamage(actorId, this.derivedStats[7]);
                                // Launch: adds 40 to height and sets state 72 for 3 plus a random
                                // 0-4 ticks.
                                this.actorState[actorId] = 72;
                                this.actorTimer[actorId] = 3 + this.randomRange(0, 4);
                                this.heightAboveGround[actorId] += 40;
                                this.effectTimer[actorId] = 1;
                        }
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.takeDamage(actorId, this.derivedStats[8]);

                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.heightAboveGround[actorId] = 10;
                        this.effectTimer[actorId] = 1;
                    }
                }
            }

        }
    }

    /**
     * Melee sweep. It covers the span from the player's X to heroStats[3], or from the player's
     * front edge to heroStats[3].
     */
    private void attackInRange() {

        int edge;
        if (this.facing[0] == 2)
            edge = this.entityX[0] - this.actorWidth[0];
        else
            edge = this.entityX[0] + this.actorWidth[0];

        if (this.screenId != 13) {
            for(int actorId = 1; actorId < 41; ++actorId) {
                // Hits need Y within 13, height below 25, and a box overlap of x ± width with the
                // swept span. A target also counts if its x lies between the front edge and
                // heroStats[3].
                if (this.isWithin(this.entityY[actorId], this.entityY[0], 13) && this.actorState[actorId] != 81 && this.heightAboveGround[actorId] < 25 && this.health[actorId] > -500 && (Math.min(this.heroStats[3], this.entityX[0]) - 0 < this.entityX[actorId] + this.actorWidth[actorId] && Math.max(this.entityX[0], this.heroStats[3]) + 0 > this.entityX[actorId] - this.actorWidth[actorId] || this.entityX[actorId] >= edge && this.entityX[actorId] <= this.heroStats[3] || this.entityX[actorId] <= edge && this.entityX[actorId] >= this.heroStats[3])) {
                    if (this.entityType[actorId] > 10 && this.entityType[actorId] < 31) {

                        if (this.heightAboveGround[actorId] < 30) {
                            this.actorState[actorId] = 62;
                            this.blinkTimer[actorId] = 5;
                            this.actorTimer[actorId] = 5;
                            this.effectTimer[actorId] = 5;
                        }
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {
                        this.showCombo(this.actorState[0], actorId);
                        this.facing[actorId] = 3 - this.facing[0];
                        this.actorState[actorId] = 40;
                        this.effectTimer[actorId] = 1;
                        this.actorTimer[actorId] = 13;
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.heightAboveGround[actorId] = 10;
                        this.effectTimer[actorId] = 1;
                    }
                    // Damage lands on every matched actor, including types 50-69 already in state
                    // 47 and types with no reaction above.
                    this.takeDamage(actorId, this.derivedStats[6]);
                }
            }

        }
    }

    /**
     * A thrown actor (source) strikes others on its way to targetX. Hits need height within 14, Y
     * within 7, and x strictly between the source and targetX.
     */
    private void knockBack(int source, int targetX) {
        for(int actorId = 1; actorId < 41; ++actorId) {
            if (actorId != source && this.actorState[actorId] != 81 && this.isWithin(this.heightAboveGround[actorId], this.heightAboveGround[source], 14) && (this.entityX[actorId] < targetX && this.entityX[actorId] > this.entityX[source] || this.entityX[actorId] > targetX && this.entityX[actorId] < this.entityX[source]) && this.isWithin(this.entityY[actorId], this.entityY[source], 7)) {

                this.showCombo(this.actorState[0], actorId);
                this.facing[actorId] = this.facing[source];
                // hasRanged picks derivedStats[4] over derivedStats[9] as the first hit. Types
                // 11-30 take a second derivedStats[4] hit on either path.
                if (this.hasRanged) {
                    this.takeDamage(actorId, this.derivedStats[4]);
                    if (this.entityType[actorId] < 31 && this.entityType[actorId] > 10) {

                        this.takeDamage(actorId, this.derivedStats[4]);
                        this.actorState[actorId] = 62;
                        this.actorTimer[actorId] = 12;
                        this.effectTimer[actorId] = 5;
                        this.blinkTimer[actorId] = 12;
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {
                        this.actorState[actorId] = 72;
                        // Launch grows with distance from the source. At 45 px, 45/10 + 2 = 6
                        // ticks and 6 height.
                        this.actorTimer[actorId] = Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.heightAboveGround[actorId] += Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.effectTimer[actorId] = 1;
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.heightAboveGround[actorId] = 10;
                        this.effectTimer[actorId] = 1;
                    }
                } else {
                    this.takeDamage(actorId, this.derivedStats[9]);
                    if (this.entityType[actorId] < 31 && this.entityType[actorId] > 10) {
                        this.takeDamage(actorId, this.derivedStats[4]);
                        this.actorState[actorId] = 62;
                        this.actorTimer[actorId] = 12;
                        this.effectTimer[actorId] = 5;
                        this.blinkTimer[actorId] = 12;
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {
                        this.actorState[actorId] = 72;
                        this.actorTimer[actorId] = Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.heightAboveGround[actorId] += Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.effectTimer[actorId] = 1;
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.heightAboveGround[actorId] = 10;
                        this.effectTimer[actorId] = 1;
                    }
                }
            }
        }

    }

    /**
     * Counts a kill, moves sections and stages on, and grants exp with level-ups. Nothing happens
     * while the player is in state 82.
     */
    private void registerKill(int id) {
        int points = 0;
        if (this.actorState[0] != 82) {
            // Only types 31-43 count toward sectionKills and the kill score. Types 20-22 still give
            // exp below.
            if (this.entityType[id] >= 31 && this.entityType[id] <= 43) {
                ++this.sectionKills;
                ++this.scoreDigits[2];
                // The kill score is kept in base-1000 parts, [2] lowest. From 0,0,999, one kill
                // gives 0,1,0.
                if (this.scoreDigits[2] > 999) {
                    this.scoreDigits[2] = 0;
                    ++this.scoreDigits[1];
                    if (this.scoreDigits[1] > 999) {
                        this.scoreDigits[1] = 0;
                        ++this.scoreDigits[0];
                    }
                }
            }
            // Exact equality, so the target fires only on the kill that reaches it.
            if (this.sectionKills == sectionKillTargets[this.stageIndex][this.sectionIndex]) {
                if (this.gameMode == 10) {
                    // In gameMode 10, an even stage ends after its last section. Stage 5 does not
                    // advance here at sections 2 and 5. In other modes, any reached target ends
                    // the stage.
                    if (this.stageIndex % 2 == 0 && this.sectionIndex == sectionBounds[this.stageIndex][0])
                        this.advanceStage = true;
                    else if (this.stageIndex != 5 || this.sectionIndex != 2 && this.sectionIndex != 5)
                        if (this.sectionIndex < sectionBounds[this.stageIndex][0]) {
                            ++this.sectionIndex;
                            this.initSection();
                        }
                } else
                    this.advanceStage = true;
            }
            // Types not listed give 0 exp.
            switch(this.entityType[id]) {
                case 20:
                    points = killExp[11];
                    break;
                case 21:
                    points = killExp[12];
                    break;
                case 22:
                    points = killExp[13];
                    break;
                case 31:
                    points = killExp[0];
                    break;
                case 32:
                    points = killExp[1];
                    break;
                case 33:
                    points = killExp[2];
                    break;
                case 34:
                    points = killExp[3];
                    break;
                case 35:
                    points = killExp[4];
                    break;
                case 36:
                    points = killExp[5];
                    break;
                case 37:
                    points = killExp[6];
                    break;
                case 40:
                    points = killExp[7];
                    break;
                case 41:
                    points = killExp[8];
                    break;
                case 42:
                    points = killExp[9];
                    break;
                case 43:
                    points = killExp[10];

            }
            this.levelStats[1] += points;
            // Only one level is gained per kill, and surplus exp carries over.
            if (this.levelStats[2] <= this.levelStats[1]) {
                this.health[0] = this.heroStats[0];
                this.heroStats[1] = this.heroStats[2];
                this.levelStats[1] -= this.levelStats[2];
                this.levelUpPopup[0] = 20;
                this.levelUpPopup[1] = this.entityX[0];
                this.levelUpPopup[2] = this.entityY[0];
                this.skillLevels[7] = 1;
                this.skillLevels[6] = 0;
                this.skillLevels[7] = 1;

                // skillLevels[7] is the loop counter and ends at 8.
                while(this.skillLevels[7] < 8) {
                    this.skillLevels[6] += this.skillLevels[this.skillLevels[7]];
                    ++this.skillLevels[7];
                }
                // The level rises before updatePlayerStats so the stats use the new level. At
                // level 9 the exp is dropped instead.
                if (this.levelStats[0] < 9) {
                    ++this.levelStats[0];
                    this.updateLevelStats();
                } else
                    this.levelStats[1] = 0;
                // Points are added only while below 99: the level's value up to level 4, then 5
                // per level.
                if (this.levelStats[3] < 99) {
                    if (this.levelStats[0] < 5)
                        this.levelStats[3] += this.levelStats[0];
                    else
                        this.levelStats[3] += 5;
                }
                if (this.levelStats[1] < 0)
                    this.levelStats[1] = 0;
                System.gc();
            }
        }
    }

    private void resetSelection() {

        this.selectedIndex = -1;
        if (this.selectedIndex > -1) {
            this.actorState[0] = 13;
            this.actorTimer[0] = 4;
        } else {
            this.actorState[0] = 12;
            this.actorTimer[0] = 4;
        }
    }

    private void advanceCombo() {
        // When switching to screen 24, the current screen is saved first so it can be returned to.
        if (this.actorState[0] == 20 && (this.screenId == 13 || this.skillLevels[4] > 0)) {
            this.actorState[0] = 21;
            this.effectTimer[0] = 4;
            this.attackInRange();
            this.resumeScreen = this.screenId;
            this.screenId = 24;
        } else if (this.actorState[0] == 51 && this.actorTimer[0] < 3) {
            this.actorTimer[0] = 4;
            this.actorFrame[0] = 11;
            this.actorState[0] = 52;
        } else if (this.actorTimer[0] < 3) {
            this.actorTimer[0] = 4;
            this.actorFrame[0] = 8;
            this.effectTimer[0] = 1;
            this.actorState[0] = 51;
        }
    }

    /**
     * Boss summon of types 1-3 on stages 20-22. It spawns only when none of slots 41-48 holds
     * types 1-6, and the count depends on slot 40's health.
     */
    private void spawnUnits(int bossType, int centerX, int startY, int direction) {
        // Offsets as {column, row}. Direction 2, centerX 100 and {2,-2} give x = 100 - 15 + 34 =
        // 119 and y = startY - 28.
        final byte[][] m = new byte[][]{new byte[2], new byte[]{1, -1}, new byte[]{1, 1}, new byte[]{2, -2},
                new byte[]{2, 2}, new byte[]{3, -1}, new byte[]{3, 1}, new byte[]{4, 0}};
        int i = 0;
        int j = 0;
        int k = 0;
        byte alive = 0;

        for(k = 0; k < m.length; ++k) {
            if (this.entityType[41 + k] != 1 && this.entityType[41 + k] != 2 && this.entityType[41 + k] != 3 && this.entityType[41 + k] != 4 && this.entityType[41 + k] != 5 && this.entityType[41 + k] != 6)
                ++alive;
        }

        if (alive != 8)
            return;

        if (alive == 8) {
            // bossType must be at least 20, or this index goes negative.
            if (this.health[40] >= this.getMaxHealth(40) * summonHealthPercents[bossType - 20][0] / 100)
                this.attackMode = 0;
            else if (this.health[40] >= this.getMaxHealth(40) * summonHealthPercents[bossType - 20][1] / 100)
                this.attackMode = 1;
            else if (this.health[40] >= this.getMaxHealth(40) * summonHealthPercents[bossType - 20][2] / 100)
                this.attackMode = 2;
            else
                this.attackMode = 3;
            // State 111 by default, and 114 on stage 22 once health falls to mode 3.
            j = 111;
            if (bossType == 20) {
                i = 1;
            } else if (bossType == 21) {
                i = 2;
            } else if (bossType == 22) {
                i = 3;
                if (this.attackMode == 3)
                    j = 114;

            }
            this.summonCount++;
            this.attackPhase = 1;
            for (k = 0; k < m.length; ++k) {
                for (int L = 0; L < 2; ++L) {
                    this.offsets[k][L] = 0;
                }
            }

            for (k = 0; k < summonCounts[bossType - 20][this.attackMode]; ++k) {
                this.shakeTimerX = 5;
                this.entityType[41 + k] = i;
                this.actorState[41 + k] = j;
                this.actorTimer[41 + k] = 50;

                if (direction == 2) {
                    this.entityX[41 + k] = centerX - 15 + m[k][0] * 17;
                } else {
                    this.entityX[41 + k] = centerX + 15 - m[k][0] * 17;
                }

                this.entityY[41 + k] = startY + m[k][1] * 14;
                this.direction[41 + k] = direction;
                this.heightAboveGround[41 + k] = 0;
                this.facing[41 + k] = direction;
                this.effectTimer[41 + k] = 0;
                this.health[41 + k] = 0;
                // Slots after the fifth get the mirrored offset.
                if (this.facing[41 + k] == 2) {
                    this.offsets[k][0] = -34;
                    if (k > 4) {
                        this.offsets[k][0] = 34;
                    }
                } else {
                    this.offsets[k][0] = 34;
                    if (k > 4) {
                        this.offsets[k][0] = -34;
                    }
                }
            }

        }
    }

    /**
     * Fills up to 15 slots from 41 in a checker pattern. Fewer columns are used while slot 40's
     * health stays high.
     */
    private void spawnFormation(int bossType, int centerX, int startY, int direction) {
        final byte[][] pattern = new byte[][]{
                new byte[]{0, 1, 0, 1, 0, 1},
                new byte[]{1, 0, 1, 0, 1, 0},
                new byte[]{0, 1, 0, 1, 0, 1},
                new byte[]{1, 0, 1, 0, 1, 0},
                new byte[]{0, 1, 0, 1, 0, 1},
                new byte[]{1, 0, 1, 0, 1, 0},
                new byte[]{0, 1, 0, 1, 0, 1},
                new byte[]{1, 0, 1, 0, 1, 0},
                new byte[]{0, 1, 0, 1, 0, 1},
                new byte[]{1, 0, 1, 0, 1, 0}};
        int spawned = 0;
        byte free = 0;
        if (this.health[40] >= this.getMaxHealth(40) * 70 / 100) {
            this.attackMode = 4;
        } else if (this.health[40] >= this.getMaxHealth(40) * 40 / 100) {
            this.attackMode = 5;
        } else {
            this.attackMode = 6;
        }

        // attackMode 4-6 also sets the column count. A 240 px wide screen with mode 5 gives 48 px
        // columns.
        int spacing = this.getWidth() / this.attackMode;

        // Spawns only when none of slots 41-55 holds type 4 or 1.
        for(int slot = 0; slot < 15; ++slot) {
            if (this.entityType[41 + slot] != 4 && this.entityType[41 + slot] != 1) {
                ++free;
            }
        }

        if (free == 15) {
            this.summonCount = 0;
            this.attackPhase = 2;

            // Pick either the upper or the lower half of the pattern
            int startRow;
            // The two halves mirror each other, so the checker starts with a gap or with a unit.
            if (this.randomRange(1, 10) > 5) {
                startRow = 0;
            } else {
                startRow = 5;
            }

            // At most 5 rows of 3 = 15 units, matching the free slots checked above.
            for(int row = startRow; row < startRow + 5; ++row) {
                for(int col = 0; col < this.attackMode; ++col) {
                    if (pattern[row][col] == 1) {
                        int actorId = 41 + spawned;
                        this.entityType[actorId] = 4;
                        this.actorState[actorId] = 120;
                        this.actorTimer[actorId] = 33;
                        if (direction == 2) {
                            this.entityX[actorId] = centerX - 20 - col * spacing;
                        } else {
                            this.entityX[actorId] = centerX + 20 + col * spacing;
                        }

                        // Rows sit 15 px apart, from 15 to 75 px below horizonY.
                        this.entityY[actorId] = this.horizonY + (row - startRow + 1) * 15;
                        this.direction[actorId] = direction;
                        // Starts about 30 * 7 = 210 high, with a little random spread.
                        this.heightAboveGround[actorId] = (30 - this.randomRange(-2, 2)) * 7;
                        this.facing[actorId] = direction;
                        this.effectTimer[actorId] = 0;
                        this.health[actorId] = 0;
                        ++spawned;
                    }
                }
            }
        }

    }

    /**
     * Boss group of 3, 6 or 8 type-5 units in a wedge, more as slot 40's health drops.
     */
    private void spawnGroup(int bossType, int centerX, int startY, int direction) {
        final byte[][] pattern = new byte[][]{new byte[2], new byte[]{1, -1}, new byte[]{1, 1}, new byte[]{2, -2},
                new byte[]{2, 0}, new byte[]{2, 2}, new byte[]{3, -3}, new byte[]{3, 3}};
        int count = 0;
        int k = 0;
        int L = 0;
        byte free = 0;
        if (this.health[40] >= this.getMaxHealth(40) * 70 / 100) {
            count = 3;
        } else if (this.health[40] >= this.getMaxHealth(40) * 40 / 100) {
            count = 6;
        } else {
            count = 8;
        }

        // Spawns only when none of slots 41-48 holds type 5 or 2.
        for(k = 0; k < pattern.length; ++k) {
            if (this.entityType[41 + k] != 5 && this.entityType[41 + k] != 2) {
                ++free;
            }
        }

        if (free == pattern.length) {
            this.summonCount = 0;
            this.attackPhase = 1;

            for(k = 0; k < pattern.length; ++k) {
                for(L = 0; L < 2; ++L) {
                    this.offsets[k][L] = 0;
                }
            }

            for(k = 0; k < count; ++k) {
                this.entityType[41 + k] = 5;
                this.actorState[41 + k] = 121;
                this.actorTimer[41 + k] = 80;
                // count / 3 shifts the wedge: 3 -> 1, 6 or 8 -> 2. Direction 2, centerX 100, count
                // 6 and {2,0} give x = 100 - 30 + 40 + 40 = 150.
                if (direction == 2) {
                    this.entityX[41 + k] = centerX - 30 + count / 3 * 20 + pattern[k][0] * 20;
                } else {
                    this.entityX[41 + k] = centerX + 30 + count / 3 * 20 - pattern[k][0] * 20;
                }

                this.entityY[41 + k] = startY + pattern[k][1] * 11;
                this.direction[41 + k] = direction;
                this.heightAboveGround[41 + k] = 0;
                this.facing[41 + k] = direction;
                this.effectTimer[41 + k] = 0;
                this.health[41 + k] = 0;
                if (this.facing[41 + k] == 2) {
                    this.offsets[k][0] = -34;
                } else {
                    this.offsets[k][0] = 34;
                }
            }

        }
    }

    // Spawns a checkerboard formation into slots 41..55 once none of them is active.
    private void spawnStrikeGrid(int bossType, int centerX, int startY, int direction) {
        byte[][] rows = new byte[][]{
            {0, 1, 0, 1, 0, 1},
            {1, 0, 1, 0, 1, 0},
            {0, 1, 0, 1, 0, 1},
            {1, 0, 1, 0, 1, 0},
            {0, 1, 0, 1, 0, 1},
            {1, 0, 1, 0, 1, 0},
            {0, 1, 0, 1, 0, 1},
            {1, 0, 1, 0, 1, 0},
            {0, 1, 0, 1, 0, 1},
            {1, 0, 1, 0, 1, 0}
        };
        int pad1 = 0;
        int spawned = 0;
        int pad2 = 0;
        int pad3 = 0;
        int pad4 = 0;
        byte freeCount = 0;
        // Column bossType tightens as entity 40's health drops. With a max of 1000, 700 or more gives
        // 4 columns, 400..699 gives 5, and below that 6.
        if (health[40] >= getMaxHealth(40) * 70 / 100) {
            attackMode = 4;
        } else if (health[40] >= getMaxHealth(40) * 40 / 100) {
            attackMode = 5;
        } else {
            attackMode = 6;
        }
        int cellWidth = getWidth() / attackMode;
        for (int slot = 0; slot < 15; slot++) {
            int actor = 41 + slot;
            if (entityType[actor] != 6 && entityType[actor] != 3) {
                freeCount++;
            }
        }
        // A new wave starts only when none of the 15 slots holds type 6 or 3.
        if (freeCount == 15) {
            summonCount = 0;
            attackPhase = 2;
            int rowStart;
            // randomRange(1, 10) yields 1..9, so rows 0..4 are picked for 6..9 (4 of 9 values).
            if (randomRange(1, 10) > 5) {
                rowStart = 0;
            } else {
                rowStart = 5;
            }
            // Both row tables are checkerboards, but row 0 begins with 0 and row 5 with 1. The two
            // start rows therefore give mirrored formations.
            for (int row = rowStart; row < rowStart + 5; row++) {
                for (int col = 0; col < attackMode; col++) {
                    if (rows[row][col] == 1) {
                        // With 6 columns each row has three 1s, so 5 rows spawn at most 15. Fewer
                        // columns spawn fewer: 4 columns give 10. Indexes therefore stay within
                        // 41..55 and hitPlayerFlags within 0..14.
                        int index = 41 + spawned;
                        hitPlayerFlags[index - 41] = 0;
                        entityType[index] = 6;
                        actorState[index] = 122;
                        actorTimer[index] = 35;
                        if (direction == 2) {
                            // Direction 2 lays the wave out leftward of centerX. Column 2 at
                            // cellWidth 40 gives centerX - 100.
                            entityX[index] = centerX - 20 - col * cellWidth;
                        } else {
                            entityX[index] = centerX + 20 + col * cellWidth;
                        }
                        // Rows land 15 px apart, from horizonY + 15 down to horizonY + 75.
                        entityY[index] = horizonY + (row - rowStart + 1) * 15;
                        this.direction[index] = direction;
                        heightAboveGround[index] = 0;
                        facing[index] = direction;
                        effectTimer[index] = 0;
                        health[index] = 0;
                        spawned++;
                    }
                }
            }
        }
    }

    private void turnToward(int index) {
        actorState[index] = 12;
        // Faces toward entity 0. Equal x counts as facing 1.
        if (entityX[index] - entityX[0] > 0) {
            facing[index] = 2;
            direction[index] = 2;
        } else {
            facing[index] = 1;
            direction[index] = 1;
        }
        actorTimer[index] = 10;
    }

    // Position of an entity relative to entity 0 as a 3x3 zone index.
    private int zoneOf(int index) {
        int zoneX;
        if (entityX[index] < entityX[0] - 30) {
            zoneX = 0;
        } else if (entityX[index] > entityX[0] + 30) {
            zoneX = 2;
        } else {
            zoneX = 1;
        }
        int zoneY;
        if (entityY[index] < entityY[0] - 10) {
            zoneY = 0;
        } else if (entityY[index] > entityY[0] + 10) {
            zoneY = 2;
        } else {
            zoneY = 1;
        }
        // Dead zone is ±30 px across and ±10 px down, bounds inclusive. The result is 0..8, and 4
        // means overlapping entity 0.
        return zoneX + zoneY * 3;
    }

    private void splitScoreDigits() {
        for (int index = 0; index < 3; index++) {
            // Splits scoreDigits[0..2] into hundreds, tens and units at slots 3..5, 6..8 and
            // 9..11. For example, 457 gives 4, 5, 7. Values must be 0..999, as the hundreds digit
            // is not reduced mod 10.
            scoreDigits[index * 3 + 5] = scoreDigits[index] % 10;
            scoreDigits[index * 3 + 4] = scoreDigits[index] / 10 % 10;
            scoreDigits[index * 3 + 3] = scoreDigits[index] / 100;
        }
    }

    private void computeDerivedStats() {
        derivedStats[10] = 0;
        derivedStats[3] = skillLevels[3] * 50 + 80;
        derivedStats[4] = skillLevels[4] * 50 + 80;
        derivedStats[5] = skillLevels[5] * 50 + 50;
        derivedStats[6] = (skillLevels[4] * 15 + 30) / 2;
        derivedStats[7] = skillLevels[5] * 25 + 35;
        derivedStats[8] = levelStats[0] * 2 + 10;
        derivedStats[9] = derivedStats[4] / 2;
        // With all skills 0 and levelStats[0] = 1: 200 + (80 + 80 + 50) / 5 + 12 = 254, plus 100
        // per stageProgress[1].
        derivedStats[10] = 200 + (derivedStats[3] + derivedStats[4] + derivedStats[5]) / 5 + derivedStats[8] + stageProgress[1] * 100;
        skillLevels[7] = 1;
        skillLevels[6] = 0;
        skillLevels[7] = 1;
        while (skillLevels[7] < 8) {
            skillLevels[6] += skillLevels[skillLevels[7]];
            skillLevels[7]++;
        }
    }

    private void updateLevelStats() {
        if (levelStats[0] < 9) {
            // Levels 1..8 read expThresholds[0..7], so levelStats[0] must be at least 1, as
            // resetSave sets it. Level 9 and up use a fixed 4000.
            levelStats[2] = expThresholds[levelStats[0] - 1];
        } else {
            levelStats[2] = 4000;
        }
        heroStats[0] = 1000 + skillLevels[1] * 200;
        heroStats[2] = 1000 + skillLevels[2] * 200;
        computeDerivedStats();
    }

    /**
     * -1 means no selection. Clearing resets that entity's state, timer and height.
     */
    private void clearSelection() {
        if (selectedIndex > -1) {
            actorState[selectedIndex] = 10;
            actorTimer[selectedIndex] = 0;
            heightAboveGround[selectedIndex] = 0;
            selectedIndex = -1;
        }
    }

    // Loads the 32-int save record, creating and resetting it when it does not exist yet.
    private void loadSave() {
        RecordStore store = null;
        int loaded = 0;
        byte[] data = new byte[128];
        try {
            // The store holds one 128-byte record, id 1, with 32 big-endian ints.
            store = RecordStore.openRecordStore("dynastywarrior", false);
            loaded = 1;
        } catch (RecordStoreNotFoundException ex) {
            try {
                store = RecordStore.openRecordStore("dynastywarrior", true);
                for (int idx = 0; idx < 32; idx++) {
                    writeInt(4 * idx, data, 0);
                }
                // The zero record must exist before resetSave, because writeSave opens without
                // create and overwrites record 1. Here loaded stays 0, so the defaults come from
                // resetSave rather than from a read.
                store.addRecord(data, 0, data.length);
                store.closeRecordStore();
            } catch (RecordStoreException ex2) {
            }
            resetSave();
        } catch (RecordStoreException ex) {
        }
        if (loaded != 0) {
            try {
                // If getRecord fails, data stays the 128-byte zero buffer and every field below
                // loads as 0.
                data = store.getRecord(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            for (int idx = 0; idx < 32; idx++) {
                saveRecord[idx] = readInt(idx * 4, data);
            }
            heroStats[1] = saveRecord[1];
            levelStats[0] = saveRecord[2];
            levelStats[3] = saveRecord[7];
            stageProgress[0] = saveRecord[3];
            scoreDigits[0] = saveRecord[4];
            scoreDigits[1] = saveRecord[5];
            scoreDigits[2] = saveRecord[6];
            for (int idx = 11; idx < 18; idx++) {
                skillLevels[idx - 11] = saveRecord[idx];
            }
            frameCounters[0] = saveRecord[20];
            levelStats[1] = saveRecord[21];
            sectionKills = saveRecord[22];
            settings[0] = saveRecord[9];
            settings[2] = saveRecord[31];
            health[0] = saveRecord[0];
            frameCounters[7] = saveRecord[24];
            frameCounters[8] = saveRecord[25];
            stageProgress[1] = saveRecord[26];
            statusHintPending = false;
            // Flags are stored as 1 or 0. Any other value reads as false, except where the default
            // is set beforehand.
            if (saveRecord[27] == 1) {
                statusHintPending = true;
            }
            skillHintPending = false;
            if (saveRecord[28] == 1) {
                skillHintPending = true;
            }
            trainingHintPending = false;
            if (saveRecord[29] == 1) {
                trainingHintPending = true;
            }
            // The narrowing cast wraps values above 127 to negative.
            maxCombo = (byte) saveRecord[30];
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void resetSave() {
        health[0] = 1000;
        heroStats[0] = 1000;
        heroStats[1] = 1000;
        heroStats[2] = 1000;
        levelStats[0] = 1;
        stageProgress[0] = 0;
        stageProgress[1] = 0;
        stageIndex = 0;
        sectionIndex = 0;
        scoreDigits[0] = 0;
        scoreDigits[1] = 0;
        scoreDigits[2] = 0;
        for (int idx = 11; idx < 18; idx++) {
            skillLevels[idx - 11] = 0;
        }
        frameCounters[0] = 0;
        levelStats[1] = 0;
        levelStats[3] = 0;
        // stageIndex and sectionIndex must be reset first. The bonus is min(stageProgress[1] * 2, 10), which is
        // 0 here since stageProgress[1] was just cleared.
        sectionKills = sectionKillTargets[stageIndex][sectionIndex] + (stageProgress[1] * 2 > 10 ? 10 : stageProgress[1] * 2);
        settings[0] = 2;
        settings[2] = 1;
        frameCounters[7] = 0;
        frameCounters[8] = 0;
        itemMenuCursor = 0;
        mainMenuCursor = 0;
        maxCombo = 0;
        statusHintPending = true;
        skillHintPending = true;
        trainingHintPending = true;
        writeSave();
    }

    private void writeSave() {
        byte[] data = new byte[128];
        saveRecord[0] = health[0];
        saveRecord[1] = heroStats[1];
        saveRecord[2] = levelStats[0];
        saveRecord[3] = stageProgress[0];
        saveRecord[4] = scoreDigits[0];
        saveRecord[5] = scoreDigits[1];
        saveRecord[6] = scoreDigits[2];
        saveRecord[7] = levelStats[3];
        saveRecord[9] = settings[0];
        saveRecord[10] = settings[1];
        for (int idx = 11; idx < 18; idx++) {
            saveRecord[idx] = skillLevels[idx - 11];
        }
        saveRecord[20] = frameCounters[0];
        saveRecord[21] = levelStats[1];
        // A negative kill count is clamped in the live field too, not only in the stored copy.
        if (sectionKills < 0) {
            sectionKills = 0;
        }
        saveRecord[22] = sectionKills;
        saveRecord[24] = frameCounters[7];
        saveRecord[25] = frameCounters[8];
        saveRecord[26] = stageProgress[1];
        saveRecord[27] = 0;
        if (statusHintPending) {
            saveRecord[27] = 1;
        }
        saveRecord[28] = 0;
        if (skillHintPending) {
            saveRecord[28] = 1;
        }
        saveRecord[29] = 0;
        if (trainingHintPending) {
            saveRecord[29] = 1;
        }
        saveRecord[30] = maxCombo;
        saveRecord[31] = settings[2];
        for (int idx = 0; idx < 32; idx++) {
            writeInt(4 * idx, data, saveRecord[idx]);
        }
        try {
            RecordStore store;
            (store = RecordStore.openRecordStore("dynastywarrior", false)).setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopMusic() {
        if (bgmPlayer == null) {
            return;
        }
        // After close the player is nulled, so a second call does nothing.
        bgmPlayer.close();
        bgmPlayer = null;
    }

    private void playMusic(int track) {
        // Nothing plays while settings[1] is 0.
        if (settings[1] != 0 && track >= 0) {
            try {
                String path = "";
                switch (track) {
                    case 1:
                        path = "/title.mid";
                        break;
                    case 2:
                        path = "/scene.mid";
                        break;
                    case 3:
                        path = "/over.mid";
                        break;
                    case 4:
                        path = "/win.mid";
                        break;
                    default:
                        break;
                }
                bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
                bgmPlayer.realize();
                bgmPlayer.prefetch();
                // Track 2 loops without end; the others play once.
                if (track == 2) {
                    bgmPlayer.setLoopCount(-1);
                } else {
                    bgmPlayer.setLoopCount(1);
                }
                bgmPlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Wraps space-separated words into '&'-terminated lines of at most maxWidth pixels,
    // padding the last page with blank lines; "&" in the input ends the text.
    private byte wrapText(String text, boolean flag, int maxWidth) {
        byte lines = 0;
        int pos = -1;
        int spare = 0;
        int width = maxWidth;
        int maxLines = 7;
        int ended = 0;
        Object unusedObj1 = null;
        Object unusedObj2 = null;
        if (screenId == 22) {
            maxLines = 5;
        }
        String padded = String.valueOf(text) + " ";
        wrappedText = "";
        do {
            int row = 0;
            while (row < maxLines) {
                String lineText = "";
                while (true) {
                    int prev = pos;
                    pos++;
                    String word;
                    // Each word runs from just after the previous space to the next space (char
                    // 32). The text must contain "&" as its own word: the appended space lets a
                    // final "&" be read, and without one indexOf returns -1 and substring throws.
                    if ((word = padded.substring(pos, pos = padded.indexOf(32, pos))).equals("&")) {
                        ended = 1;
                        break;
                    }
                    // Widths are measured with the system face, plain style, small size (0, 0, 8),
                    // so drawing must use the same font for the wrap to hold.
                    if (Font.getFont(0, 0, 8).stringWidth(String.valueOf(lineText) + word) > width) {
                        // On overflow pos goes back to the space before the word, so that word
                        // starts the next row. Every word must fit within maxWidth on its own, or
                        // it is never placed and the loop does not end.
                        pos = prev;
                        break;
                    }
                    lineText = String.valueOf(lineText) + word + " ";
                }
                if (!lineText.equals("")) {
                    lines++;
                }
                String prevText = wrappedText;
                wrappedText = String.valueOf(prevText) + lineText + "&";
                if (ended == 0) {
                    row++;
                    continue;
                }
                // Pads the last page with " &" rows. With 9 lines and 7 per page this adds 7 - 9 %
                // 7 = 5. An exact multiple of maxLines adds a whole blank page.
                for (int k = 0; k < maxLines - lines % maxLines; k++) {
                    String prevText2 = wrappedText;
                    wrappedText = String.valueOf(prevText2) + " &";
                }
                break;
            }
        } while (ended == 0);
        return lines;
    }

    private int randomRange(int min, int max) {
        // Result lies in [min, max). max must exceed min, or the modulo divides by zero or a
        // negative.
        return Math.abs(random.nextInt()) % (max - min) + min;
    }

    private int readInt(int offset, byte[] data) {
        // Big-endian. Masking each byte with 255 stops sign extension, so for example 0, 0, 1, 44
        // reads as 300.
        return (data[0 + offset] & 255) << 24 | (data[1 + offset] & 255) << 16 | (data[2 + offset] & 255) << 8 | data[3 + offset] & 255;
    }

    /**
     * Inverse of readInt: 300 writes 0, 0, 1, 44.
     */
    private void writeInt(int offset, byte[] data, int value) {
        data[0 + offset] = (byte) (value >> 24 & 255);
        data[1 + offset] = (byte) (value >> 16 & 255);
        data[2 + offset] = (byte) (value >> 8 & 255);
        data[3 + offset] = (byte) (value >> 0 & 255);
    }

    public final void markStart() {
        lastTime = System.currentTimeMillis();
    }

    public final long elapsedMillis() {
        return System.currentTimeMillis() - lastTime;
    }

    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void releaseImages() {
        titleImage = null;
        for (int index = 0; index < 7; index++) {
            hammerImages[index] = null;
        }
        for (int index = 0; index < 9; index++) {
            knifemanImages[index] = null;
        }
        for (int index = 0; index < 2; index++) {
            for (int frame = 0; frame < 7; frame++) {
                pikemanFrames[index][frame] = null;
            }
        }
        // Drops all image references and pauses before the next set is decoded, giving the
        // collector a chance to free memory.
        System.gc();
        sleepMillis(100);
    }

    private void loadImages(int step) {
        releaseImages();
        try {
            switch (step) {
                case 0:
                    titleImage = Image.createImage("/title.png");
                    return;
                case 1:
                    loadTotal = 14;
                    switch (stageIndex) {
                        case 0:
                            loadFrames(0, 0, 0);
                            loadFrames(0, 2, 1);
                            break;
                        case 1:
                            loadFrames(0, 1, 0);
                            loadFrames(1, 0, 0);
                            break;
                        case 2:
                            loadFrames(0, 2, 1);
                            loadFrames(2, 0, 0);
                            break;
                        case 3:
                            loadFrames(1, 1, 0);
                            loadFrames(2, 1, 0);
                            break;
                        case 4:
                            loadFrames(0, 3, 0);
                            loadFrames(2, 2, 0);
                            break;
                        case 5:
                            loadFrames(1, 2, 0);
                            loadFrames(2, 3, 0);
                            break;
                        default:
                            break;
                    }
                    System.gc();
                    sleepMillis(50);
                    // Stages 1 and 3 restart the game directly; the other stages go to screen 22.
                    if (stageIndex != 1 && stageIndex != 3) {
                        setScreen(-1, 22);
                        break;
                    }
                    endGame(true);
                    return;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only kind 0 uses side, and extra is not read.
     */
    private void loadFrames(int kind, int extra, int side) {
        try {
            switch (kind) {
                case 0:
                    for (int frame = 0; frame < 7; frame++) {
                        // Frames are single-digit, so "/res/00" plus the index gives names like
                        // "/res/003_pikeman.png".
                        String path = "/res/00" + frame + "_pikeman.png";
                        pikemanFrames[side][frame] = Image.createImage(path);
                        // Each frame advances loadProgress and repaints, with a 50 ms pause so the
                        // progress display can be drawn. One failed image skips the rest of that
                        // set, since the catch is outside the loop.
                        loadProgress++;
                        Thread.sleep(50L);
                        repaint();
                    }
                    break;
                case 1:
                    for (int frame = 0; frame < 7; frame++) {
                        String path = "/res/00" + frame + "_hammer.png";
                        hammerImages[frame] = Image.createImage(path);
                        loadProgress++;
                        Thread.sleep(50L);
                        repaint();
                    }
                    break;
                case 2:
                    for (int frame = 0; frame < 9; frame++) {
                        String path = "/res/00" + frame + "_knifeman.png";
                        knifemanImages[frame] = Image.createImage(path);
                        loadProgress++;
                        Thread.sleep(50L);
                        repaint();
                    }
                    break;
                default:
                    break;
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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
				heroImages[i] = Image.createImage("/res/" + i + "_guanyu.png");
				loadProgress++;
				Thread.sleep(30L);
				repaint();
			}

			for (int i = 0; i < 7; i++)
			{
				pikemanImages[i] = Image.createImage("/res/00" + i + "_pikeman.png");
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
					effectImages[i] = Image.createImage("/res/" + i + "_game.png");
					if (i == 3)
					{
						effectImages2[6] = Image.createImage("/res/" + i + "_game.png");
					}
					else if (i == 4)
					{
						effectImages2[5] = Image.createImage("/res/" + i + "_game.png");
					}
					else if ((i >= 7) && (i <= 11))
					{
						effectImages2[(i - 7)] = Image.createImage("/res/" + i + "_game.png");
					}
				}
				else if (i == 13)
				{
					boss2Images[0] = Image.createImage("/res/boss2_0.png");
				}
				else if (i < 17)
				{
					// Indices 14–16 fill boss2Images 1–3 from boss2_1 to boss2_3, and fill
					// portraitImages 0–2 from icon0 to icon2.
					boss2Images[(i - 14 + 1)] = Image.createImage("/res/boss2_" + (i - 13) + ".png");
					if (i == 14)
					{
						bossFrames[0] = Image.createImage("/res/boss2_" + (i - 13) + ".png");
					}
					else if (i == 15)
					{
						effectImages2[7] = Image.createImage("/res/boss2_" + (i - 13) + ".png");
					}
					portraitImages[(i - 14)] = Image.createImage("/res/icon" + (i - 14) + ".png");
				}
				else if (i == 17)
				{
					portraitImages[3] = Image.createImage("/res/icon3.png");
					// boss2_4 and boss2_5 are loaded again for each slot that uses them, so the
					// walk frames alternate between frames 4 and 5.
					effectImages2[8] = Image.createImage("/res/boss2_4.png");
					bossFrames[1] = Image.createImage("/res/boss2_4.png");
					bossFrames[3] = Image.createImage("/res/boss2_4.png");
				}
				else if (i == 18)
				{
					bossFrames[2] = Image.createImage("/res/boss2_5.png");
					bossFrames[4] = Image.createImage("/res/boss2_5.png");
				}
				else if (i < 21)
				{
					itemImages[(i - 19)] = Image.createImage("/res/20" + (i - 19) + "_item.png");
				}
				else if (i < 23)
				{
					uiImages[(i - 21)] = Image.createImage("/res/30" + (i - 21) + "_etc.png");
				}
				else if (i < 26)
				{
					stage1Tiles[(i - 23)] = Image.createImage("/res/stage1_0" + (i - 23) + ".png");
				}
				else if (i < 29)
				{
					stage2Tiles[(i - 26)] = Image.createImage("/res/stage2_0" + (i - 26) + ".png");
				}
				else if (i < 31)
				{
					stage3Tiles[(i - 29)] = Image.createImage("/res/stage3_0" + (i - 29) + ".png");
				}
				else if (i < 34)
				{
					stage4Tiles[(i - 31)] = Image.createImage("/res/stage4_0" + (i - 31) + ".png");
				}
				else if (i < 37)
				{
					stage5Tiles[(i - 34)] = Image.createImage("/res/stage5_0" + (i - 34) + ".png");
				}
				else if (i < 40)
				{
					// Stage 6 file names put the index first, unlike stages 1–5.
					stage6Tiles[(i - 37)] = Image.createImage("/res/0" + (i - 37) + "_stage6.png");
				}
				else if (i == 40)
				{
					// Boss slots 0–2 all hold boss0_0.
					boss0Images[0] = Image.createImage("/res/boss0_" + (i - 40) + ".png");
					boss0Images[1] = Image.createImage("/res/boss0_" + (i - 40) + ".png");
					boss0Images[2] = Image.createImage("/res/boss0_" + (i - 40) + ".png");
				}
				else if (i < 48)
				{
					// Indices 41–47 map to boss0Images 3–9 and files boss0_1 to boss0_7.
					boss0Images[(i - 41 + 3)] = Image.createImage("/res/boss0_" + (i - 40) + ".png");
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
		waveData = loadStageAddData();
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
		byte[] data = new byte[(stageSizeArray = new short[] { 190, 180, 230, 215, 235, 545 })[stageIndex]];

		InputStream stream = getClass().getResourceAsStream("/StageData" + (stageIndex + 1) + ".dat");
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
	public final void showSplash()
	{
		screenId = 300;
		// The 240×320 size matches the screen that the touch regions in pointerPressed assume.
		splash = new SplashScreen(240, 320, this);
	}

	/**
	 * 渲染主界面
	 *
	 * @param g 图形上下文，用于绘制内容。
	 */
	public final void paintSplash(Graphics g)
	{
		if (splash != null)
		{
			// The frame is drawn before update, so it shows the state from before this tick.
			splash.render(g);
			splash.update();
		}
	}

	/**
	 * 显示退出对话框
	 */
	public final void showQuitDialog()
	{
		// The current screen is saved so that a "No" answer can return to it.
		dialogReturnScreen = screenId;
		screenId = 302;

		quitDialog = new TextPanel("是否退出游戏");
		quitDialog.setLabels("是", "否");
	}

	/**
	 * 渲染退出界面
	 *
	 * @param g 图形上下文，用于绘制内容。
	 */
	public final void paintQuitDialog(Graphics g)
	{
		quitDialog.render(g);
	}

	/**
	 * 退出对话框的键盘控制
	 *
	 * @param keyCode 键盘代码，用于标识所按的具体键。
	 */
	public final void handleQuitKey(int keyCode)
	{
		if (keyCode == -6)
		{
			// The left soft key saves and then shows the more-games dialog instead of quitting at
			// once. That dialog overwrites dialogReturnScreen with 302.
			writeSave();
			showMoreGamesDialog();
			return;
		}
		if (keyCode == -7)
		{
			// The right soft key restores the screen that was saved in showQuitDialog.
			setScreen(0, dialogReturnScreen);
		}
	}

	public final void showBackToMenuDialog()
	{
		dialogReturnScreen = screenId;
		screenId = 303;

		backToMenuDialog = new TextPanel("是否返回主菜单");
		backToMenuDialog.setLabels("是", "否");
	}

	public final void paintBackToMenuDialog(Graphics g)
	{
		backToMenuDialog.render(g);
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
		dialogReturnScreen = screenId;
		screenId = 304;

		moreGamesDialog = new TextPanel("更多精彩游戏|尽在游戏频道| wap.gameportal.example|");
		moreGamesDialog.setLabels("确定", "退出");
		moreGamesDialog.setImage("/glogo/last.png");
	}

	public final void paintMoreGamesDialog(Graphics g)
	{
		moreGamesDialog.render(g);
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
		dialogReturnScreen = screenId;
		screenId = 305;

		clearRecordDialog = new TextPanel("是否清空纪录");
		clearRecordDialog.setLabels("是", "否");
	}

	public final void paintClearRecordDialog(Graphics g)
	{
		clearRecordDialog.render(g);
	}

	public final void handleClearRecordKey(int k)
	{
		if (k == -6)
		{
			levelUpPopup[0] = 0;
			resetSave();
			initStage();
			// The screen is recorded before switching to screen 12.
			menuReturn = screenId;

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
				splash.pointerPressed(x, y);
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
