package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   private static final String[] skillMenuLabels = new String[]{"悟空狂暴", "浑元一击", "猛虎出闸", "怒顶九天", "退    出"};
   private static final String[] upgradeMenuLabels = new String[]{"浑元一击", "猛虎出闸", "怒顶九天", "生命+", "精神+", "退    出"};
   private static final short[][] stageSections;
   private byte[][] stageFlags = new byte[6][11];
   private static final byte[][] defaultStageFlags;
   private static final short[] enemyBaseHealth;
   private static final short[] bonusValues;
   private static final short[] rewardValues;
   private static final short[] levelThresholds;
   private Image[] hudImages = new Image[2];
   private Image[] bossImages = new Image[4];
   private int nearTileCount;
   private int farTileCount;
   private int spawnDelay = 0;
   private int cameraX = 0;
   private int groundOffset = 0;
   private int sectionEndX = 0;
   private int scrollSpeed = 0;
   private int groundBottomY = 0;
   private int groundTopY = 0;
   private int maxCameraX = 0;
   private int shakeTimer = 0;
   private int flashTimer = 0;
   private int stage = 0;
   private int section = 0;
   private int frameTick = 0;
   private int pendingCommand = -1;
   private boolean sectionCleared = false;
   private boolean bossOneActive = false;
   private boolean bossTwoActive = false;
   private boolean bossThreeActive = false;
   private boolean gameFinished = false;
   private byte[] sectionObjects = null;
   private byte[] spawnWaves = null;
   private int[] progress = new int[2];
   public int[] settings = new int[3];
   private int[] timers = new int[10];
   private int[] playerStats = new int[5];
   private int[] playerState = new int[8];
   private int[] skillCooldowns = new int[8];
   private int[][] skillTimers = new int[8][2];
   private int[] nearTileX = new int[9];
   private int[] nearTileIndex = new int[9];
   private int[] farTileX = new int[8];
   private int[] farTileIndex = new int[8];
   private int waveCounter;
   private int[] drawOrder = new int[60];
   private int[] entityType = new int[60];
   private int[] entityX = new int[60];
   private int[] entityY = new int[60];
   private int[] entityWidth = new int[60];
   private int[] entityHeight = new int[60];
   private int[] entityFrame = new int[60];
   private int[] entityTimer = new int[60];
   private int[] entitySpeedX = new int[60];
   private int[] entitySpeedY = new int[60];
   private int[] entityDirection = new int[60];
   private int[] entityHitTimer = new int[60];
   private int[] entityCooldown = new int[60];
   private int[] entityHealth = new int[60];
   private int[] entityParam = new int[60];
   private boolean resumeSaved = false;
   private int bossIntroIndex = -1;
   private boolean firstBossIntro = true;
   public int[] particleState = new int[80];
   public int[] particleX = new int[80];
   public int[] particleY = new int[80];
   public int[] particleSpeed = new int[80];
   public long lastTime = 0L;
   public SplashScreen splash;
   public TextPanel textPanel;

   // Draws the scene, then the health/spirit bars, the "go" arrow and the boss health bar.
   private void drawHud(Graphics graphics) {
      int unusedX = 0;
      int unusedY = 0;
      int unusedW = 0;
      int unusedH = 0;
      this.drawBackground(graphics);
      this.drawEntities(graphics);
      this.timers[0]++;
      // timers[0] wraps to 1 after 3600 ticks and carries into timers[8].
      if (this.timers[0] > 3600) {
         this.timers[0] = 1;
         this.timers[8]++;
      }

      int shake = 0;
      // While the player is hit, the HUD jitters between offsets 0 and -1 on alternate ticks.
      if (this.entityHitTimer[0] > 0) {
         shake = 0 - this.frameTick % 2;
      }

      // Bars are one pixel per 40 points, so a maximum of 2000 draws a 50-px bar. The fill scales
      // current over maximum: 1000 of 2000 fills 25 px.
      int healthBarWidth = this.playerStats[0] / 40;
      int spiritBarWidth = this.playerStats[2] / 40;
      graphics.setColor(0);
      graphics.fillRect(shake + 3 + 26, 4, healthBarWidth, 5);
      graphics.fillRect(shake + 3 + 26, 10, spiritBarWidth, 5);
      this.drawImageRegion(graphics, this.hudImages[0], shake + 3, 3, 0, 32, 31, 21);
      this.drawImageRegion(graphics, this.hudImages[0], shake + 3 + 26 + healthBarWidth, 3, 31, 32, 6, 7);
      this.drawImageRegion(graphics, this.hudImages[0], shake + 3 + 26 + spiritBarWidth, 9, 31, 32, 6, 7);
      if (this.entityHealth[0] > 0) {
         int fill = this.entityHealth[0] * healthBarWidth / this.playerStats[0];
         graphics.setColor(214, 0, 0);
         graphics.fillRect(shake + 3 + 26, 5, fill, 3);
         graphics.setColor(255, 82, 107);
         graphics.drawLine(shake + 3 + 26, 6, shake + 3 + 26 + fill, 6);
      }

      if (this.playerStats[1] > 0) {
         int fill = this.playerStats[1] * spiritBarWidth / this.playerStats[2];
         graphics.setColor(90, 132, 33);
         graphics.fillRect(shake + 3 + 26, 11, fill, 3);
         graphics.setColor(140, 198, 57);
         graphics.drawLine(shake + 3 + 26, 12, shake + 3 + 26 + fill, 12);
      }

      // The arrow shows while the player is left of the section start. It blinks, visible on 4 of
      // every 6 ticks.
      if (this.entityX[0] < stageSections[this.stage][this.section + 1] * 16
         && this.timers[0] % 6 >= 1
         && this.timers[0] % 6 <= 4) {
         this.drawImageRegion(graphics, this.hudImages[0], this.getWidth() - 26, 6, 37, 32, 24, 16);
      }

      if (this.stage == 1 || this.stage == 3 || this.stage == 5) {
         this.drawParticles(graphics);
      }

      if (this.bossOneActive || this.bossTwoActive || this.bossThreeActive) {
         if (this.bossOneActive) {
            graphics.drawImage(this.bossImages[1], 10, this.getHeight() - 45, 0);
         } else if (this.bossTwoActive) {
            graphics.drawImage(this.bossImages[2], 10, this.getHeight() - 45, 0);
         } else if (this.bossThreeActive) {
            graphics.drawImage(this.bossImages[3], 10, this.getHeight() - 45, 0);
         }

         graphics.setColor(0);
         graphics.fillRect(9, this.getHeight() - 15, 102, 7);
         if (this.entityHealth[40] > 0) {
            graphics.setColor(255, 0, 0);
            int percent;
            // The cap keeps the red fill inside the 102-px frame when health exceeds the computed
            // maximum.
            if ((percent = this.entityHealth[40] * 100 / this.getMaxHealth(40)) > 100) {
               percent = 100;
            }

            graphics.fillRect(10, this.getHeight() - 14, percent, 5);
         }
      }

      // The player position is recorded after drawing.
      this.playerStats[3] = this.entityX[0];
      this.playerStats[4] = this.entityY[0];
   }

   private void drawPanel(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(6488064);
      graphics.fillRoundRect(x, y, width, height, 8, 8);
      graphics.setColor(16750848);
      graphics.drawRoundRect(x - 1, y, width - 1, height - 1, 8, 8);
      graphics.drawRoundRect(x + 1, y, width - 1, height - 1, 8, 8);
      this.drawImageRegion(graphics, this.hudImages[0], x - 1, y - 1, 44, 60, 8, 8);
      this.drawImageRegion(graphics, this.hudImages[0], x - 1, y + height - 7, 44, 68, 8, 8);
      this.drawImageRegion(graphics, this.hudImages[0], x + width - 7, y - 1, 52, 60, 8, 8);
      this.drawImageRegion(graphics, this.hudImages[0], x + width - 7, y + height - 7, 52, 68, 8, 8);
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
      this.drawImageRegion(graphics, this.hudImages[0], x, y, digit * 6, 0, 6, 9);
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
            // defaultStageFlags intact.
            this.stageFlags[row][col] = defaultStageFlags[row][col];
         }
      }

      this.shakeTimer = 0;
      this.flashTimer = 0;
      this.scrollSpeed = 0;
      this.groundOffset = 10;
      // Near tiles are 32 px wide, and one spare tile covers scrolling. A width of 176 gives
      // 175/32 + 2 = 7 tiles. The arrays hold 9 near and 8 far tiles, so widths above 256 overflow
      // nearTileX.
      this.nearTileCount = (this.getWidth() - 1) / 32 + 2;

      for (int tile = 0; tile < this.nearTileCount; tile++) {
         this.nearTileX[tile] = tile * 32;
         this.nearTileIndex[tile] = tile % this.nearTileCount;
      }

      this.farTileCount = this.getWidth() / 44 + 3;

      for (int tile = 0; tile < this.farTileCount; tile++) {
         this.farTileX[tile] = tile * 44;
         this.farTileIndex[tile] = tile % this.farTileCount;
      }

      this.bossOneActive = false;
      this.bossTwoActive = false;
      this.bossThreeActive = false;
      this.sectionCleared = false;
      // Higher settings[0] shortens the delay: 2 gives 110 and 5 gives 20.
      this.spawnDelay = (5 - this.settings[0]) * 30 + 20;
      // Stats are refreshed before health and spirit are filled, so both start at the new maximum.
      this.updatePlayerStats();
      this.entityHealth[0] = this.playerStats[0];
      this.playerStats[1] = this.playerStats[2];
      this.playerState[0] = 0;
      this.pendingCommand = -1;
      // Stage 999 survives only when no resume is saved. In that case the method returns below
      // before resetting the camera, entities or section.
      if (this.resumeSaved || this.stage != 999) {
         this.stage = this.progress[0];
      }

      this.timers[0] = 0;

      for (int skill = 0; skill < 8; skill++) {
         for (int slot = 0; slot < 2; slot++) {
            this.skillTimers[skill][slot] = 0;
         }
      }

      if (this.stage == 999) {
         return;
      }

      this.cameraX = 0;
      this.section = 0;

      // Slot 0 is not cleared here; section records of type 10 place it in initSection.
      for (int entity = 1; entity < 60; entity++) {
         this.clearEntity(entity);
      }

      this.sectionObjects = this.loadSectionObjects();
      this.initSection();
      this.skillCooldowns[0] = 4;
      this.skillCooldowns[1] = 10;
      this.skillCooldowns[2] = 10;
      this.skillCooldowns[3] = 10;
      this.skillCooldowns[4] = 10;
      this.skillCooldowns[5] = 10;
      this.skillCooldowns[6] = 10;
      this.skillCooldowns[7] = 10;
      this.loadSpawnWaves();

      for (int particle = 0; particle < 80; particle++) {
         this.particleX[particle] = this.randomInt(0, 256);
         this.particleY[particle] = this.randomInt(0, this.getHeight());
         this.particleState[particle] = 0;
         this.particleSpeed[particle] = this.randomInt(1, 3);
      }
   }

   // Places the objects of the current section; each record is 5 bytes: section, column, row, type, parameter.
   private void initSection() {
      // stageSections rows are in 16-px columns. Entry section+1 is where the current section
      // starts, and entry section+2 is where it ends.
      this.sectionEndX = stageSections[this.stage][this.section + 2] * 16;
      this.maxCameraX = this.sectionEndX - this.getWidth();
      // This centres a 106-px play field vertically. A height of 208 with groundOffset 10 gives
      // groundTopY 10+40+51 = 101 and groundBottomY 40+51+90 = 181.
      this.groundTopY = this.groundOffset + 40 + (this.getHeight() - 106) / 2;
      this.groundBottomY = 40 + (this.getHeight() - 106) / 2 + 90;
      this.waveCounter = 0;

      // Records for other sections are skipped, and trailing bytes that do not fill a whole record
      // are ignored. Positions are (section start + column)*16 and groundTopY + row*16.
      for (int record = 0; record < this.sectionObjects.length / 5; record++) {
         if (this.sectionObjects[record * 5] == this.section) {
            switch (this.sectionObjects[record * 5 + 3]) {
               case 10:
                  this.initEntity(
                     0,
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
                  );
                  break;
               case 20:
               case 21:
               case 22: {
                  int unusedFlag = 0;
                  if (this.sectionObjects[record * 5 + 3] == 20) {
                     this.bossOneActive = true;
                     if (this.firstBossIntro) {
                        // Clearing firstBossIntro means later boss records skip the intro until it
                        // is set true again.
                        this.firstBossIntro = !this.bossOneActive;
                        if (this.stage == 5) {
                           this.bossIntroIndex = 6;
                        } else {
                           this.bossIntroIndex = 0;
                        }

                        this.setState(-1, 200);
                     }
                  } else if (this.sectionObjects[record * 5 + 3] == 21) {
                     this.bossTwoActive = true;
                     if (this.firstBossIntro) {
                        this.firstBossIntro = !this.bossTwoActive;
                        if (this.stage == 5) {
                           this.bossIntroIndex = 7;
                        } else {
                           this.bossIntroIndex = 2;
                        }

                        this.setState(-1, 200);
                     }
                  } else {
                     this.bossThreeActive = true;
                     if (this.firstBossIntro) {
                        this.firstBossIntro = !this.bossThreeActive;
                        this.bossIntroIndex = 4;
                        this.setState(-1, 200);
                     }
                  }

                  // Slot 40 always holds the boss, and drawHud reads its health for the boss bar.
                  this.initEntity(
                     40,
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
                  );
                  break;
               }
               case 31:
               case 32:
               case 33:
               case 34:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
                  );
                  break;
               case 35:
               case 36:
               case 37:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
                  );
                  break;
               case 40:
               case 41:
               case 42:
               case 43:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
                  );
                  break;
               case 50:
               case 51:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
                  );
                  break;
               case 60:
               case 61:
               case 62:
               case 63:
               case 64:
                  this.initEntity(
                     this.findEntitySlot(0),
                     this.sectionObjects[record * 5 + 3],
                     (stageSections[this.stage][this.section + 1] + this.sectionObjects[record * 5 + 1]) * 16,
                     this.groundTopY + this.sectionObjects[record * 5 + 2] * 16,
                     this.sectionObjects[record * 5 + 4]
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
         this.gameFinished = true;
         this.setState(-1, 23);
         return;
      }

      this.stage = 0;
      this.section = 0;
      // Progress is reset before saveProgress, so the save starts over at stage 0.
      this.progress[0] = 0;
      this.entityHealth[0] = this.playerStats[0];
      this.playerStats[1] = this.playerStats[2];
      this.saveProgress();
      this.setState(0, 3);
   }

   // Spawns the wave matching the current stage, section and trigger; each record is 6 bytes:
   // stage, section, type, count, side, trigger.
   private void spawnWave(int trigger) {
      for (int record = 0; record < this.spawnWaves.length / 6; record++) {
         if (this.stage == this.spawnWaves[record * 6 + 0]
            && this.section == this.spawnWaves[record * 6 + 1]
            && trigger == this.spawnWaves[record * 6 + 5]) {
            for (int n = 0; n < this.spawnWaves[record * 6 + 3]; n++) {
               int slot = this.findEntitySlot(0);
               if (this.spawnWaves[record * 6 + 4] == 0) {
                  // Side 0 enters 16 px past the right edge of the view and side 1 enters 16 px
                  // left of it. Enemies stack two per row: n = 0,1 use row 1 and n = 2,3 use row
                  // 2.
                  this.initEntity(slot, this.spawnWaves[record * 6 + 2], this.cameraX + this.getWidth() + 16, this.groundTopY + (1 + n / 2) * 16, 0);
               } else if (this.spawnWaves[record * 6 + 4] == 1) {
                  this.initEntity(slot, this.spawnWaves[record * 6 + 2], this.cameraX - 16, this.groundTopY + (1 + n / 2) * 16, 0);
               }
            }
         }
      }
   }

   private void initEntity(int slot, int type, int x, int y, int param) {
      this.entityType[slot] = type;
      this.entityX[slot] = x;
      this.entityY[slot] = y;
      this.entityHeight[slot] = 10;
      this.entityFrame[slot] = 0;
      this.entitySpeedX[slot] = 2;
      this.entityCooldown[slot] = 0;
      this.entityTimer[slot] = 0;
      this.entitySpeedY[slot] = 2;
      this.entityDirection[slot] = 0;
      this.entityHitTimer[slot] = 0;
      this.entityParam[slot] = param;
      switch (this.entityType[slot]) {
         // Type 10 never sets entityHealth, so the player's health carries over when a section
         // places it again. Types not listed keep the width and health already in the slot.
         case 10:
            this.entityWidth[slot] = 28;
            this.entitySpeedX[slot] = 1;
            this.entitySpeedY[slot] = 1;
            return;
         case 20:
         case 21:
         case 22:
            this.entityWidth[slot] = 23;
            // getMaxHealth reads entityType[slot], so the type must be stored before this call.
            this.entityHealth[slot] = this.getMaxHealth(slot);
            return;
         case 31:
         case 32:
         case 33:
         case 34:
            this.entityWidth[slot] = 22;
            this.entityHealth[slot] = this.getMaxHealth(slot);
            return;
         case 35:
         case 36:
         case 37:
            this.entityWidth[slot] = 20;
            this.entityHealth[slot] = this.getMaxHealth(slot);
            return;
         case 40:
         case 41:
         case 42:
         case 43:
            this.entityWidth[slot] = 18;
            this.entityHealth[slot] = this.getMaxHealth(slot);
            return;
         case 50:
         case 51:
            this.entityWidth[slot] = 20;
            // Width is set twice; 10 is the value that remains.
            this.entityHealth[slot] = 1;
            this.entityFrame[slot] = -1;
            this.entitySpeedX[slot] = -1;
            this.entityCooldown[slot] = -1;
            this.entityWidth[slot] = 10;
            this.entitySpeedY[slot] = -1;
            this.entityHealth[slot] = 1;
            return;
         case 60:
         case 61:
         case 62:
         case 63:
         case 64:
            this.entityWidth[slot] = 20;
            this.entityHealth[slot] = 1;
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
            health = enemyBaseHealth[11 + this.entityType[slot] - 20] * (3 + this.progress[1] * 1) / 3;
            break;
         case 31:
         case 32:
         case 33:
         case 34:
            health = enemyBaseHealth[this.entityType[slot] - 31] * (100 + this.progress[1] * 10) / 100;
            break;
         case 35:
         case 36:
         case 37:
            health = enemyBaseHealth[4 + this.entityType[slot] - 35] * (100 + this.progress[1] * 10) / 100;
            break;
         case 40:
         case 41:
         case 42:
         case 43:
            health = enemyBaseHealth[7 + this.entityType[slot] - 40] * (100 + this.progress[1] * 10) / 100;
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
      this.entityHeight[slot] = 42;
      this.entityFrame[slot] = 15;
      this.entitySpeedX[slot] = 0;
      this.entityCooldown[slot] = 10;
      this.entityWidth[slot] = 1;
      this.entityTimer[slot] = 0;
      this.entitySpeedY[slot] = 0;
      this.entityDirection[slot] = 1;
      this.entityHitTimer[slot] = 0;
      this.entityHealth[slot] = 0;
      this.entityParam[slot] = param;
   }

   private void clearEntity(int slot) {
      this.entityType[slot] = 0;
      // An x of -1 marks the slot as free for findEntitySlot. entityHealth is left as it was.
      this.entityX[slot] = -1;
      this.entityY[slot] = -1;
      this.entityHeight[slot] = -1;
      this.entityFrame[slot] = -1;
      this.entitySpeedX[slot] = -1;
      this.entityCooldown[slot] = -1;
      this.entityWidth[slot] = -1;
      this.entityTimer[slot] = -1;
      this.entitySpeedY[slot] = -1;
      this.entityDirection[slot] = -1;
      this.entityParam[slot] = -1;
      this.entityHitTimer[slot] = 0;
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
}
