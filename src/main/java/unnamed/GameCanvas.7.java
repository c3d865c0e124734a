package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布：场景背景与各类精灵的绘制。
 */
public final class GameCanvas extends Canvas implements Runnable
{

    private static final short tableX[];
    private static final short tableY[];
    /** 震动位移查表 */
    private static final byte  byteTable[];

    private Image    effectImages[] = new Image[13];
    private Image    bushImages[] = new Image[2];
    private Image    bossImages2[] = new Image[4];
    private Image    effectImages2[] = new Image[9];
    private Image    bossFrames[] = new Image[5];
    private Image    grassImages[] = new Image[3];
    private Image    cloudImages[] = new Image[3];
    private Image    arrowImages[] = new Image[2];
    private Image    panelImages[] = new Image[3];
    private Image    buttonImages[] = new Image[3];
    private Image    rockImages[] = new Image[3];
    private Image    buttonImages2[] = new Image[16];
    private Image    pikemanImages[] = new Image[7];
    private Image    boss0Images[] = new Image[10];
    private Image    characterImages[] = new Image[7];
    private Image    characterFrames[][] = new Image[2][7];
    private Image    flowerImages[] = new Image[9];
    private int   grassColumns;
    private int   bgCols;
    private int   scrollX = 0;
    private int   scrollY = 0;
    private int   groundY = 0;
    private int   baseY2 = 0;
    private int   outroTimer = 0;
    private int   fadeAlpha = 0;
    private int   stageIndex = 0;
    private int   frameCounter = 0;
    public int   settings[] = new int[3];
    private int   derivedStats[] = new int[11];
    private int   counters2[] = new int[9];
    private int   enemyY[] = new int[9];
    private int   bgX[] = new int[8];
    private int   bgIndex[] = new int[8];
    /**
     * Actor slots share one index across these arrays. Slot 0 is the one the camera follows, and
     * slots 1 to 40 are the ones the shake strike checks.
     */
    private int   entityType[] = new int[60];
    private int   entityX[] = new int[60];
    private int   actorWidth[] = new int[60];
    private int   actorState[] = new int[60];
    private int   actorTimer[] = new int[60];
    private int   attackFlag[] = new int[60];
    private int   enemyHeight[] = new int[60];
    public boolean paused = false;
    public int   particleX[] = new int[80];
    public int   particleY[] = new int[80];
    public int   particleAlpha[] = new int[80];
    public int   particleLife[] = new int[80];
    public long lastTick = 0L;
    public SplashScreen  player;

    public TextPanel  bossSprite;


