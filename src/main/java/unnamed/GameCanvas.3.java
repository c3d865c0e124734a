package unnamed;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {

    private static final String[] mainMenuItems = { "开始游戏", "继续游戏", "更多游戏", "帮    助", "状    态", "设    置", "关    于", "退    出" };

    private static final String[] pauseMenuItems = { "继续游戏", "帮    助", "状    态", "设    置", "关    于", "返回菜单", "退    出" };

    private static final String[] attackItems = { "悟空狂暴", "浑元一击", "猛虎出闸", "怒顶九天", "退    出" };

    private static final String[] itemMenuItems = { "浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出" };

    private static final short[][] enemyTable;

    private static final byte[][] byteTable2;

    private static final short[] baseStats;

    private static final short[] shortTable;

    private static final byte[] attackOrder;

    public int screenId;

    private int menuIndex;

    private int playerLevel;

    private int playerAttack;

    private int barWidth = 0;

    private int scrollX = 0;

    private int hintTimer = 0;

    private int maxScroll = 0;

    private int stageIndex = 0;

    private int mapCol = 0;

    private int frameCounter = 0;

    private int selectedIndex = -1;

    private boolean advanceStage = false;

    private boolean dialogShown = false;

    private boolean attackPending = false;

    private byte actionFlag = 0;

    private byte attackMenuCursor = 0;

    private byte cursorCol = 0;

    private byte loadProgress = 0;

    private byte animFrame = 0;

    private int[] bestStats = new int[2];

    public int[] settings = new int[3];

    private int[] inventory = new int[4];

    private int[] frameCounters = new int[10];

    private int[] comboScore = new int[5];

    private int[] bossState = new int[10];

    private int[] digits = new int[13];

    private int[] skillLevels = new int[8];

    private int[] buttonY = new int[8];

    /**
     * These are parallel per-actor arrays. Slot 0 is the player, key handling scans slots 1 to 40,
     * and slot 59 is set from FIRE.
     */
    private int[] entityX = new int[60];

    private int[] entityY = new int[60];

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

    private boolean dialogVisible = false;

    public boolean paused = false;

    private int bossId = -1;

    private boolean dialogPending = true;

    /**
     * NONE and CMD_CONFIRM are passed to setSoftKeys.
     */
    private byte NONE = -1;

    private byte CMD_CONFIRM = 5;

    private int fadeStep;

    private int fadeLimit;

    private int cursorPos = 100;

    private int shakeTimer = 0;

    public int[] particleX = new int[80];

    public int[] particleY = new int[80];

    public int[] particleAlpha = new int[80];

    public int[] particleLife = new int[80];

    public TextPanel playerSprite;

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
        // On screen 23, # and * store the current screen in playerLevel and switch to screen 11 or
        // 6. Both are ignored while fadeStep is 3.
        if (screenId == 23) {
            if ((key == 35) && (fadeStep != 3)) {
                playerLevel = screenId;
                stopMusic();
                setScreen(-1, 11);
            }
            if ((key == 42) && (fadeStep != 3)) {
                playerLevel = screenId;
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
                    attackFlag[0] = 4;
                } else {
                    if ((direction[0] == 3) && (fadeStep == 3)) {
                        direction[0] = 3;
                        actorState[0] = 12;
                        actorTimer[0] = 4;
                    } else if ((actorState[0] == 21) && ((screenId == 13) || (skillLevels[5] > 0))) {
                        actorState[0] = 54;
                        actorTimer[0] = 5;
                        actorFrame[0] = 1;
                        attackFlag[0] = 4;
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
                } else if ((facing[0] == 2) && (fadeStep == 3)) {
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
                } else if ((facing[0] == 1) && (fadeStep == 3)) {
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
                    if ((direction[0] == 4) && (fadeStep == 3)) {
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
                // On screen 23 these keys cost comboScore[1]: 100 while something is selected,
                // otherwise 400 to enter state 70, which also needs enemyHeight[0] at or below 0.
                // On screen 13 they are free unless menuIndex is 1.
                if (actorFrame[0] != 5) {
                    if ((((menuIndex != 1) && (screenId == 13))
                            || ((screenId == 23) && (comboScore[1] >= 100))) && (selectedIndex > -1)) {
                        if (screenId == 23) {
                            comboScore[1] -= 100;
                        }
                    } else {
                        if ((((menuIndex != 1) && (screenId == 13))
                                || ((screenId == 23) && (comboScore[1] >= 400))) && (enemyHeight[0] <= 0)) {
                            if (screenId == 23) {
                                comboScore[1] -= 400;
                            }
                            actorState[0] = 70;
                            actorTimer[0] = 20;
                            attackFlag[0] = 0;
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
                            // animFrame, and attackPending stays set after the scan.
                            for (int k = 1; k < 41; k++) {
                                if ((entityX[0] >= entityX[k] - 10) && (entityX[0] <= entityX[k] + 10)
                                        && (entityY[0] >= entityY[k] - 6) && (entityY[0] <= entityY[k] + 6)
                                        && (entityExtra[k] == 2)) {
                                    attackPending = true;
                                    animFrame = (byte) k;
                                }
                            }
                        }
                        if ((actorState[0] >= 10) && (actorState[0] <= 13) && (animFrame > 0) && attackPending) {
                            if ((entityX[0] >= entityX[animFrame] - 10) && (entityX[0] <= entityX[animFrame] + 10)
                                    && (entityY[0] >= entityY[animFrame] - 6) && (entityY[0] <= entityY[animFrame] + 6)) {
                                // Returning here skips advanceState for this press.
                                actorState[0] = 48;
                                actorTimer[0] = 2;
                                return;
                            }
                        }
                        advanceState();
                    } else {
                        advanceState();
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
     * Only FIRE has an effect, and each use spends one inventory[3]. attackOrder maps cursorCol to
     * a skill slot.
     */
    private void useItem(int key) {
        switch (key) {
            case 8:
                if (inventory[3] > 0) {
                    // A level below 10 rises only while it is under buttonY for that slot.
                    if (skillLevels[attackOrder[cursorCol]] < 10) {
                        inventory[3]--;
                        actionFlag = attackOrder[cursorCol];
                        // actionFlag keeps the slot only for slots 3 to 7 whose level was 0 before
                        // the increment, so only a first unlock is flagged.
                        if ((actionFlag < 3) || (actionFlag > 7) || (skillLevels[attackOrder[cursorCol]] > 0)) {
                            actionFlag = 0;
                        }
                        if (skillLevels[attackOrder[cursorCol]] < buttonY[attackOrder[cursorCol]]) {
                            skillLevels[attackOrder[cursorCol]]++;
                        }
                        // Slot 1 adds 100 health, capped at comboScore[0]. Slot 2 adds 100 to
                        // comboScore[1], capped at comboScore[2].
                        if (attackOrder[cursorCol] == 1) {
                            health[0] += 100;
                            if (health[0] > comboScore[0]) {
                                health[0] = comboScore[0];
                            }
                        } else if (attackOrder[cursorCol] == 2) {
                            comboScore[1] += 100;
                            if (comboScore[1] > comboScore[2]) {
                                comboScore[1] = comboScore[2];
                            }
                        }
                        computeDerivedStats();
                    } else if (cursorCol == 5) {
                        if (health[0] < comboScore[0]) {
                            inventory[3]--;
                            health[0] = comboScore[0];
                            actionFlag = 37;
                        }
                    } else if ((cursorCol == 6) && (comboScore[1] < comboScore[2])) {
                        inventory[3]--;
                        comboScore[1] = comboScore[2];
                        actionFlag = 38;
                    }
                } else if (!dialogVisible) {
                    dialogVisible = true;
                    setSoftKeys(NONE, CMD_CONFIRM);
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
                // The base frame delay is barWidth + 10 ms, which is 10 ms when barWidth is 0.
                // Screen 13 sleeps another 10 ms on top.
                Thread.sleep(barWidth + 10);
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
                            // 0x12c is 300. On a 320-px-high screen, the wait ends once digits[3]
                            // is at most 320 - 46 - 300 = -26, and digits[6] is then set to 160 -
                            // 233 = -73.
                            if (digits[3] + 0x12c <= getHeight() - 16 - 30) {
                                Thread.sleep(1000L);
                                digits[6] = getHeight() / 2 - 233;
                                digits[4] = 0;
                                break;
                            }
                            Thread.sleep(100L);
                        }
                        break;
                    case 21:
                        loadImages(1);
                        break;
                    case 23:
                        if (fadeStep == 3) {
                            // While fadeStep is 3, the key stored in fadeLimit is fed back into
                            // handleKey on every frame. That is why handleKey treats fadeStep == 3
                            // as a repeat of the current move.
                            handleKey(fadeLimit);
                        }
                        shakeTimer++;
                        // Every third frame, fadeStep latches to 3 once fadeLimit equals
                        // cursorPos, which starts at 100. Nothing in this loop sets it back.
                        if (shakeTimer == 3) {
                            shakeTimer = 0;
                            if (fadeLimit == cursorPos) {
                                fadeStep = 3;
                            }

                        }

                        bestStats[0] = 1;
                        bestStats[1] = 1;
                        updateGame();
                        if (advanceStage) {
                            actorState[0] = 54;
                            actorTimer[0] = 5;
                            actorFrame[0] = 1;
                            attackFlag[0] = 4;
                            // dialogPending is a single flag shared by stages 1, 3 and 5. The
                            // first of these to advance clears it and opens screen 200 with bossId
                            // equal to the stage. While the flag stays false, every advance goes
                            // to screen 26.
                            if (dialogPending && ((stageIndex == 1) || (stageIndex == 3) || (stageIndex == 5))) {
                                switch (stageIndex) {
                                    case 1:
                                        dialogPending = !dialogPending;
                                        bossId = 1;
                                        setScreen(-1, 200);
                                        break;
                                    case 3:
                                        dialogPending = !dialogPending;
                                        bossId = 3;
                                        setScreen(-1, 200);
                                        break;
                                    case 5:
                                        dialogPending = !dialogPending;
                                        bossId = 5;
                                        setScreen(-1, 200);
                                        break;
                                }
                            } else {
                                setScreen(-1, 26);
                            }
                        }
                        break;
                    case 24:
                        // Screen 24 returns to the screen stored in playerAttack. Screen 25 passes
                        // through 24 first, so it takes one extra frame.
                        screenId = playerAttack;
                        break;
                    case 25:
                        screenId = 24;
                        break;
                    case 26:
                        if (actorTimer[0] <= 1) {
                            // The frame total carries into frameCounters[8] in steps of 3600, at
                            // most once per add. For example, 3550 + 100 = 3650 leaves 50 with one
                            // carry, and a total of exactly 3600 is not carried.
                            frameCounters[7] += frameCounters[0];
                            if (frameCounters[7] > 3600) {
                                frameCounters[8]++;
                                frameCounters[7] -= 3600;
                            }
                            frameCounters[0] = 0;
                            cooldown[0] = 0;
                            setScreen(-1, 27);
                        } else {
                            updateGame();
                        }
                        break;
                }
                // bossState[0] counts down every frame. Once it drops below 1, slots 1 and 8 are
                // cleared.
                if (bossState[8] > 0) {
                    bossState[8]--;
                }
                if (--bossState[0] < 1) {
                    bossState[1] = 0;
                    bossState[8] = 0;
                }
                // scroll the view so the player stays within the middle third of the screen
                for (bossState[2] = 1; (screenId >= 23) && (screenId < 26); bossState[2] = 1) {
                    // Table values are multiplied by 16 to give pixels. Once scrollX reaches the
                    // next column's start, hintTimer becomes that value and serves as the left
                    // limit. Every path breaks, so the body runs at most once per frame and only
                    // on screens 23 to 25.
                    if (scrollX >= enemyTable[stageIndex][mapCol + 1] * 16) {
                        hintTimer = enemyTable[stageIndex][mapCol + 1] * 16;
                    }
                    // The view moves 2 px per frame, and only while scrollX is strictly between
                    // hintTimer and maxScroll and dialogShown is set.
                    if ((scrollX <= hintTimer) || (scrollX >= maxScroll) || !dialogShown) {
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

}
