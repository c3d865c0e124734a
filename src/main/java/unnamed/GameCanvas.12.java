package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas for menus and fights. Actor slot 0 is the player, the loops scan enemy slots 1 to 40, and
 * the spawners fill slots from 41 up. A facing of 1 or 2 is a side, and 3 - facing turns an actor
 * toward the other one.
 */
public final class GameCanvas extends Canvas implements Runnable{

    private static final String[] mainMenuItems = {"开始游戏", "继续游戏", "更多游戏", "帮    助", "状    态", "设    置", "关    于", "退    出"};
    private static final String[] pauseMenuItems = {"继续游戏", "帮    助", "状    态", "设    置", "关    于","返回菜单", "退    出"};
    private static final String[] itemMenuItems = {"浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出"};
    // Per stage: element 0 is the index of the last section
    private static final short[][] sectionCounts;
    // Per stage and section: kill count that ends the section
    private static final byte[][] killTargets;
    /**
     * Exp per enemy type: types 31-37 use entries 0-6, types 40-43 use 7-10, and types 20-22 use
     * 11-13.
     */
    private static final short[] enemyExp;
    public int screenId;
    private int previousScreenId;
    private int mode;
    private int baseY2 = 0;
    private int outroTimer = 0;
    private int stageIndex = 0;
    private int mapCol = 0;
    private int selectedIndex = -1;
    private boolean advanceStage = false;
    /**
     * Per boss stage (stageIdx - 20) and attackMode 0-3: how many units spawnUnits places. It can
     * be at most 8, the number of rows in its offset table.
     */
    private static final byte[][] stepSettings;
    /**
     * Per boss stage: three health percentages, highest first, that set attackMode 0 to 3 in
     * spawnUnits.
     */
    private static final byte[][] timeLimits;
    public int[] settings = new int[3];
    private int[] counters = new int[3];
    private int[] inventory = new int[4];
    private int[] comboScore = new int[5];
    private int[] digits = new int[13];
    private int[] skillLevels = new int[8];
    private int[] derivedStats = new int[11];
    private int[][] offsets = new int[8][2];
    private int[] counters2 = new int[9];
    private int battleTurn;
    private int[] scoreDigits = new int[12];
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
    public boolean paused = false;
    public int[] particleX = new int[80];
    public int[] particleY = new int[80];
    public int[] particleAlpha = new int[80];
    public int[] particleLife = new int[80];
    private int enemyCount = 0;
    private boolean hasRanged = false;
    private int attackPhase = 0;
    private int attackMode = 0;
    public long lastTick = 0L;
    public TextPanel bossSprite;
    public TextPanel aboutMenu;

