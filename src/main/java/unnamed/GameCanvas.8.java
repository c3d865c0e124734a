package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
  private static final short shortTable[];
  private Image effectImages[] = new Image[13];
  private Image bushImages[] = new Image[2];
  private Image bossImages[] = new Image[2];
  private Image bossImages2[] = new Image[4];
  private Image effectImages2[] = new Image[9];
  private Image bossFrames[] = new Image[5];
  private Image buttonImages2[] = new Image[16];
  public int screenId;
  private int baseY;

  private int scrollX = 0;
  private int scrollY = 0;
  private int frameCounter = 0;
  private byte attackMenuCursor = 0;
  public int[] settings = new int[3];
  private int[] counters = new int[3];
  private int[] bossState = new int[10];
  private int[][] offsets = new int[8][2];
  private int[] counters2 = new int[9];
  private int[] drawOrder = new int[60];
  private int[] entityType = new int[60];
  private int[] entityX = new int[60];
  private int[] entityY = new int[60];
  private int[] actorState = new int[60];
  private int[] actorTimer = new int[60];
  private int[] actorFrame = new int[60];
  private int[] facing = new int[60];
  private int[] attackFlag = new int[60];
  private int[] cooldown = new int[60];
  private int[] enemyHeight = new int[60];
  private int[] health = new int[60];
  private int[] entityExtra = new int[60];
  public boolean paused = false;
  public int[] particleX = new int[80];
  public int[] particleY = new int[80];
  public int[] particleAlpha = new int[80];
  public int[] particleLife = new int[80];
  private byte[] enemyActive = new byte[15];
  private int attackMode = 0;
  public long lastTick = 0L;
  public SplashScreen player;
  public TextPanel playerSprite;
  public int focusZone = -1;

  private void drawTurretSprite(Graphics graphics, int x, int y, int level, int mode, int index) {
    int[][] table = {
        { 6, 22, 75 },
        { 10, 18, 155 },
        { 3, 14, 194 },
        { 8, 20, 66 },
        { 8, 26, 154 }
    };
    // Levels above 5 are drawn as level 3.
    if (level > 5)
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
        drawSpriteClip(graphics, effectImages[7 + level], drawX, drawY + (81 - 15), 0, 66, 28, 15);
      else if (level == 4)
        drawSpriteClip(graphics, effectImages[7 + level], drawX, drawY + (72 - 15), 0, 57, 28, 15);
    } else if (actorTimer[index] > 25) {
      if (level == 0)
        drawSpriteClip(graphics, effectImages[7 + level], drawX, drawY + (81 - 15), 0, 66, 28, 15);
      else if (level == 4)
        drawSpriteClip(graphics, effectImages[7 + level], drawX, drawY + (72 - 15), 0, 57, 28, 15);
    } else {
      drawSpriteFrame(graphics, effectImages[7 + level], drawX, drawY, 1);
    }
  }

  private void drawBuildingSprite(Graphics graphics, int x, int y, int frame, int dir, int area) {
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
      drawSpriteClip(graphics, bossImages2[2 + (frame / 2)], x - spriteOffsets[1], y - spriteOffsets[2],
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
      drawSpriteClip(graphics, effectImages2[7 + (frame / 2)], x - spriteOffsets[1], y - spriteOffsets[2],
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
      drawSpriteFrame(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 40 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 80 + 12, 20);
      drawSpriteFrame(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 80 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 120 + 12, 20);
      drawSpriteFrame(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 120 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 160 + 12, 20);
      drawSpriteFrame(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 160 + 12, 1);
      graphics.drawImage(bossFrames[2 + (frame * 2)], x + 4, y + 4 - 200 + 12, 20);
      drawSpriteFrame(graphics, bossFrames[2 + (frame * 2)], x + 4 + 17, y + 4 - 200 + 12, 1);
      drawSpriteClip(graphics, bossFrames[1 + (frame * 2)], x, y + 4, spriteOffsets[0], 0, pillarSize[0], pillarSize[1]);
    }
  }

  private void drawMarker(Graphics graphics, int x, int y, int frame, int type, int size) {
    // Both markers are cut from one sheet: type 51 takes 23 x 23 at (0, 0), and type 50 takes 28 x
    // 33 at (0, 23). Nothing is drawn from frame 5 onward.
    if (type == 51) {
      if (frame < 5)
        drawSpriteClip(graphics, bushImages[1], x - 11, y - 23, 0, 0, 23, 23);
    } else if (type == 50 && frame < 5)
      drawSpriteClip(graphics, bushImages[1], x - 14, y - 33, 0, 23, 28, 33);
  }

  private void drawBadge(Graphics graphics, int x, int y, int badge) {
    int index = badge - 70;
    byte badgeSizes[][] = {
        { 0, 0x15, 0x0e },
        { 21, 32, 14 }
    };
    // Only badges 70 and 71 draw. Each is centred on x with its bottom at y: badge 71 takes 32 x
    // 14 from source X 21 and draws at (x - 16, y - 14).
    if (index < 2) {
      byte size[] = badgeSizes[index];
      drawSpriteClip(graphics, bushImages[0], x - size[1] / 2, y - size[2], size[0], 0, size[1], size[2]);
    }
  }

  private void paintEntities(Graphics graphics) {
    int jmy = 0;
    int jmx = 0;
    int ly = 0;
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
      jmx = getWidth() / 2;
      // ly is the ground line and jmy the sprite base. Both are baseY + 57 here, because no height
      // offset applies.
      jmy = ly = baseY + 57;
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
        // World to screen: X is shifted by scrollX, Y by scrollY. ly keeps the ground line, and
        // jmy is lifted by enemyHeight.
        jmx = entityX[entIndex] - scrollX;
        jmy = (ly = entityY[entIndex] + scrollY) - enemyHeight[entIndex];
      }
      if (entIndex == 0 && attackFlag[entIndex] > 0
          && actorState[entIndex] == 21) {
        if (facing[entIndex] == 2)
          drawSpriteFrame(graphics, buttonImages2[6], jmx + 20 + 10 - 21, jmy - 40, 1);
        else
          graphics.drawImage(buttonImages2[6], jmx - 20 - 10 - 10, jmy - 40, 20);
        // actorTimer is held at 6 for as long as the trail is drawn.
        actorTimer[entIndex] = 6;
        if (facing[entIndex] == 2)
          drawSpriteFrame(graphics, buttonImages2[6], jmx + 20 - 21, jmy - 40, 1);
        else
          graphics.drawImage(buttonImages2[6], jmx - 20 - 10, jmy - 40, 20);
        // attackFlag is decremented here and again at the end of the loop body, so this trail uses
        // up two counts per paint.
        attackFlag[entIndex]--;
      }
      if (attackFlag[entIndex] > 0
          && actorState[entIndex] == 100) {
        if (facing[entIndex] == 2)
          drawHouseSprite(graphics, jmx + 20, jmy, actorFrame[entIndex], 1, entityType[entIndex] - 20);
        else
          drawHouseSprite(graphics, jmx - 20, jmy, actorFrame[entIndex], 0, entityType[entIndex] - 20);
        actorTimer[entIndex] = 6;
        if (facing[entIndex] == 2)
          drawHouseSprite(graphics, jmx + 10, jmy, actorFrame[entIndex], 1, entityType[entIndex] - 20);
        else
          drawHouseSprite(graphics, jmx - 10, jmy, actorFrame[entIndex], 0, entityType[entIndex] - 20);
        attackFlag[entIndex]--;
      }
      // Culling skips drawing only. Entities more than 100 px outside the screen still reach the
      // effect switch below, and their attackFlag still counts down.
      if (jmx > -100 && jmx < getWidth() + 100) {
        switch (entityType[entIndex]) {
          case 10:
            drawTreeSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1);
            if (screenId == 23) {
              if (bossState[0] > 0) {
                if (bossState[8] > 0) {
                  int textX = bossState[5] - scrollX + randomRange(-10, 11) - 20;
                  if (bossState[9] > 0)
                    textX -= 10;
                  // The Y is jittered and raised by bossState[0]. Each bossState[9] step lifts the
                  // text a further 7 px.
                  int textY = bossState[7] - 20 - bossState[0] + randomRange(-3, 4) - 7 - (7 * bossState[9]);
                  if (bossState[9] == 0)
                    drawOutlinedText(graphics, "厉害！！", textX, textY, Font.getFont(0, 0, 8), 0x48D8F8, 20);
                  if (bossState[9] == 1)
                    drawOutlinedText(graphics, "哈哈！", textX, textY, Font.getFont(0, 0, 16), 0xCC33CC, 20);
                  if (bossState[9] == 2)
                    drawOutlinedText(graphics, "看我的厉害", textX, textY, Font.getFont(0, 0, 16), 0xCC33CC, 20);
                } else {
                  int iconX;
                  // Clamps iconX to 24 through width - 48, so all three 24-px icons stay on
                  // screen. They start at iconX - 24, iconX and iconX + 24. At width 240, iconX
                  // goes at most to 192, and the last icon ends at 240.
                  if ((iconX = bossState[5] - scrollX) > getWidth() - 48)
                    iconX = getWidth() - 48;
                  if (iconX < 24)
                    iconX = 24;
                  if (bossState[3] > 0)
                    drawSpriteClip(graphics, bossImages[1], iconX - 24,
                        bossState[7] - 64 - bossState[0], (bossState[3] - 1) * 24, 0, 24, 24);
                  drawSpriteClip(graphics, bossImages[1], iconX,
                      bossState[7] - 64 - bossState[0], (bossState[4] - 1) * 24, 0, 24, 24);
                  drawSpriteClip(graphics, bossImages[1], iconX + 24,
                      bossState[7] - 64 - bossState[0], 216, 0, 24, 24);
                }
              }
              // The countdown runs inside paint, so its speed follows the repaint rate. The image
              // moves down by one pixel per paint as counters[0] drops.
              if (counters[0] > 0) {
                counters[0]--;
                drawSpriteClip(graphics, bossImages[0], jmx - 22,
                    counters[2] - 56 - counters[0], 0, 53, 44, 23);
              }
            }
            break;

          case 20:
          case 21:
          case 22:
            if (screenId != 28
                && screenId != 29)
              enemyHeight[entIndex] = frameCounter % 2;
            drawHouseSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1, entityType[entIndex] - 20);
            if (health[entIndex] <= 0)
              drawBuildingSprite(graphics, (jmx + randomRange(-10, 8)), jmy - randomRange(20, 35), actorFrame[entIndex], 0, entityType[entIndex] - 20);
            break;

          case 6:
            drawTurretSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1, entIndex);
            // Type 6 entities must sit in slots 41 to 55, because enemyActive has 15 entries and
            // is indexed by entIndex minus 41. Types 1, 2, 3 and 5 read offsets[entIndex - 41],
            // which has only 8 rows, so those types must sit in slots 41 to 48.
            if (enemyActive[entIndex - 41] == 1)
              drawBuildingSprite(graphics, jmx, jmy, frameCounter % 2, facing[entIndex] % 3, 2);
            break;

          case 2:
            if (actorState[entIndex] == 130)
              drawBuildingSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 26, actorFrame[entIndex], facing[entIndex] - 1, 1);
            else
              drawPipeSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 28, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 3:
            if (actorState[entIndex] == 130) {
              if (attackMode == 3)
                drawBuildingSprite(graphics, jmx + offsets[entIndex - 41][0], (jmy - 26)
                    + offsets[entIndex - 41][1], actorFrame[entIndex], facing[entIndex] - 1, 0);
              else
                drawBuildingSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 26, actorFrame[entIndex], facing[entIndex] - 1, 0);
            } else if (attackMode == 3)
              drawIconSprite(graphics, jmx + offsets[entIndex - 41][0], (jmy - 28)
                  + offsets[entIndex - 41][1], actorFrame[entIndex], facing[entIndex] - 1, 0);
            else
              drawIconSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 28, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 1:
            if (actorState[entIndex] == 130)
              drawBuildingSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 26, actorFrame[entIndex], facing[entIndex] - 1, 0);
            else
              drawWheelSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 28, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 4:
            if (actorState[entIndex] == 131)
              drawBuildingSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1, 0);
            else
              drawDustSprite(graphics, jmx, jmy - 2, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 5:
            if (actorState[entIndex] == 141)
              drawBuildingSprite(graphics, jmx + offsets[entIndex - 41][0], jmy - 16, actorFrame[entIndex], facing[entIndex] - 1, 1);
            else
              drawBossSprite(graphics, jmx + offsets[entIndex - 41][0], jmy, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 31:
          case 32:
          case 34:
            if (cooldown[entIndex] % 2 == 0)
              drawTileSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1, 0);
            break;

          case 33:
            if (cooldown[entIndex] % 2 == 0)
              drawTileSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1, 1);
            break;

          case 35:
          case 36:
          case 37:
            if (cooldown[entIndex] % 2 == 0)
              drawStoneSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1);
            break;

          case 50:
          case 51:
            drawMarker(graphics, jmx, jmy, actorFrame[entIndex], entityType[entIndex], entityExtra[entIndex]);
            break;

          case 40:
          case 41:
          case 42:
          case 43:
            // cooldown 为奇数的帧不绘制，形成闪烁
            if (cooldown[entIndex] % 2 == 0)
              drawFlowerSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1);
            break;

          case 60:
          case 61:
          case 62:
          case 63:
          case 64:
            drawBushSprite(graphics, jmx, jmy, actorFrame[entIndex], facing[entIndex] - 1);
            break;

          case 70:
          case 71:
            drawBadge(graphics, jmx, jmy, entityType[entIndex]);
            break;
        }
      }
      if (attackFlag[entIndex] <= 0)
        continue;
      switch (actorState[entIndex]) {
        case 40:
        case 45:
          if (attackFlag[entIndex] == 1) {
            // This uses entity 0's facing, not the drawn entity's. Facing 1 takes source X 0 at
            // jmx - 41, and facing 2 takes source X 42 at jmx - 1.
            drawSpriteClip(graphics, bossImages[0],
                ((jmx - 41) + (40 * (facing[0] - 1))), jmy - 24, (0 + (facing[0] - 1) * 42),
                10, 42, 10);
            if (facing[0] == 1)
              graphics.drawImage(effectImages[4], jmx - 13, jmy - 36, 20);
            else
              drawSpriteFrame(graphics, effectImages[4], jmx - 4, jmy - 36, 1);
          }
          break;

        case 54:
          if (attackFlag[entIndex] == 2) {
            if ((facing[entIndex] - 1) > 0)
              graphics.drawImage(effectImages[0], jmx - 40, jmy - 62, 20);
            else
              drawSpriteFrame(graphics, effectImages[0], jmx + 10, jmy - 62, 1);
          }
          break;

        case 60:
        case 61:
        case 72: {
          boolean firstSpark = randomRange(0, 2) == 0;
          if (facing[0] == 2) {
            if (firstSpark)
              drawSpriteFrame(graphics, effectImages[3], jmx - 4, jmy - 34, 1);
            else
              drawSpriteFrame(graphics, effectImages[4], jmx - 4, jmy - 34, 1);
            break;
          }
          if (firstSpark)
            graphics.drawImage(effectImages[3], jmx - 22, jmy - 34, 20);
          else
            graphics.drawImage(effectImages[4], jmx - 22, jmy - 34, 20);
          break;
        }

        case 44:
        case 51:
          if (facing[entIndex] <= 0)
            break;
          if (facing[entIndex] == 2)
            drawSpriteFrame(graphics, effectImages[5], jmx - 46, jmy - 22, 1);
          else
            graphics.drawImage(effectImages[5], jmx + 22, jmy - 22, 20);
          break;

        case 52:
          if (facing[entIndex] <= 0)
            break;
          if (facing[entIndex] == 1)
            graphics.drawImage(effectImages[6], jmx + 22, jmy - 22, 20);
          else
            drawSpriteFrame(graphics, effectImages[6], jmx - ((2 * 24) - 4), jmy - 22, 1);
          break;

        case 53:
          if (facing[entIndex] <= 0)
            break;
          if (attackFlag[0] == 2) {
            if (facing[entIndex] == 1)
              graphics.drawImage(effectImages[2], jmx - 8, jmy - 40, 20);
            else
              drawSpriteFrame(graphics, effectImages[2], jmx - (48), jmy - 40, 1);
          } else if (facing[entIndex] == 1)
            graphics.drawImage(effectImages[1], (jmx - 8) + 18, jmy - 38, 20);
          else
            drawSpriteFrame(graphics, effectImages[1], (jmx - (48)) + 1, jmy - 38, 1);
          break;

        case 62:
          drawBuildingSprite(graphics, (jmx + randomRange(-10, 8)), jmy - attackFlag[entIndex] * 3, actorFrame[entIndex], 0, 0);
          break;

        case 160:
          drawBuildingSprite(graphics, (jmx + randomRange(-10, 8)), jmy - randomRange(20, 35), actorFrame[entIndex], 0, 0);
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
          // Maps attackFlag[0] to a row of the table: 4 gives 0, 3 gives 1, 2 gives 1 and 1 gives
          // 2. spreadX is (5 - attackFlag[0]) * 20, so the copies move apart as the flag counts
          // down: 20 px at 4 and 80 px at 1. spreadY is half of that.
          byte k3 = (byte) (4 - attackFlag[0]);
          if (attackFlag[0] == 2)
            k3 = 1;
          else if (attackFlag[0] == 1)
            k3 = 2;
          byte k2 = (byte) (7 + k3);
          int spreadX = (5 - attackFlag[0]) * 20;
          int spreadY = spreadX / 2;
          // While attackFlag[0] is 3 or more, k3 is 0 or 1. The upper pair then uses image k2 + 3
          // and table row k3 + 3, which stay inside the five rows.
          if (attackFlag[0] >= 3) {
            graphics.drawImage(effectImages[k2],
                jmx + spreadX - table[k3][0] + 20, jmy + spreadY - table[k3][2] + 0, 20);
            drawSpriteFrame(graphics, effectImages[k2],
                (jmx - spreadX - table[k3][1]
                    - 20), (jmy + spreadY - table[k3][2]) + 0, 1);
            graphics.drawImage(effectImages[k2 + 3],
                jmx + spreadX - table[k3 + 3][0] + 0, jmy - spreadY - table[k3 + 3][2], 20);
            drawSpriteFrame(graphics, effectImages[k2 + 3],
                (jmx - spreadX - table[k3 + 3][1]
                    - 0), (jmy - spreadY - table[k3 + 3][2]), 1);
          } else {
            graphics.drawImage(effectImages[k2],
                jmx + spreadX + table[k3][0] + 20, jmy + spreadY - table[k3][2] + 0, 20);
            drawSpriteFrame(graphics, effectImages[k2],
                (jmx - spreadX - table[k3][1]
                    - 20), (jmy + spreadY - table[k3][2]) + 0, 1);
            graphics.drawImage(effectImages[k2],
                jmx + spreadX - table[k3][0] + 0, jmy - spreadY - table[k3][2], 20);
            drawSpriteFrame(graphics, effectImages[k2],
                (jmx - spreadX - table[k3][1]
                    - 0), (jmy - spreadY - table[k3][2]), 1);
          }
          break;
        }
      }
      // attackFlag drops by one per paint, so an effect lasts as many paints as its starting
      // value. The cases that test for == 1 or == 2 show on one particular paint only.
      attackFlag[entIndex]--;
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
      // Entity 59's rock is drawn against jmx and ly from the single-entity branch, so it follows
      // the centred entity 0, not its own coordinates.
      if ((screenId == 13)
          && (attackMenuCursor == 2 || attackMenuCursor == 3)
          && actorFrame[59] >= 0) {
        switch (actorState[59]) {
          case 41:
          case 42:
            if (actorTimer[59] > 19)
              drawRockSprite(graphics, jmx - 20, ly - 10, 3, 0, 0);
            else
              drawRockSprite(graphics, jmx - 20, ly, 4, 0, 0);
            break;

          case 45:
          case 46:
            if (actorTimer[59] > 14)
              drawRockSprite(graphics, jmx, ly - 30, 4, 0, 0);
            else if (actorTimer[59] == 14)
              drawRockSprite(graphics, jmx + 15, ly - 10, 4, 0, 0);
            else
              drawRockSprite(graphics, jmx - 20, ly - 10, 3, 0, 0);
            break;

          case 80:
            drawRockSprite(graphics, jmx - 20, ly, 4, 0, 0);
            break;

          default:
            drawRockSprite(graphics, jmx - 20, ly, actorFrame[59], 0, 0);
            break;
        }
      }
    }
    // jmx and ly here are whatever the loop left behind. In single-entity mode, that is the screen
    // centre.
    if (alertBoss)
      drawOutlinedText(graphics, "厉害！！",
          ((jmx + randomRange(-10, 11) - 40)), ly - 20 + randomRange(-3, 4) - 7, Font.getFont(0, 0, 8), 0x48D8F8, 20);
  }

}