    // 绘制场景背景，并处理震动与镜头跟随
    private void paintScene(Graphics g)
    {
        int i, j;
        int scrollOffset;
        // 颤屏效果
        if (this.outroTimer > 0)
        {
            // byteTable is read at index outroTimer and then at fadeAlpha (up to 10), so it must
            // be longer than the largest value either counter starts at. Offsets are added to
            // scrollX each frame rather than replacing it.
            this.scrollX += this.byteTable[this.outroTimer];
            this.clampScroll();
            // Runs only on the frame when outroTimer equals 9, so a shake started below 9 never
            // triggers it. It starts the vertical shake and hits every on-screen actor in slots 1
            // to 40.
            if (this.outroTimer == 9)
            {
                this.fadeAlpha = 10;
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
                    // Types 50 to 69 get state 47 with both timers at 10. All other types get
                    // state 71, a timer of 7 + randomRange(0, 4), and 15 added to enemyHeight.
                    if (this.entityType[i] >= 50 && this.entityType[i] < 70)
                    {
                        this.actorState[i] = 47;
                        this.actorTimer[i] = 10;
                        this.enemyHeight[i] = 10;
                        this.attackFlag[i] = 1;
                    } else
                    {
                        this.actorState[i] = 71;
                        this.actorTimer[i] = 7 + this.randomRange(0, 4);
                        this.enemyHeight[i] += 15;
                    }
                    this.takeDamage(i, this.derivedStats[10]);
                }
            }
            this.outroTimer--;
        }
        // 纵向震动
        if (this.fadeAlpha > 0)
        {
            this.scrollY += this.byteTable[this.fadeAlpha];
            this.fadeAlpha--;
        }
        // The ground line centres a 106 pixel band vertically and follows the vertical shake. For
        // a 208 high screen with scrollY 0, groundY is 40 + 51 = 91 and baseY2 is 75.
        this.groundY = this.scrollY + 40 + (this.getHeight() - 106) / 2;
        this.baseY2 = this.groundY - 16;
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
                    this.drawSpriteClip(g, this.grassImages[0], i * 64 + (0), 0, 0, 0, 64, 160);
                }
                break;
            case 2:
                // 顶部填充黑色，随后与 case 1 共用循环绘制
                g.setColor(0x000000);
                g.fillRect(0, 0, this.getWidth(), this.baseY2);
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
                            this.drawSpriteClip(g, this.cloudImages[0], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44, j * 32, 0, 0, 240, 32);
                        }
                    } else if (this.stageIndex == 2)
                    {
                        g.drawImage(this.arrowImages[0], this.bgX[i] - this.bgIndex[i] * 44,
                                this.baseY2 - this.arrowImages[0].getHeight() - 32, 20);
                        g.drawImage(this.arrowImages[0], this.bgX[i] - this.bgIndex[i] * 44 + 44 * 3,
                                this.baseY2 - this.arrowImages[0].getHeight() - 32, 20);
                        // 绘制上方树干
                        this.drawSpriteClip(g, this.arrowImages[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44,
                                this.baseY2 - 32, 0, 0, 44, 32);
                        for (j = 0; j < 10; j++)
                        {
                            this.drawSpriteClip(g, this.arrowImages[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44,
                                    this.baseY2 + j * 16, 0, 32, 44, 16);
                        }
                        // 绘制下方树干
                        this.drawSpriteClip(g, this.arrowImages[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44, 250, 0, 0, 44, 32);
                        for (j = 0; j < 3; j++)
                        {
                            this.drawSpriteClip(g, this.arrowImages[1], this.bgX[i] - this.bgIndex[i] * 44 + (i - 1) * 44,
                                    282 + j * 16, 0, 48, 44, 16);
                        }
                    }
                }
                break;
        }
        // This uses the same wrapping with 32 pixel columns. counters2 and enemyY hold 9 entries,
        // so grassColumns must not exceed 9.
        scrollOffset = this.scrollX % (32 * this.grassColumns);
        /* 遍历每个方块 */
        for (i = 0; i < this.grassColumns; i++)
        {
            this.counters2[i] = -scrollOffset + i * 32;
            if (this.counters2[i] > 32 * (this.grassColumns - 1))
            {
                this.counters2[i] -= this.grassColumns * 32;
            } else if (this.counters2[i] < -32)
            {
                this.counters2[i] += this.grassColumns * 32;
            }
            // 绘制每一个方块的细节
            switch (this.stageIndex)
            {
                case 0:
                    // enemyY[i] shifts a column left by whole 32 pixel tiles. Anchor 20 is
                    // Graphics.TOP | LEFT, so every position here is a top-left corner.
                    g.drawImage(this.grassImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * 1,
                            this.baseY2 + 6 + 90 - 6, 20);
                    g.drawImage(this.grassImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * 1 + 40,
                            this.baseY2 + 6 + 20, 20);
                    g.drawImage(this.grassImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * 1 + 80,
                            this.baseY2 + 6 + 45 + 12, 20);
                    g.drawImage(this.grassImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * 1 + 140,
                            this.baseY2 + 6 + 30, 20);
                    g.drawImage(this.grassImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * 1 + 160,
                            this.baseY2 + 6 + 90 - 16, 20);
                    this.drawSpriteClip(g, this.grassImages[2], this.counters2[i] - this.enemyY[i] * 32 + 32 * i, 250, 0, 0, 32, 16);
                    for (j = 1; j < 5; j++)
                    {
                        this.drawSpriteClip(g, this.grassImages[2], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                                250 + j * 15, 0, 16, 32, 16);
                    }
                    break;
                case 1:
                    for (j = 0; j < 6; j++)
                    {
                        this.drawSpriteClip(g, this.cloudImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                                160 + 16 * j, 0, 0, 32, 16);
                    }
                    // This strip is stepped by 114 pixels per column, while its position comes
                    // from the 32 pixel wrap.
                    this.drawSpriteClip(g, this.cloudImages[2], this.counters2[i] - this.enemyY[i] * 114 + 114 * i, 250, 0, 0, 114, 70);
                    break;
                case 3:
                    for (j = 0; j < 10; j++)
                    {
                        g.drawImage(this.panelImages[2], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                                this.baseY2 + 16 * j, 20);
                    }
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            this.baseY2 - 64, 20);
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            this.baseY2 - 32, 20);
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            this.baseY2 - 96, 20);
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            this.baseY2 - 128, 20);
                    g.drawImage(this.panelImages[0], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            0, 20);
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            250, 20);
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            282, 20);
                    g.drawImage(this.panelImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                            314, 20);
                    break;
                case 4:
                    this.drawSpriteClip(g, this.buttonImages[0], this.counters2[i] - this.enemyY[i] * 64 + 64 * i, 0, 0, 0, 64, 160);
                    for (j = 0; j < 7; j++)
                    {
                        g.drawImage(this.buttonImages[2], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                                160 + 13 * j, 20);
                    }
                    for (j = 0; j < 3; j++)
                    {
                        g.drawImage(this.buttonImages[1], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                                250 + 32 * j, 20);
                    }
                    break;
                case 5:
                    for (j = 0; j < 10; j++)
                    {
                        g.drawImage(this.rockImages[2], this.counters2[i] - this.enemyY[i] * 32 + 32 * i,
                                this.getHeight() - 16 * (j + 1), 20);
                    }
                    g.drawImage(this.rockImages[0], this.counters2[i] - this.enemyY[i] * 32 + 32 * i, 0, 20);
                    break;
            }
        }
    }

    // 底部图层：两半按帧交替绘制，并带随机抖动
    private void paintWaves(Graphics g)
    {
        int i;
        int scrollOffset = this.scrollX % (32 * this.grassColumns);
        int height = this.rockImages[1].getHeight();
        for (i = 0; i < this.grassColumns; i++)
        {
            this.counters2[i] = -scrollOffset + i * 32;
            if (this.counters2[i] > 32 * (this.grassColumns - 1))
            {
                this.counters2[i] -= this.grassColumns * 32;
            } else if (this.counters2[i] < -32)
            {
                this.counters2[i] += this.grassColumns * 32;
            }
            if (this.stageIndex == 5)
            {
                // rockImages[1] is used as two 120 by 60 halves. Every third frame the halves swap
                // sides, and each is raised by randomRange(0, 1) to add jitter.
                if (this.frameCounter % 3 == 0)
                {
                    // y uses the full image height, so each half sits that far above the bottom
                    // edge.
                    this.drawSpriteClip(g, this.rockImages[1], 0, this.getHeight() - height - this.randomRange(0, 1), 0, 0, 120, 60);
                    this.drawSpriteClip(g, this.rockImages[1], this.getWidth() / 2, this.getHeight() - height - this.randomRange(0, 1), 120, 0, 120, 60);
                } else
                {
                    this.drawSpriteClip(g, this.rockImages[1], 0, this.getHeight() - height - this.randomRange(0, 1), 120, 0, 120, 60);
                    this.drawSpriteClip(g, this.rockImages[1], this.getWidth() / 2, this.getHeight() - height - this.randomRange(0, 1), 0, 0, 120, 60);
                }
            }
        }
    }

    // 按类型绘制 buttonImages2 精灵，dir 为 1 时翻转绘制
    private void drawTreeSprite(Graphics g, int x, int y, int type, int dir)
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
            int width = this.buttonImages2[type].getWidth();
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
                    g.drawImage(this.buttonImages2[13], x - swing[(frame + 10) * 2], y + swing[(frame + 10) * 2 + 1], 20);
                    g.drawImage(this.buttonImages2[13], x - swing[frame * 2], y + swing[frame * 2 + 1], 20);
                } else
                {
                    g.drawImage(this.buttonImages2[type], x, y, 20);
                }
            } else if (dir == 1)
            {
                if (type >= 13)
                {
                    this.drawSpriteFrame(g, this.buttonImages2[13], x + swing[(frame + 10) * 2] + 10, y + swing[(frame + 10) * 2 + 1], 1);
                    this.drawSpriteFrame(g, this.buttonImages2[13], x + swing[frame * 2] + 10, y + swing[frame * 2 + 1], 1);
                } else
                {
                    this.drawSpriteFrame(g, this.buttonImages2[type], x, y, 1);
                }
            }
        } else if (dir == 0)
        {
            g.drawImage(this.buttonImages2[13], x - 37, y, 20);
        } else if (dir == 1)
        {
            this.drawSpriteFrame(g, this.buttonImages2[13], x + 37 + 10, y, 1);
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
                this.drawSpriteFrame(g, this.effectImages[12], x + 14, y - 17, 1);
            }
        }
    }

    private void drawRockSprite(Graphics g, int x, int y, int type, int dir, int time)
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
            this.drawSpriteFrame(g, this.pikemanImages[type], x, y, 1);
        }
    }

    // 超出屏幕横向范围时不绘制
    private void drawTileSprite(Graphics g, int x, int y, int type, int partType, int direction)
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
            // the characterFrames row, 0 or 1.
            offsets[type * 2] = (byte) (this.characterFrames[direction][type].getWidth() - offsets[type * 2]);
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
            g.drawImage(this.characterFrames[direction][type], x, y, 20);
        } else if (partType == 1)
        {
            this.drawSpriteFrame(g, this.characterFrames[direction][type], x, y, 1);
        }
    }

    private void drawStoneSprite(Graphics g, int x, int y, int type, int dir)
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
            offsets[type * 2] = (byte) (this.characterImages[type].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (x > this.getWidth() || x < -18 - 15)
        {
            return;
        }
        if (dir == 0)
        {
            g.drawImage(this.characterImages[type], x, y, 20);
        } else if (dir == 1)
        {
            this.drawSpriteFrame(g, this.characterImages[type], x, y, 1);
        }
    }

    private void drawFlowerSprite(Graphics g, int x, int y, int type, int dir)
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
            off[type * 2] = (byte) (this.flowerImages[type].getWidth() - off[type * 2]);
        }
        x -= off[type * 2];
        y -= off[type * 2 + 1];
        if (x > this.getWidth() || x < -18 - 15)
        {
            return;
        }
        if (dir == 0)
        {
            g.drawImage(this.flowerImages[type], x, y, 20);
        } else if (dir == 1)
        {
            this.drawSpriteFrame(g, this.flowerImages[type], x, y, 1);
        }
    }

    private void drawBushSprite(Graphics g, int x, int y, int type, int unused)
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
            this.drawSpriteClip(g, this.bushImages[1], x - 16, y - 27, 0, 56, 32, 27);
        } else if (type < 5)
        {
            this.drawSpriteClip(g, this.bushImages[1], x - 16, y - 27, 32, 56, 32, 27);
        }
    }

    // 由 boss0Images 的多个部件拼合绘制，dir 为 1 时不翻转
    private void drawHouseSprite(Graphics g, int x, int y, int type, int dir, int time)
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
            this.drawSpriteFrame(g, this.boss0Images[time], x - 35, y - 52, 1);
            this.drawSpriteFrame(g, this.boss0Images[3 + time], x - frameOffsets[time * 2], y - 14 - frameOffsets[time * 2 + 1], 1);
            this.drawSpriteFrame(g, this.boss0Images[6 + pose], x - 11 - poseOffsets[pose * 2], y - poseOffsets[pose * 2 + 1], 1);
            if (pose == 0)
            {
                this.drawSpriteFrame(g, this.boss0Images[9], x - 11 - extraOffsets[pose * 2], y - extraOffsets[pose * 2 + 1]
                        + bob[this.frameCounter % 4], 1);
            } else
            {
                this.drawSpriteFrame(g, this.boss0Images[9], x - 11 - extraOffsets[pose * 2], y - extraOffsets[pose * 2 + 1], 1);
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
            offsets[type * 2] = (byte) (this.bossImages2[0].getWidth() - offsets[type * 2]);
        }
        x -= offsets[type * 2];
        y -= offsets[type * 2 + 1];
        if (dir == 1)
        {
            g.drawImage(this.bossImages2[0], x, y, 20);
        } else
        {
            this.drawSpriteFrame(g, this.bossImages2[0], x, y, 1);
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
            this.drawSpriteFrame(g, this.effectImages2[5 + type], x, y, 1);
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
        this.drawSpriteClip(g, this.bossFrames[0], x, y, (1 - type) * 25, 0, 25, 25);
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
        this.drawSpriteClip(g, this.bossImages2[1], x, y, (1 - type) * 25, 0, 25, 25);
    }

    // 每个类型三项：正向 x 偏移、翻转 x 偏移、y 偏移
    private void drawBossSprite(Graphics g, int x, int y, int type, int dir, int time)
    {
        // Types above 5 fall back to type 3's offsets and image.
        if (type > 5)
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
            this.drawSpriteFrame(g, this.effectImages2[type], x, y, 1);
        }
    }
}
