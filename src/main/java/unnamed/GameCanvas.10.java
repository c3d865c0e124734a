package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Per-entity data lives in parallel arrays of 60 slots. Slot 0 is the player, slots up to 40 take
 * cooldowns and the state 41 splash, and slots 41 to 48 pair with the rows of offsets.
 */
public final class GameCanvas extends Canvas
    implements Runnable
{
    private static final String mainMenuItems[] = {
        "开始游戏", "继续游戏", "更多游戏", "帮    助", "状    态", "设    置", "关    于", 
        "退    出"
    };
    private static final String menuItems[] = {
        "继续游戏", "帮    助", "状    态", "设    置", "关    于", "返回菜单", "退    出"
    };
    private static final String npcMenu[] = {
        "浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出"
    };
    private static final short enemyTable[][];
    private static final byte byteTable2[][];
    /**
     * Wave thresholds per stage and map column, compared with battleTurn. stageIndex must stay
     * below 6 and mapCol below 11.
     */
    private byte grid[][] = new byte[6][11];
    private static final short baseStats[];
    public int screenId;
    private int playerAttack;
    private int mode;
    private int scrollX;
    private int mapRight;
    private int hintTimer;
    private int bottomY;
    private int groundY;
    private int outroTimer;
    private int stageIndex;
    private int mapCol;
    private int frameCounter;
    private int activeSlot;
    private int selectedIndex = -1;
    private boolean advanceStage;
    private boolean dialogA;
    private boolean dialogB;
    private boolean dialogC;
    private boolean dialogShown;
    private boolean attackPending;
    private byte animFrame;
    /**
     * bestStats[0] is a one-shot flag consumed by the first knockback tick that scrolls the view.
     */
    private int bestStats[] = new int[2];
    public int settings[] = new int[3];
    private int comboScore[] = new int[5];
    /**
     * Indices 4 (wall hit), 5 (launch strike) and 8 (splash) are read as damage values here.
     */
    private int derivedStats[] = new int[11];
    private int offsets[][] = new int[8][2];
    private int battleTurn;
    private int entityType[] = new int[60];
    private int entityX[] = new int[60];
    private int entityY[] = new int[60];
    private int actorState[] = new int[60];
    private int actorTimer[] = new int[60];
    private int actorFrame[] = new int[60];
    private int direction[] = new int[60];
    private int facing[] = new int[60];
    private int attackFlag[] = new int[60];
    private int cooldown[] = new int[60];
    private int enemyHeight[] = new int[60];
    private int health[] = new int[60];
    private int entityExtra[] = new int[60];
    public boolean paused;
    private byte NONE = -1;
    private byte CMD_NEXT = 3;
    public int particleX[] = new int[80];
    public int particleY[] = new int[80];
    public int particleAlpha[] = new int[80];
    public int particleLife[] = new int[80];
    private boolean hasRanged;
    /**
     * All 15 flags are cleared when the player's state 22 runs out.
     */
    private byte enemyActive[] = new byte[15];
    private int attackPhase;
    private int attackMode;
    public TextPanel playerSprite;
    public int selectedMenuItem = -1;
    public TextPanel backToMenuDialog;
    public TextPanel bossSprite;
    public TextPanel aboutMenu;

    /**
     * One game tick, in this order: per-slot frame and cooldown upkeep, then the player (slot 0),
     * then slots 1 to 59, then the periodic wave. actorState holds the state and actorTimer counts
     * its frames down, so each sequence reads from the highest timer case to the lowest.
     */
    private void updateGame()
    {
        // Cleared at the start of every tick, so the selectedIndex checks in this method only see
        // a value set during this tick.
        selectedIndex = -1;
        // Idle slots (state 10) have their frame reset to 0 every tick.
        for(int slot = 0; slot < 60; slot++)
        {
            if(actorState[slot] == 10)
                actorFrame[slot] = 0;
            // Only slots below 41 have cooldowns counted down here. Slots 41 to 59 keep theirs.
            if(slot < 41 && cooldown[slot] > 0)
                cooldown[slot]--;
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
                    advanceFrame();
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
                        // stays within hintTimer + 10 .. mapRight - 10 and y within groundY ..
                        // bottomY.
                        entityX[0] += actorTimer[0] / 2 + 2;
                        if(entityX[0] > mapRight - 10)
                            entityX[0] = mapRight - 10;
                        break;

                    case 2: // '\002'
                        entityX[0] -= actorTimer[0] / 2 + 2;
                        if(entityX[0] < hintTimer + 10)
                            entityX[0] = hintTimer + 10;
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
                    updateBody();
                    break player;

                case 22: // '\026'
                    actorFrame[0] = 13;
                    enemyHeight[0]--;
                    actorTimer[0]--;
                    if(actorTimer[0] < 2)
                    {
                        for(int i = 0; i < 15; i++)
                            enemyActive[i] = 0;

                        actorState[0] = 10;
                        enemyHeight[0] = 0;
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
                        // animFrame holds that slot index here, not an animation frame, and is
                        // reset to 0 afterwards.
                        if(entityType[animFrame] == 71)
                            health[0] += 400;
                        else
                            health[0] += 200;
                        // Healing is capped at comboScore[0].
                        if(health[0] > comboScore[0])
                            health[0] = comboScore[0];
                        attackPending = false;
                        clearEntity(animFrame);
                        animFrame = 0;
                    }
                    actorTimer[0]--;
                    break player;

                case 51: // '3'
                    // A plain break (states 51 and 53) reaches the shared sequence after the
                    // switch, which also does the decrement. All other states leave with break
                    // player.
                    break;

                case 52: // '4'
                    // The timer counts down, so frame 11 with attackFlag 1 comes one tick before
                    // castSkill at 3.
                    switch(actorTimer[0])
                    {
                    case 3: // '\003'
                        castSkill(actorState[0]);
                        // fall through

                    case 1: // '\001'
                    case 2: // '\002'
                        actorFrame[0] = 6;
                        break;

                    case 4: // '\004'
                        actorFrame[0] = 11;
                        attackFlag[0] = 1;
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
                            if(entityX[0] < hintTimer + 10)
                                entityX[0] = hintTimer + 10;
                            break;
                        }
                    // The current screenId is saved in playerAttack before being replaced by 24.
                    // The same pattern saves it before 25 in states 54 and 70.
                    if(actorTimer[0] == 3)
                    {
                        attackInRange();
                        playerAttack = screenId;
                        screenId = 24;
                        attackFlag[0] = 2;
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
                        if(entityX[0] < hintTimer + 10)
                            entityX[0] = hintTimer + 10;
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
                        castSkill(actorState[0]);
                        break;

                    case 5: // '\005'
                        actorFrame[0] = 1;
                        repaint();
                        playerAttack = screenId;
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
                        enemyHeight[0] = 0;
                        attackFlag[0] = 4;
                        break;

                    case 10: // '\n'
                        enemyHeight[0] = -2;
                        actorFrame[0] = 10;
                        outroTimer = 10;
                        break;

                    case 11: // '\013'
                        enemyHeight[0] = 60;
                        actorFrame[0] = 10;
                        break;

                    case 15: // '\017'
                    case 16: // '\020'
                    case 17: // '\021'
                        enemyHeight[0] += 60;
                        actorFrame[0] = 9;
                        break;

                    case 20: // '\024'
                        actorFrame[0] = 7;
                        enemyHeight[0] = -1;
                        repaint();
                        playerAttack = screenId;
                        screenId = 25;
                        break;
                    }
                    actorTimer[0]--;
                    break player;

                case 82: // 'R'
                    // At timer 20 a selected slot is sent to the state 42 fall for 15 frames.
                    // Above 12, cooldown[0] takes 0 to 2 from frameCounter.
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
                        cooldown[0] = frameCounter % 3;
                    else
                        actorFrame[0] = 14;
                    // The last frame is not decremented, so the timer stays at 1 once screen 28 is
                    // set.
                    if(actorTimer[0] <= 1)
                    {
                        dialogShown = false;
                        screenId = 28;
                        setSoftKeys(CMD_NEXT, NONE);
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
                // with castSkill, then frame 7, then frame 0.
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
                    castSkill(actorState[0]);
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
                enemyHeight[0] = 0;
            }
        }

        for(int slot = 1; slot < 60; slot++)
        {
            // The slot chosen this tick is skipped once its timer has run out, so updateAi does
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
                advanceFrame();
                break;

            case 20: // '\024'
                updateBody();
                break;

            case 40: // '('
                dialogShown = false;
                if(actorTimer[activeSlot] < 14)
                {
                    if(actorTimer[activeSlot] == 13)
                        attackFlag[activeSlot] = 1;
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
                                // bestStats[0] == 1 lets this knockback scroll the view once. The
                                // flag is then cleared, so later ticks do not scroll.
                                if(bestStats[0] == 1)
                                {
                                    scrollX -= actorTimer[activeSlot];
                                    clampScroll();
                                    bestStats[0] = 0;
                                }
                            }
                        } else
                        if(entityType[activeSlot] < 70 && actorState[activeSlot] != 47)
                        {
                            entityX[activeSlot] -= actorTimer[activeSlot] * 2;
                            actorState[activeSlot] = 47;
                            actorTimer[activeSlot] = 10;
                            enemyHeight[activeSlot] = 10;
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
                            if(bestStats[0] == 1)
                            {
                                scrollX += actorTimer[activeSlot];
                                clampScroll();
                                bestStats[0] = 0;
                            }
                        }
                    } else
                    if(entityType[activeSlot] < 70 && actorState[slot] != 47)
                    {
                        entityX[activeSlot] += actorTimer[activeSlot] * 2;
                        actorState[activeSlot] = 47;
                        actorTimer[activeSlot] = 10;
                        enemyHeight[activeSlot] = 10;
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
                    enemyHeight[activeSlot] = 2;
                    break;

                case 17: // '\021'
                    enemyHeight[activeSlot] = 3;
                    break;

                case 18: // '\022'
                    enemyHeight[activeSlot] = -5;
                    outroTimer = 5;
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
                                attackFlag[other] = 1;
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
                    enemyHeight[activeSlot] = 0;
                    actorFrame[activeSlot] = 6;
                    break;

                case 20: // '\024'
                    enemyHeight[activeSlot] /= 2;
                    actorFrame[activeSlot] = 5;
                    break;

                default:
                    enemyHeight[activeSlot] = 0;
                    break;
                }
                // Only the first ticks above 15 drift the slot by half the timer. The left bound
                // here is a fixed 10, not hintTimer + 10.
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
                    enemyHeight[activeSlot] -= 23 - actorTimer[activeSlot];
                    if(enemyHeight[activeSlot] < 0)
                    {
                        enemyHeight[activeSlot] = -2;
                        dialogShown = true;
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
                    dialogShown = false;
                    if(actorTimer[activeSlot] < 14)
                    {
                        if(actorTimer[activeSlot] == 13)
                            attackFlag[activeSlot] = 1;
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
                                if(bestStats[0] == 1)
                                {
                                    scrollX -= actorTimer[activeSlot];
                                    clampScroll();
                                    bestStats[0] = 0;
                                }
                                if(actorState[activeSlot] == 46)
                                    enemyHeight[activeSlot] += 7;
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
                            if(bestStats[0] == 1)
                            {
                                scrollX += actorTimer[activeSlot];
                                clampScroll();
                                bestStats[0] = 0;
                            }
                            if(actorState[activeSlot] == 46)
                                enemyHeight[activeSlot] += 7;
                        }
                        actorFrame[activeSlot] = 5;
                        if(screenId != 13)
                            pushNeighbours(activeSlot, previousPlayerX);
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
                    enemyHeight[activeSlot] -= 10 - actorTimer[activeSlot];
                    if(enemyHeight[activeSlot] < 0)
                        enemyHeight[activeSlot] = -2;
                    actorFrame[activeSlot] = 6;
                } else
                if(actorTimer[activeSlot] < 2)
                    if(entityExtra[activeSlot] == 1)
                        initItem(activeSlot, 70 + randomRange(0, 3) / 2, entityX[activeSlot], entityY[activeSlot] - 2, 2);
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
                    enemyHeight[activeSlot] += actorTimer[activeSlot] / 3;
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
                    enemyHeight[activeSlot] += actorTimer[activeSlot];
                }
                actorTimer[activeSlot]--;
                break;

            case 80: // 'P'
                switch(actorTimer[activeSlot])
                {
                case 8: // '\b'
                    enemyHeight[activeSlot] = 0;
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
                        enemyHeight[activeSlot] = 0;
                        actorState[activeSlot] = 81;
                        actorTimer[activeSlot] = 10;
                        cooldown[activeSlot] = 10;
                        actorFrame[activeSlot] = 6;
                    }
                    break;

                case 9: // '\t'
                case 10: // '\n'
                    enemyHeight[activeSlot] = 3;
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
                    updateTurn(activeSlot);
                    // A grid value of 0 disables the wave for that cell. Cells (2,5) and (4,7)
                    // fire twice: the threshold is raised (4 then 8, or 5 then 10) after the first
                    // wave and cleared after the second. All other cells fire once and are
                    // cleared.
                    if(battleTurn >= grid[stageIndex][mapCol] && grid[stageIndex][mapCol] != 0)
                    {
                        if(stageIndex == 2 && mapCol == 5)
                        {
                            if(grid[stageIndex][mapCol] == 4)
                            {
                                spawnWave(0);
                                grid[stageIndex][mapCol] = 8;
                            } else
                            if(grid[stageIndex][mapCol] == 8)
                            {
                                spawnWave(1);
                                grid[stageIndex][mapCol] = 0;
                            }
                        } else
                        if(stageIndex == 4 && mapCol == 7)
                        {
                            if(grid[stageIndex][mapCol] == 5)
                            {
                                spawnWave(0);
                                grid[stageIndex][mapCol] = 10;
                            } else
                            if(grid[stageIndex][mapCol] == 10)
                            {
                                spawnWave(1);
                                grid[stageIndex][mapCol] = 0;
                            }
                        } else
                        {
                            spawnWave(0);
                            grid[stageIndex][mapCol] = 0;
                        }
                    }
                    // A respawn of the same type is placed 16 px outside the left or right screen
                    // edge at groundY + 48. It is read from entityType before clearEntity below
                    // clears this slot.
                    if((dialogA || dialogB || dialogC) && findSlot(1) < byteTable2[stageIndex][mapCol])
                    {
                        int freeSlot = findSlot(0);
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
                    attackFlag[activeSlot] = 1;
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
                        attackFlag[activeSlot] = 1;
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
                updateBody();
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
                addDamageBar(activeSlot, 0);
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
                addHitEffect(activeSlot, 0);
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
                if(enemyHeight[activeSlot] < 1)
                {
                    enemyHeight[activeSlot] = 0;
                    actorFrame[activeSlot] = 0;
                    actorState[activeSlot] = 131;
                    actorTimer[activeSlot] = 8;
                } else
                if(enemyHeight[activeSlot] <= 35)
                    tryAttack(activeSlot, entityX[activeSlot], entityY[activeSlot], 8);
                // The subtraction still runs on the landing tick, so height ends at -7 after being
                // set to 0. State 131 does not touch height afterwards.
                enemyHeight[activeSlot] -= 7;
                actorTimer[activeSlot]--;
                break;

            case 121: // 'y'
                addDamageBar(activeSlot, 2);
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
                    addHitEffect(activeSlot, 1);
                else
                    addDamageBar(activeSlot, 1);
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
                addDamageBar(activeSlot, 1);
                if(actorTimer[activeSlot] > 2)
                {
                    actorTimer[activeSlot]--;
                    break;
                }
                attackPhase = 0;
                entityType[activeSlot] = 0;
                break;

            case 160: // '\240'
                // Only in mode 10 does the last frame end this slot. In other modes it keeps
                // cycling frames through timer % 5.
                if(actorTimer[activeSlot] > 1 || mode != 10)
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
                    // enemyTable[5][0], and spawns its events. Every other case sets advanceStage.
                    if(stageIndex == 5 && (mapCol == 2 || mapCol == 5))
                    {
                        if(mapCol < enemyTable[stageIndex][0])
                        {
                            mapCol++;
                            spawnEvents();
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
        if(byteTable2[stageIndex][mapCol] == 0 && frameCounter != 0 && frameCounter % 40 == 0)
        {
            // Fires at frameCounter 40, 80 and so on. The five entities are types 60 to 64, placed
            // 16 px past the right edge at groundY + 16, 32, 48, 64 and 80.
            for(int i = 0; i < 5; i++)
                initEntity(findSlot(0), 60 + i, (scrollX + getWidth()) + 16, groundY + (i + 1) * 16, 0);

        }
    }

}
