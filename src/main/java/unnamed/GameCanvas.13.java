package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Entities live in parallel arrays indexed by slot 0..59. Slot 0 is the reference others face and
 * are zoned against, and slots 41..55 hold wave spawns.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static final String[] modeNames = {"战役模式", "训练模式"};
    private static final String[] attackItems = {"悟空狂暴", "浑元一击", "猛虎出闸", "怒顶九天", "退    出"};
    private static final String[] itemMenuItems = {"浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出"};
    private static final short[][] enemyTable;
    private static final byte[][] byteTable2;
    private byte[][] grid = new byte[6][11];
    private static final byte[][] bonusTable;
    private static final short[] baseStats;
    private static final short[] baseDamage;
    private static final short[] expThresholds;
    private Random random = new Random(System.currentTimeMillis());
    private Image backgroundImage;
    private int imageIndex = 0;
    private Image[] characterImages = new Image[7];
    private Image[][] characterFrames = new Image[2][7];
    private Image[] flowerImages = new Image[9];
    public int screenId;
    private int baseY2 = 0;
    private int stageIndex = 0;
    private int mapCol = 0;
    private int selectedIndex = -1;
    private byte cursorRow = 0;
    private byte cursorCol = 0;
    private byte loadProgress = 0;
    private byte coins = 0;
    private int[] flags = new int[2];
    public int[] settings = new int[3];
    private int[] inventory = new int[4];
    private int[] frameCounters = new int[10];
    private int[] comboScore = new int[5];
    private int[] skillLevels = new int[8];
    private int[] derivedStats = new int[11];
    private int[] counters2 = new int[9];
    private int battleTurn;
    private int[] scoreDigits = new int[12];
    /**
     * Also used as the 32-slot staging buffer for the save record. Loading and writing overwrite
     * it.
     */
    private int[] projectileState = new int[32];
    private int[] entityType = new int[60];
    private int[] entityX = new int[60];
    private int[] entityY = new int[60];
    private int[] actorState = new int[60];
    private int[] actorTimer = new int[60];
    private int[] direction = new int[60];
    private int[] facing = new int[60];
    private int[] attackFlag = new int[60];
    private int[] enemyHeight = new int[60];
    private int[] health = new int[60];
    private boolean firstVisit = true;
    private boolean canSave = true;
    private boolean canExit = true;
    private String currentText = "";
    private Player bgmPlayer;
    public boolean paused = false;
    public int[] particleX = new int[80];
    public int[] particleY = new int[80];
    public int[] particleLife = new int[80];
    private int enemyCount = 0;
    private byte[] enemyActive = new byte[15];
    private int attackPhase = 0;
    private int attackMode = 0;
    public long lastTick = 0L;
    public SplashScreen player;

    // Spawns a checkerboard formation into slots 41..55 once none of them is active.
    private void spawnWave(int count, int baseX, int extra, int direction) {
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
        // Column count tightens as entity 40's health drops. With a max of 1000, 700 or more gives
        // 4 columns, 400..699 gives 5, and below that 6.
        if (health[40] >= entityMaxHp(40) * 70 / 100) {
            attackMode = 4;
        } else if (health[40] >= entityMaxHp(40) * 40 / 100) {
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
            enemyCount = 0;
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
                        // 41..55 and enemyActive within 0..14.
                        int index = 41 + spawned;
                        enemyActive[index - 41] = 0;
                        entityType[index] = 6;
                        actorState[index] = 122;
                        actorTimer[index] = 35;
                        if (direction == 2) {
                            // Direction 2 lays the wave out leftward of baseX. Column 2 at
                            // cellWidth 40 gives baseX - 100.
                            entityX[index] = baseX - 20 - col * cellWidth;
                        } else {
                            entityX[index] = baseX + 20 + col * cellWidth;
                        }
                        // Rows land 15 px apart, from baseY2 + 15 down to baseY2 + 75.
                        entityY[index] = baseY2 + (row - rowStart + 1) * 15;
                        this.direction[index] = direction;
                        enemyHeight[index] = 0;
                        facing[index] = direction;
                        attackFlag[index] = 0;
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
        derivedStats[8] = inventory[0] * 2 + 10;
        derivedStats[9] = derivedStats[4] / 2;
        // With all skills 0 and inventory[0] = 1: 200 + (80 + 80 + 50) / 5 + 12 = 254, plus 100
        // per flags[1].
        derivedStats[10] = 200 + (derivedStats[3] + derivedStats[4] + derivedStats[5]) / 5 + derivedStats[8] + flags[1] * 100;
        skillLevels[7] = 1;
        skillLevels[6] = 0;
        skillLevels[7] = 1;
        while (skillLevels[7] < 8) {
            skillLevels[6] += skillLevels[skillLevels[7]];
            skillLevels[7]++;
        }
    }

    private void updateLevelStats() {
        if (inventory[0] < 9) {
            // Levels 1..8 read expThresholds[0..7], so inventory[0] must be at least 1, as
            // resetSave sets it. Level 9 and up use a fixed 4000.
            inventory[2] = expThresholds[inventory[0] - 1];
        } else {
            inventory[2] = 4000;
        }
        comboScore[0] = 1000 + skillLevels[1] * 200;
        comboScore[2] = 1000 + skillLevels[2] * 200;
        computeDerivedStats();
    }

    /**
     * -1 means no selection. Clearing resets that entity's state, timer and height.
     */
    private void clearSelection() {
        if (selectedIndex > -1) {
            actorState[selectedIndex] = 10;
            actorTimer[selectedIndex] = 0;
            enemyHeight[selectedIndex] = 0;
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
                Exception ex2 = ex;
                ex.printStackTrace();
            }
            for (int idx = 0; idx < 32; idx++) {
                projectileState[idx] = readInt(idx * 4, data);
            }
            comboScore[1] = projectileState[1];
            inventory[0] = projectileState[2];
            inventory[3] = projectileState[7];
            flags[0] = projectileState[3];
            scoreDigits[0] = projectileState[4];
            scoreDigits[1] = projectileState[5];
            scoreDigits[2] = projectileState[6];
            for (int idx = 11; idx < 18; idx++) {
                skillLevels[idx - 11] = projectileState[idx];
            }
            frameCounters[0] = projectileState[20];
            inventory[1] = projectileState[21];
            battleTurn = projectileState[22];
            settings[0] = projectileState[9];
            settings[2] = projectileState[31];
            health[0] = projectileState[0];
            frameCounters[7] = projectileState[24];
            frameCounters[8] = projectileState[25];
            flags[1] = projectileState[26];
            firstVisit = false;
            // Flags are stored as 1 or 0. Any other value reads as false, except where the default
            // is set beforehand.
            if (projectileState[27] == 1) {
                firstVisit = true;
            }
            canSave = false;
            if (projectileState[28] == 1) {
                canSave = true;
            }
            canExit = false;
            if (projectileState[29] == 1) {
                canExit = true;
            }
            // The narrowing cast wraps values above 127 to negative.
            coins = (byte) projectileState[30];
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
                Exception ex2 = ex;
                ex.printStackTrace();
            }
        }
    }

    private void resetSave() {
        health[0] = 1000;
        comboScore[0] = 1000;
        comboScore[1] = 1000;
        comboScore[2] = 1000;
        inventory[0] = 1;
        flags[0] = 0;
        flags[1] = 0;
        stageIndex = 0;
        mapCol = 0;
        scoreDigits[0] = 0;
        scoreDigits[1] = 0;
        scoreDigits[2] = 0;
        for (int idx = 11; idx < 18; idx++) {
            skillLevels[idx - 11] = 0;
        }
        frameCounters[0] = 0;
        inventory[1] = 0;
        inventory[3] = 0;
        // stageIndex and mapCol must be reset first. The bonus is min(flags[1] * 2, 10), which is
        // 0 here since flags[1] was just cleared.
        battleTurn = byteTable2[stageIndex][mapCol] + (flags[1] * 2 > 10 ? 10 : flags[1] * 2);
        settings[0] = 2;
        settings[2] = 1;
        frameCounters[7] = 0;
        frameCounters[8] = 0;
        cursorCol = 0;
        cursorRow = 0;
        coins = 0;
        firstVisit = true;
        canSave = true;
        canExit = true;
        writeSave();
    }

    private void writeSave() {
        byte[] data = new byte[128];
        projectileState[0] = health[0];
        projectileState[1] = comboScore[1];
        projectileState[2] = inventory[0];
        projectileState[3] = flags[0];
        projectileState[4] = scoreDigits[0];
        projectileState[5] = scoreDigits[1];
        projectileState[6] = scoreDigits[2];
        projectileState[7] = inventory[3];
        projectileState[9] = settings[0];
        projectileState[10] = settings[1];
        for (int idx = 11; idx < 18; idx++) {
            projectileState[idx] = skillLevels[idx - 11];
        }
        projectileState[20] = frameCounters[0];
        projectileState[21] = inventory[1];
        // Negative turns are clamped in the live field too, not only in the stored copy.
        if (battleTurn < 0) {
            battleTurn = 0;
        }
        projectileState[22] = battleTurn;
        projectileState[24] = frameCounters[7];
        projectileState[25] = frameCounters[8];
        projectileState[26] = flags[1];
        projectileState[27] = 0;
        if (firstVisit) {
            projectileState[27] = 1;
        }
        projectileState[28] = 0;
        if (canSave) {
            projectileState[28] = 1;
        }
        projectileState[29] = 0;
        if (canExit) {
            projectileState[29] = 1;
        }
        projectileState[30] = coins;
        projectileState[31] = settings[2];
        for (int idx = 0; idx < 32; idx++) {
            writeInt(4 * idx, data, projectileState[idx]);
        }
        try {
            RecordStore store;
            (store = RecordStore.openRecordStore("dynastywarrior", false)).setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            Exception ex2 = ex;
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
                Exception ex2 = ex;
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
        currentText = "";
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
                String prevText = currentText;
                currentText = String.valueOf(prevText) + lineText + "&";
                if (ended == 0) {
                    row++;
                    continue;
                }
                // Pads the last page with " &" rows. With 9 lines and 7 per page this adds 7 - 9 %
                // 7 = 5. An exact multiple of maxLines adds a whole blank page.
                for (int k = 0; k < maxLines - lines % maxLines; k++) {
                    String prevText2 = currentText;
                    currentText = String.valueOf(prevText2) + " &";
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
        lastTick = System.currentTimeMillis();
    }

    public final long elapsedMillis() {
        return System.currentTimeMillis() - lastTick;
    }

    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
            Exception ex2 = ex;
            ex.printStackTrace();
        }
    }

    private void releaseImages() {
        backgroundImage = null;
        for (int index = 0; index < 7; index++) {
            characterImages[index] = null;
        }
        for (int index = 0; index < 9; index++) {
            flowerImages[index] = null;
        }
        for (int index = 0; index < 2; index++) {
            for (int frame = 0; frame < 7; frame++) {
                characterFrames[index][frame] = null;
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
                    backgroundImage = Image.createImage("/title.png");
                    return;
                case 1:
                    imageIndex = 14;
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
                    restartGame(true);
                    return;
                default:
                    break;
            }
        } catch (Exception ex) {
            Exception ex2 = ex;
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
                        String path = new StringBuffer("/res/00").append(frame).append("_pikeman.png").toString();
                        characterFrames[side][frame] = Image.createImage(path);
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
                        String path = new StringBuffer("/res/00").append(frame).append("_hammer.png").toString();
                        characterImages[frame] = Image.createImage(path);
                        loadProgress++;
                        Thread.sleep(50L);
                        repaint();
                    }
                    break;
                case 2:
                    for (int frame = 0; frame < 9; frame++) {
                        String path = new StringBuffer("/res/00").append(frame).append("_knifeman.png").toString();
                        flowerImages[frame] = Image.createImage(path);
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
            Exception ex2 = ex;
            ex.printStackTrace();
        }
    }
}
