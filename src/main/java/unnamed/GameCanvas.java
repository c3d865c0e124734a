package unnamed;

import game.Midlet;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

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
    private static final short[][] enemyTable = new short[][]{
        {4, 0, 17, 38, 70, 91, 107},
        {4, 0, 17, 34, 54, 81, 107},
        {5, 0, 21, 42, 66, 83, 105, 126},
        {5, 0, 25, 48, 72, 94, 120, 142},
        {7, 0, 23, 42, 66, 91, 114, 128, 154, 167},
        {10, 0, 20, 43, 65, 85, 105, 128, 147, 164, 181, 202, 225}};
    private static final byte[][] byteTable2 = new byte[][]{
        {4, 8, 10, 5, 8},
        {4, 6, 6, 10, 4},
        {5, 10, 8, 5, 5, 12},
        {5, 10, 10, 8, 0, 4},
        {6, 7, 8, 0, 12, 3, 0, 15},
        {3, 8, 4, 6, 8, 4, 7, 5, 5, 5, 6}};
    /**
     * Same 6 by 11 shape as bonusTable.
     */
    private byte[][] grid = new byte[6][11];
    private static final byte[][] bonusTable =
            new byte[][]{
                {2, 3, 4, 1, 4, 0, 0, 0, 0, 0, 0},
                {0, 2, 3, 7, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 4, 0, 0, 4, 0, 0, 0, 0, 0},
                {3, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0},
                {0, 3, 4, 0, 6, 0, 0, 5, 0, 0, 0},
                {0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 6}
            };
    private static final short[] baseStats = new short[]{150, 200, 250, 300, 350, 450, 550,
    300, 400, 500, 600,
    1500, 2000, 2500};
    private static final short[] baseDamage = new short[]{10, 20, 30, 40, 40, 55, 60,
    30, 50, 70, 90,
    100, 150, 200,
    100, 150, 200,
    100, 150, 200};
    private static final short[] shortTable = new short[]{3, 5, 10, 15, 15, 20, 25,
    15, 20, 25, 30,
    50, 100, 150};
    private static final short[] expThresholds = new short[]{100, 200, 350, 550, 800,
    1100, 1450, 1850, 2300};
    private static final byte[] byteTable = new byte[]{
        100, -1, 2, -1, 1,
        -2, 2, -2, 2,
        -2, 1
    };
    private static final byte[] attackOrder = new byte[]{3, 4, 5, 1, 2};
    private Thread gameThread = null;
    private Random random = new Random(System.currentTimeMillis());
    private Image backgroundImage;
    private Image[] effectImages = new Image[13];
    private Image[] bushImages = new Image[2];
    private Image[] bossImages = new Image[2];
    private Image[] bossImages2 = new Image[4];
    private Image[] effectImages2 = new Image[9];
    private Image[] bossFrames = new Image[5];
    private Image[] grassImages = new Image[3];
    private Image[] cloudImages = new Image[3];
    private Image[] arrowImages = new Image[2];
    private Image[] panelImages = new Image[3];
    private Image[] buttonImages = new Image[3];
    private Image[] iconImages = new Image[3];
    private Image[] buttonImages2 = new Image[16];
    private Image[] pikemanImages = new Image[7];
    private Image[] boss0Images = new Image[10];
    private Image[] cloudImages2 = new Image[4];
    private int imageIndex = 0;
    private Image[] characterImages = new Image[7];
    private Image[][] characterFrames = new Image[2][7];
    private Image[] flowerImages = new Image[9];
    public int screenId;
    private int menuIndex;
    private int playerLevel;
    private int playerAttack;
    private int menuReturn;
    private int currentScreen;
    private int pendingScreen;
    private int mode;
    private int barX;
    private int baseY;
    private int rowHeight;
    private int grassColumns;
    private int bgCols;
    private int barWidth = 0;
    private int scrollX = 0;
    private int scrollY = 0;
    private int mapRight = 0;
    private int hintTimer = 0;
    private int bottomY = 0;
    private int groundY = 0;
    private int maxScroll = 0;
    private int baseY2 = 0;
    private int outroTimer = 0;
    private int fadeAlpha = 0;
    private int stageIndex = 0;
    private int mapCol = 0;
    private int frameCounter = 0;
    private int activeSlot = 0;
    private int selectedIndex = -1;
    private boolean advanceStage = false;
    private boolean dialogA = false;
    private boolean dialogB = false;
    private boolean dialogC = false;
    private boolean dialogShown = false;
    private boolean attackPending = false;
    private byte actionFlag = 0;
    private byte dialogStep = 0;
    private byte cursorRow = 0;
    private byte battleMenuIndex = 0;
    private byte attackMenuCursor = 0;
    private byte cursorCol = 0;
    private byte optionIndex = 0;
    private byte helpPage = 0;
    private byte exitCode = 0;
    private byte lineCount = 0;
    private byte dialogLine = 0;
    private byte confirmLine = 0;
    private byte loadProgress = 0;
    private byte itemPage = 0;
    private byte coins = 0;
    private int defaultLane = 2;
    private int lastStage = 0;
    private int lastScore = 0;
    private int savedScrollY = 0;
    private static final byte[][] stepSettings = new byte[][]{{1, 3, 5, 5}, {1, 3, 5, 5}, {1, 3, 5, 8}};
    private static final byte[][] timeLimits = new byte[][]{{60, 30, 1, 0}, {60, 30, 1, 0}, {70, 40, 10, 1}};
    private byte animFrame = 0;
    private byte[] eventScript = null;
    private byte[] loadBuffer = null;
    private int[] bestStats = new int[2];
    private int[] flags = new int[2];
    public int[] settings = new int[3];
    private int[] counters = new int[3];
    private int[] inventory = new int[4];
    private int[] frameCounters = new int[10];
    private int[] comboScore = new int[5];
    private int[] bossState = new int[10];
    private int[] digits = new int[13];
    private int[] skillLevels = new int[8];
    private int[] buttonY = new int[8];
    private int[] derivedStats = new int[11];
    private int[][] offsets = new int[8][2];
    private int[] counters2 = new int[9];
    private int[] enemyY = new int[9];
    private int[] bgX = new int[8];
    private int[] bgIndex = new int[8];
    private int battleTurn;
    private int[] scoreDigits = new int[12];
    private int[] projectileState = new int[32];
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
    private int[] attackFlag = new int[60];
    private int[] cooldown = new int[60];
    private int[] enemyHeight = new int[60];
    private int[] health = new int[60];
    private int[] entityExtra = new int[60];
    private boolean dialogOpen = false;
    private boolean dialogVisible = false;
    private boolean firstVisit = true;
    private boolean canSave = true;
    private boolean canExit = true;
    private String currentText = "";
    private String scrollText = "";
    private String creditsText = "";
    private String confirmText = "";
    private String dialogText = "";
    private Player bgmPlayer;
    public boolean paused = false;
    private boolean isTransitioning = false;
    private int bossId = -1;
    private boolean dialogPending = true;
    /**
     * Soft-key command codes. NONE (-1) leaves that soft key empty.
     */
    private byte NONE = -1;
    private byte CMD_BACK = 0;
    private byte CMD_SELECT = 1;
    private byte CMD_ALT = 2;
    private byte CMD_NEXT = 3;
    private byte CMD_CANCEL = 4;
    private byte CMD_CONFIRM = 5;
    private byte CMD_HELP = 6;
    private byte CMD_ITEM = 7;
    private byte CMD_TALK = 8;
    private byte CMD_END = 9;
    private byte leftSoftKey = NONE;
    private byte nextState = NONE;
    private int fadeStep;
    private int fadeLimit;
    private int cursorPos = 100;
    private int shakeTimer = 0;
    private boolean flipped = false;
    public int[] particleX = new int[80];
    public int[] particleY = new int[80];
    public int[] particleAlpha = new int[80];
    public int[] particleLife = new int[80];
    private int enemyCount = 0;
    private boolean hasRanged = false;
    private byte[] enemyActive = new byte[15];
    private int attackPhase = 0;
    private int attackMode = 0;
    public long lastTime = 0L;
    public Stage stage;
    public Actor actor;
    public int actorIndex = -1;
    public Actor firstActor;
    public Actor secondActor;
    public Actor thirdActor;

    public GameCanvas() {
        ((Canvas) this).setFullScreenMode(true);
        enterMainView();
    }

    public final void start(Midlet midlet) {
        Display.getDisplay(midlet).setCurrent(this);
        try {
            // Only one game thread is ever started. Later calls just make this canvas current
            // again, and barWidth keeps its value.
            if (gameThread != null) {
                return;
            }
            barWidth = 70;
            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception ex) {
            Exception exc = ex;
            ex.printStackTrace();
        }
    }

    public final void showNotify() {
        if (paused) {
            // Only unpauses and repaints. Music stopped in hideNotify is not restarted here.
            paused = false;
            ((Canvas) this).repaint();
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
            ((Canvas) this).repaint();
        }
    }

    /**
     * Pass -1 as index to keep the current menu position. Pass -1 as screen to only clear the
     * texts and soft keys. isTransitioning stays true for the whole switch.
     */
    public final void setScreen(int index, int screen) {
        scrollText = "";
        creditsText = "";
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
                    if (backgroundImage == null) {
                        loadImages(0);
                    }
                    mode = 10;
                    // A stageIndex of 999 is kept. Any other value resumes from the stage stored
                    // in flags[0].
                    if (stageIndex != 999) {
                        stageIndex = flags[0];
                    }
                    resetStage();
                    setSoftKeys(CMD_BACK, CMD_ALT);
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
                    setSoftKeys(CMD_SELECT, CMD_CANCEL);
                    break;
                case 5:
                    // screenId still holds the previous screen here, because it is assigned after
                    // this switch. That saved value is the screen to return to.
                    currentScreen = screenId;
                    helpPage = 0;
                    setSoftKeys(NONE, CMD_CONFIRM);
                    break;
                case 6:
                    currentScreen = screenId;
                    splitScoreDigits();
                    setSoftKeys(NONE, CMD_CONFIRM);
                    break;
                case 7:
                    optionIndex = 0;
                    setSoftKeys(NONE, CMD_CONFIRM);
                    break;
                case 8:
                    currentScreen = screenId;
                    setSoftKeys(NONE, CMD_CONFIRM);
                    break;
                case 9:
                    // wrapText returns the line count and leaves the wrapped text in currentText,
                    // so currentText is copied straight after each call.
                    confirmLine = wrapText("您希望重置数据么？ 以前的存档会被全部被 清除。 &", true, ((Displayable) this).getWidth() - 26);
                    confirmText = currentText;
                    setSoftKeys(CMD_HELP, CMD_ITEM);
                    break;
                case 10:
                    exitCode = 0;
                    setSoftKeys(CMD_SELECT, CMD_CONFIRM);
                    break;
                case 13:
                    // The width before widening is kept so that case 23 can restore it. Zero means
                    // nothing is saved.
                    savedScrollY = barWidth;
                    barWidth += 30;
                    setSoftKeys(NONE, CMD_CONFIRM);
                    break;
                case 19:
                    lineCount = wrapText("话说一日，小悟空与师 父，小八戒，沙小僧四 人途经磨吉岭，一阵黑 色狂风乱作，小八戒， 沙小僧和唐小僧三人被 妖怪抓走。小悟空心急 如焚，沿着妖气，杀向 妖怪老巢，小悟空能否 击败妖怪呢？让我们拭 目以待吧。 &", true, ((Displayable) this).getWidth() - 14);
                    scrollText = currentText;
                    break;
                case 20:
                    dialogShown = false;
                    if (stageIndex != 999) {
                        resetStage();
                        writeSave();
                        setSoftKeys(CMD_SELECT, NONE);
                        break;
                    }
                    dialogStep = 0;
                    dialogLine = wrapText("经历了一系列激烈的战 斗小悟空终于救出了师 父和师弟们，师徒四人 继续踏上东去取真经的 道路。 &", false, ((Displayable) this).getWidth() - 14);
                    creditsText = currentText;
                    digits[6] = ((Displayable) this).getHeight();
                    digits[5] = 0;
                    // In this branch stageIndex is always 999, because the other path breaks out
                    // above.
                    if (stageIndex == 999) {
                        dialogOpen = true;
                        // Splits the value into a tens digit and a ones digit, e.g. 37 gives 3 and
                        // 7.
                        digits[9] = inventory[0] / 10;
                        digits[10] = inventory[0] % 10;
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
                        inventory[3] += frameCounters[9] + 1;
                        if (inventory[3] > 99) {
                            inventory[3] = 99;
                        }
                    }
                    setSoftKeys(NONE, CMD_CONFIRM);
                    break;
                case 23:
                    if (savedScrollY > 0) {
                        barWidth = savedScrollY;
                        savedScrollY = 0;
                    }
                    setSoftKeys(CMD_BACK, NONE);
                    stopMusic();
                    playMusic(2);
                    break;
                case 27:
                    // Stages 0 to 4 move on to the next stage. After stage 5 the game wraps to
                    // stage 0 and flags[1] counts the wrap, capped at 9999.
                    if (stageIndex < 5) {
                        flags[0] = stageIndex + 1;
                    } else {
                        flags[0] = 0;
                        if (++flags[1] > 9999) {
                            flags[1] = 9999;
                        }
                    }
                    comboScore[1] += 400;
                    // comboScore[2] is the upper limit for comboScore[1].
                    if (comboScore[1] > comboScore[2]) {
                        comboScore[1] = comboScore[2];
                    }
                    // The save is written after the stage and score updates, so the stored data
                    // already holds the next stage.
                    writeSave();
                    digits[0] = 0;
                    setSoftKeys(CMD_NEXT, NONE);
                    stopMusic();
                    playMusic(4);
                    break;
                case 29:
                    // Adds this run's seconds to the total and carries one hour, e.g. 3590 + 30 =
                    // 3620 gives one more hour and 20 s.
                    frameCounters[7] += frameCounters[0];
                    if (frameCounters[7] > 3600) {
                        frameCounters[8]++;
                        frameCounters[7] -= 3600;
                    }
                    frameCounters[0] = 0;
                    setSoftKeys(CMD_HELP, CMD_ITEM);
                    stopMusic();
                    playMusic(3);
                    break;
                case 100:
                    exitCode = 0;
                    setSoftKeys(CMD_SELECT, CMD_CANCEL);
                    break;
            }
            frameCounter = 0;
            // Assigned only after the switch, so the cases above can still read the previous
            // screen.
            this.screenId = screen;
            if (this.screenId == 22) {
                if (mode == 10) {
                    setSoftKeys(NONE, CMD_TALK);
                    dialogStep = 0;
                    // Only stages 0, 2, 4 and 5 have an intro line here.
                    switch (stageIndex) {
                        case 0:
                            dialogLine = wrapText("师父、八戒和沙师弟都 被妖怪抓走了，我必须 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 2:
                            dialogLine = wrapText("前方的大魔王究竟有多 厉害呢？不管三七二十 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 4:
                            dialogLine = wrapText("我要抓紧时间了！否则 就来不及救出师父和师 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 5:
                            dialogLine = wrapText("晚餐之前一定要救出师 父和师弟们，否则，师 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                    }
                    creditsText = currentText;
                } else {
                    setSoftKeys(NONE, CMD_END);
                }
            } else if (this.screenId == 200) {
                if (mode == 10) {
                    setSoftKeys(NONE, CMD_TALK);
                    dialogStep = 0;
                    // Each boss dialog starts unflipped. Bosses 6 and 7 share the same line.
                    flipped = false;
                    switch (bossId) {
                        case 0:
                            dialogLine = wrapText("臭猴子，敢来老娘的洞 府撒野！ &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 1:
                            dialogLine = wrapText("虽然你打败了我，但是 前方的两位大魔王会更 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 2:
                            dialogLine = wrapText("好一个不怕死的猴头！ 找死来了！ &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 3:
                            dialogLine = wrapText("你是不可能救出你师父 的，放弃吧，金甲大魔 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 4:
                            dialogLine = wrapText("你如果现在选择滚蛋， 我还可以饶你一命！ &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 5:
                            dialogLine = wrapText("你，你，没有想到你这 个该死的猴头居然这么 &", false, ((Displayable) this).getWidth() - 14);
                            break;
                        case 6:
                        case 7:
                            dialogLine = wrapText("哈哈，金甲大魔王复活 了我！ &", false, ((Displayable) this).getWidth() - 14);
                            break;
                    }
                    creditsText = currentText;
                } else {
                    setSoftKeys(NONE, CMD_END);
                }
            }
        }
        isTransitioning = false;
    }
}