    /**
     * Skill hit. It reaches 24 px plus the player's width ahead of the player, and damage depends
     * on action (51/52, 53 or 54).
     */
    private void castSkill(int action) {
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
        this.digits[0] = targetX;
        if (this.screenId != 13) {
            for(int actorId = 1; actorId < 41; ++actorId) {
                // Targets must be within 13 px in Y, lower than 30, not in state 81, above -500
                // health, and between the player and targetX. The side at the player is included
                // and the far end is not.
                if (this.actorState[actorId] != 81 && this.health[actorId] > -500 && this.isWithin(this.entityY[actorId], this.entityY[0], 13) && this.enemyHeight[actorId] < 30 && (this.entityX[actorId] >= this.entityX[0] && this.entityX[actorId] < targetX || this.entityX[actorId] <= this.entityX[0] && this.entityX[actorId] > targetX)) {
                    // Types 11-30 are stunned in state 62, and attackFlag copies the random stun
                    // time. Any action other than 51-54 leaves damage at 0.
                    if (this.entityType[actorId] > 10 && this.entityType[actorId] < 31) {

                        this.actorState[actorId] = 62;
                        this.cooldown[actorId] = 5;
                        this.actorTimer[actorId] = this.randomRange(2, 6);
                        switch(action) {
                            case 51:
                            case 52:

                                damage = this.derivedStats[8];
                                break;
                            case 53:

                                damage = this.derivedStats[3];
                                this.cooldown[actorId] = 6;
                                break;
                            case 54:

                                damage = this.derivedStats[7];
                                this.cooldown[actorId] = 10;
                        }
                        this.attackFlag[actorId] = this.actorTimer[actorId];
                        this.applyDamage(actorId, damage);
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {

                        // Types 31-49 show the hit effect even for actions the switch below
                        // ignores. Those actions deal no damage.
                        this.showHitEffect(action, actorId);
                        switch(action) {
                            case 51:
                            case 52:

                                this.applyDamage(actorId, this.derivedStats[8]);
                                // An airborne or dying target is knocked down (state 40) for 13
                                // ticks. On the ground, the first hit stuns (60) and a second hit
                                // during that stun pushes the target back 20 px (61).
                                if (this.enemyHeight[actorId] > 0 || this.health[actorId] < 0) {
                                    this.facing[actorId] = 3 - this.facing[0];
                                    this.actorState[actorId] = 40;
                                    this.actorTimer[actorId] = 13;
                                    this.attackFlag[actorId] = 1;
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
                                        this.checkActorBounds(actorId);
                                    } else {
                                        this.actorState[actorId] = 60;
                                        this.actorTimer[actorId] = this.randomRange(7, 12);
                                    }

                                    this.attackFlag[actorId] = 1;
                                }
                                break;
                            case 53:
                                this.applyDamage(actorId, this.derivedStats[3]);
                                this.facing[actorId] = 3 - this.facing[0];
                                // Both branches knock down. attackFlag 2 marks a target that was
                                // already in the air.
                                if (this.enemyHeight[actorId] > 0) {
                                    this.facing[actorId] = 3 - this.facing[0];
                                    this.actorState[actorId] = 40;
                                    this.actorTimer[actorId] = 13;
                                    this.attackFlag[actorId] = 2;
                                } else {
                                    this.actorState[actorId] = 40;
                                    this.attackFlag[actorId] = 1;
                                    this.actorTimer[actorId] = 13;
                                }
                                break;
                            case 54:
                                this.applyDamage(actorId, this.derivedStats[7]);
                                // Launch: adds 40 to height and sets state 72 for 3 plus a random
                                // 0-4 ticks.
                                this.actorState[actorId] = 72;
                                this.actorTimer[actorId] = 3 + this.randomRange(0, 4);
                                this.enemyHeight[actorId] += 40;
                                this.attackFlag[actorId] = 1;
                        }
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.applyDamage(actorId, this.derivedStats[8]);

                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.enemyHeight[actorId] = 10;
                        this.attackFlag[actorId] = 1;
                    }
                }
            }

        }
    }

    /**
     * Melee sweep. It covers the span from the player's X to comboScore[3], or from the player's
     * front edge to comboScore[3].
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
                // comboScore[3].
                if (this.isWithin(this.entityY[actorId], this.entityY[0], 13) && this.actorState[actorId] != 81 && this.enemyHeight[actorId] < 25 && this.health[actorId] > -500 && (Math.min(this.comboScore[3], this.entityX[0]) - 0 < this.entityX[actorId] + this.actorWidth[actorId] && Math.max(this.entityX[0], this.comboScore[3]) + 0 > this.entityX[actorId] - this.actorWidth[actorId] || this.entityX[actorId] >= edge && this.entityX[actorId] <= this.comboScore[3] || this.entityX[actorId] <= edge && this.entityX[actorId] >= this.comboScore[3])) {
                    if (this.entityType[actorId] > 10 && this.entityType[actorId] < 31) {

                        if (this.enemyHeight[actorId] < 30) {
                            this.actorState[actorId] = 62;
                            this.cooldown[actorId] = 5;
                            this.actorTimer[actorId] = 5;
                            this.attackFlag[actorId] = 5;
                        }
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {
                        this.showHitEffect(this.actorState[0], actorId);
                        this.facing[actorId] = 3 - this.facing[0];
                        this.actorState[actorId] = 40;
                        this.attackFlag[actorId] = 1;
                        this.actorTimer[actorId] = 13;
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.enemyHeight[actorId] = 10;
                        this.attackFlag[actorId] = 1;
                    }
                    // Damage lands on every matched actor, including types 50-69 already in state
                    // 47 and types with no reaction above.
                    this.applyDamage(actorId, this.derivedStats[6]);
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
            if (actorId != source && this.actorState[actorId] != 81 && this.isWithin(this.enemyHeight[actorId], this.enemyHeight[source], 14) && (this.entityX[actorId] < targetX && this.entityX[actorId] > this.entityX[source] || this.entityX[actorId] > targetX && this.entityX[actorId] < this.entityX[source]) && this.isWithin(this.entityY[actorId], this.entityY[source], 7)) {

                this.showHitEffect(this.actorState[0], actorId);
                this.facing[actorId] = this.facing[source];
                // hasRanged picks derivedStats[4] over derivedStats[9] as the first hit. Types
                // 11-30 take a second derivedStats[4] hit on either path.
                if (this.hasRanged) {
                    this.applyDamage(actorId, this.derivedStats[4]);
                    if (this.entityType[actorId] < 31 && this.entityType[actorId] > 10) {

                        this.applyDamage(actorId, this.derivedStats[4]);
                        this.actorState[actorId] = 62;
                        this.actorTimer[actorId] = 12;
                        this.attackFlag[actorId] = 5;
                        this.cooldown[actorId] = 12;
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {
                        this.actorState[actorId] = 72;
                        // Launch grows with distance from the source. At 45 px, 45/10 + 2 = 6
                        // ticks and 6 height.
                        this.actorTimer[actorId] = Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.enemyHeight[actorId] += Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.attackFlag[actorId] = 1;
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.enemyHeight[actorId] = 10;
                        this.attackFlag[actorId] = 1;
                    }
                } else {
                    this.applyDamage(actorId, this.derivedStats[9]);
                    if (this.entityType[actorId] < 31 && this.entityType[actorId] > 10) {
                        this.applyDamage(actorId, this.derivedStats[4]);
                        this.actorState[actorId] = 62;
                        this.actorTimer[actorId] = 12;
                        this.attackFlag[actorId] = 5;
                        this.cooldown[actorId] = 12;
                    } else if (this.entityType[actorId] >= 31 && this.entityType[actorId] < 50) {
                        this.actorState[actorId] = 72;
                        this.actorTimer[actorId] = Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.enemyHeight[actorId] += Math.abs(this.entityX[source] - this.entityX[actorId]) / 10 + 2;
                        this.attackFlag[actorId] = 1;
                    } else if (this.entityType[actorId] >= 50 && this.entityType[actorId] < 70 && this.actorState[actorId] != 47) {
                        this.actorState[actorId] = 47;
                        this.actorTimer[actorId] = 10;
                        this.enemyHeight[actorId] = 10;
                        this.attackFlag[actorId] = 1;
                    }
                }
            }
        }

    }

    /**
     * Counts a kill, moves sections and stages on, and grants exp with level-ups. Nothing happens
     * while the player is in state 82.
     */
    private void updateTurn(int id) {
        int points = 0;
        if (this.actorState[0] != 82) {
            // Only types 31-43 count toward battleTurn and the kill score. Types 20-22 still give
            // exp below.
            if (this.entityType[id] >= 31 && this.entityType[id] <= 43) {
                ++this.battleTurn;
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
            if (this.battleTurn == killTargets[this.stageIndex][this.mapCol]) {
                if (this.mode == 10) {
                    // In mode 10, an even stage ends after its last section. Stage 5 does not
                    // advance here at sections 2 and 5. In other modes, any reached target ends
                    // the stage.
                    if (this.stageIndex % 2 == 0 && this.mapCol == sectionCounts[this.stageIndex][0])
                        this.advanceStage = true;
                    else if (this.stageIndex != 5 || this.mapCol != 2 && this.mapCol != 5)
                        if (this.mapCol < sectionCounts[this.stageIndex][0]) {
                            ++this.mapCol;
                            this.loadSection();
                        }
                } else
                    this.advanceStage = true;
            }
            // Types not listed give 0 exp.
            switch(this.entityType[id]) {
                case 20:
                    points = enemyExp[11];
                    break;
                case 21:
                    points = enemyExp[12];
                    break;
                case 22:
                    points = enemyExp[13];
                    break;
                case 31:
                    points = enemyExp[0];
                    break;
                case 32:
                    points = enemyExp[1];
                    break;
                case 33:
                    points = enemyExp[2];
                    break;
                case 34:
                    points = enemyExp[3];
                    break;
                case 35:
                    points = enemyExp[4];
                    break;
                case 36:
                    points = enemyExp[5];
                    break;
                case 37:
                    points = enemyExp[6];
                    break;
                case 40:
                    points = enemyExp[7];
                    break;
                case 41:
                    points = enemyExp[8];
                    break;
                case 42:
                    points = enemyExp[9];
                    break;
                case 43:
                    points = enemyExp[10];

            }
            this.inventory[1] += points;
            // Only one level is gained per kill, and surplus exp carries over.
            if (this.inventory[2] <= this.inventory[1]) {
                this.health[0] = this.comboScore[0];
                this.comboScore[1] = this.comboScore[2];
                this.inventory[1] -= this.inventory[2];
                this.counters[0] = 20;
                this.counters[1] = this.entityX[0];
                this.counters[2] = this.entityY[0];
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
                if (this.inventory[0] < 9) {
                    ++this.inventory[0];
                    this.updatePlayerStats();
                } else
                    this.inventory[1] = 0;
                // Points are added only while below 99: the level's value up to level 4, then 5
                // per level.
                if (this.inventory[3] < 99) {
                    if (this.inventory[0] < 5)
                        this.inventory[3] += this.inventory[0];
                    else
                        this.inventory[3] += 5;
                }
                if (this.inventory[1] < 0)
                    this.inventory[1] = 0;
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

    private void advanceState() {
        // When switching to screen 24, the current screen is saved first so it can be returned to.
        if (this.actorState[0] == 20 && (this.screenId == 13 || this.skillLevels[4] > 0)) {
            this.actorState[0] = 21;
            this.attackFlag[0] = 4;
            this.attackInRange();
            this.previousScreenId = this.screenId;
            this.screenId = 24;
        } else if (this.actorState[0] == 51 && this.actorTimer[0] < 3) {
            this.actorTimer[0] = 4;
            this.actorFrame[0] = 11;
            this.actorState[0] = 52;
        } else if (this.actorTimer[0] < 3) {
            this.actorTimer[0] = 4;
            this.actorFrame[0] = 8;
            this.attackFlag[0] = 1;
            this.actorState[0] = 51;
        }
    }

    /**
     * Boss summon of types 1-3 on stages 20-22. It spawns only when none of slots 41-48 holds
     * types 1-6, and the count depends on slot 40's health.
     */
    private void spawnUnits(int stageIdx, int centerX, int startY, int direction) {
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
            // stageIdx must be at least 20, or this index goes negative.
            if (this.health[40] >= this.maxHealth(40) * timeLimits[stageIdx - 20][0] / 100)
                this.attackMode = 0;
            else if (this.health[40] >= this.maxHealth(40) * timeLimits[stageIdx - 20][1] / 100)
                this.attackMode = 1;
            else if (this.health[40] >= this.maxHealth(40) * timeLimits[stageIdx - 20][2] / 100)
                this.attackMode = 2;
            else
                this.attackMode = 3;
            // State 111 by default, and 114 on stage 22 once health falls to mode 3.
            j = 111;
            if (stageIdx == 20) {
                i = 1;
            } else if (stageIdx == 21) {
                i = 2;
            } else if (stageIdx == 22) {
                i = 3;
                if (this.attackMode == 3)
                    j = 114;

            }
            this.enemyCount++;
            this.attackPhase = 1;
            for (k = 0; k < m.length; ++k) {
                for (int L = 0; L < 2; ++L) {
                    this.offsets[k][L] = 0;
                }
            }

            for (k = 0; k < stepSettings[stageIdx - 20][this.attackMode]; ++k) {
                this.outroTimer = 5;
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
                this.enemyHeight[41 + k] = 0;
                this.facing[41 + k] = direction;
                this.attackFlag[41 + k] = 0;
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
    private void spawnFormation(int stageIdx, int centerX, int startY, int direction) {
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
        if (this.health[40] >= this.maxHealth(40) * 70 / 100) {
            this.attackMode = 4;
        } else if (this.health[40] >= this.maxHealth(40) * 40 / 100) {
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
            this.enemyCount = 0;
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

                        // Rows sit 15 px apart, from 15 to 75 px below baseY2.
                        this.entityY[actorId] = this.baseY2 + (row - startRow + 1) * 15;
                        this.direction[actorId] = direction;
                        // Starts about 30 * 7 = 210 high, with a little random spread.
                        this.enemyHeight[actorId] = (30 - this.randomRange(-2, 2)) * 7;
                        this.facing[actorId] = direction;
                        this.attackFlag[actorId] = 0;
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
    private void spawnGroup(int stageIdx, int centerX, int startY, int direction) {
        final byte[][] pattern = new byte[][]{new byte[2], new byte[]{1, -1}, new byte[]{1, 1}, new byte[]{2, -2},
                new byte[]{2, 0}, new byte[]{2, 2}, new byte[]{3, -3}, new byte[]{3, 3}};
        int count = 0;
        int k = 0;
        int L = 0;
        byte free = 0;
        if (this.health[40] >= this.maxHealth(40) * 70 / 100) {
            count = 3;
        } else if (this.health[40] >= this.maxHealth(40) * 40 / 100) {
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
            this.enemyCount = 0;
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
                this.enemyHeight[41 + k] = 0;
                this.facing[41 + k] = direction;
                this.attackFlag[41 + k] = 0;
                this.health[41 + k] = 0;
                if (this.facing[41 + k] == 2) {
                    this.offsets[k][0] = -34;
                } else {
                    this.offsets[k][0] = 34;
                }
            }

        }
    }

}
