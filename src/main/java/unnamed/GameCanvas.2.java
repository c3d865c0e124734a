package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that routes key presses to soft-key commands, depending on screenId. The entity arrays
 * share one index over 60 slots: slot 0 is the player, and slot 59 is set up for screen 13.
 */
public final class GameCanvas extends Canvas implements Runnable {
   private static final short[][] enemyTable;
   private byte[][] grid = new byte[6][11];
   private static final byte[][] bonusTable;
   private static final short[] baseStats;
   public int screenId;
   private int menuIndex;
   private int playerLevel;
   private int page;
   private int currentScreen;
   private int pendingScreen;
   private int canvas;
   private int barWidth = 0;
   private int outroTimer = 0;
   private int mainChoice = 0;
   private int stageIndex = 0;
   private int frameCounter = 0;
   private byte actionFlag = 0;
   private byte input2 = 0;
   private byte selection2 = 0;
   private byte index = 0;
   private byte subMenuIndex = 0;
   private byte input10 = 0;
   private byte input13 = 0;
   private byte input12 = 0;
   private byte exitCode = 0;
   private byte dialogLine = 0;
   private byte showIntroScreen = 0;
   private int defaultLane = 2;
   private int lastStage = 0;
   private int lastScore = 0;
   private int[] flags = new int[2];
   public int[] settings = new int[3];
   private int[] data = new int[3];
   private int[] inventory = new int[4];
   private int[] counters = new int[10];
   private int[] digits = new int[13];
   private int[] entityType = new int[60];
   private int[] entityX = new int[60];
   private int[] entityY = new int[60];
   private int[] state = new int[60];
   private int[] timer = new int[60];
   private int[] frame = new int[60];
   private int[] facing = new int[60];
   private boolean dialogOpen = false;
   private boolean dialogVisible = false;
   private boolean firstVisit = true;
   private boolean canSave = true;
   private boolean canExit = true;
   private String currentText = "";
   private String creditsText = "";
   private String dialogText = "";
   public boolean paused = false;
   private int currentNpcIndex = -1;
   private boolean dialogPending = true;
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
   private boolean flipped = false;
   public int[] particleX = new int[80];
   public int[] particleY = new int[80];
   public int[] particleAlpha = new int[80];
   public int[] particleLife = new int[80];
   public long lastTick = 0L;
   public SplashScreen player;

   // Sets the commands bound to the left and right soft keys; NONE clears a key.
   private void setSoftKeys(byte leftKey, byte rightKey) {
      // Both keys are reset first, so a key passed as NONE is cleared rather than keeping its old
      // command.
      this.leftSoftKey = this.NONE;
      this.nextState = this.NONE;
      if (leftKey != this.NONE) {
         this.leftSoftKey = leftKey;
      }

      if (rightKey != this.NONE) {
         this.nextState = rightKey;
      }

   }

   private void drawSoftKeys(Graphics g) {
      // Drawing is clipped to the 21-pixel strip at the bottom. The clip is reset to the full
      // screen at the end so later drawing is not cut off.
      g.setClip(0, this.getHeight() - 21, this.getWidth(), 21);
      if (this.leftSoftKey != this.NONE) {
         drawFrame(g, 1, this.getHeight() - 21, 40, 20);
         g.setColor(16777215);
         // Small plain system font, drawn in white (0xFFFFFF) over the 40x20 frame.
         g.setFont(Font.getFont(0, 0, 8));
         // Anchor 20 is TOP|LEFT, and 24 below is TOP|RIGHT, so right labels end 5 pixels from the
         // edge. Commands without a case draw a frame with no label.
         switch(this.leftSoftKey) {
         case 0:
            g.drawString("菜单", 5, this.getHeight() - 20 + 1, 20);
            break;
         case 1:
            g.drawString("选择", 5, this.getHeight() - 20 + 1, 20);
            break;
         case 3:
            g.drawString("确认", 5, this.getHeight() - 20 + 1, 20);
            break;
         case 6:
            // The single-character labels are moved further in than the two-character ones: x 11
            // here, and 6 pixels more on the right.
            g.drawString("是", 11, this.getHeight() - 20 + 1, 20);
            break;
         default:
            break;
         }
      }

      if (this.nextState != this.NONE) {
         drawFrame(g, this.getWidth() - 41, this.getHeight() - 21, 40, 20);
         g.setColor(16777215);
         g.setFont(Font.getFont(0, 0, 8));
         switch(this.nextState) {
         case 0:
            g.drawString("菜单", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case 2:
         case 9:
            g.drawString("开始", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case 4:
            g.drawString("返回", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case 5:
            g.drawString("关闭", this.getWidth() - 5, this.getHeight() - 20 + 1, 24);
            break;
         case 7:
            g.drawString("否", this.getWidth() - 5 - 6, this.getHeight() - 20 + 1, 24);
            break;
         case 8:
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

      if (command == this.CMD_BACK) {
         if (this.screenId == 3) {
            this.setScreen(-1, 4);
         } else if (this.state[0] != 82) {
            this.stopMusic();
            this.setScreen(-1, 100);
         }
      }

      if (command == this.CMD_SELECT) {
         switch(this.screenId) {
         case 4:
            switch(this.selection2) {
            case 0:
               if (this.stageIndex == 0) {
                  // page remembers the screen that opened screen 12, so Cancel there can return to
                  // it.
                  this.page = this.screenId;
                  this.setScreen(-1, 12);
               } else {
                  this.continueGame();
               }
               break;
            case 1:
               this.page = this.screenId;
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
               // currentScreen is the screen that confirm on screens 5 to 8 returns to.
               this.currentScreen = this.screenId;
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
            this.useItem(8);
            break;
         case 11:
            if (this.input10 == 5) {
               if (this.canSave) {
                  this.dialogVisible = true;
                  this.setSoftKeys(this.NONE, this.CMD_CONFIRM);
               } else {
                  this.clearSelection();
                  this.setScreen(-1, this.playerLevel);
               }
            } else {
               this.setScreen(-1, 10);
            }
            break;
         case 12:
            switch(this.index) {
            case 0:
               this.canvas = 10;
               if (this.flags[0] == 0) {
                  this.counters[7] = 0;
                  this.counters[8] = 0;
                  // digits[1] starts 16 pixels above the bottom edge, and each key press on screen
                  // 19 lowers it by 20.
                  this.digits[1] = this.getHeight() - 16;
                  this.setScreen(-1, 19);
               } else {
                  this.digits[4] = 26;
                  this.setScreen(1, 20);
               }
               break;
            case 1:
               this.subMenuIndex = 0;
               this.setScreen(-1, 14);
            }
            break;
         case 14:
            if (this.subMenuIndex == 4) {
               if (this.canExit) {
                  this.dialogVisible = true;
                  this.setSoftKeys(this.NONE, this.CMD_CONFIRM);
               } else {
                  this.setScreen(-1, 12);
               }
            } else {
               this.facing[0] = 2;
               this.entityType[59] = 31;
               this.frame[59] = 1;
               this.state[59] = 12;
               // playerLevel becomes 14 here. Confirm on screen 13 uses that value to skip its
               // dialog and the item screen, and setScreen(-1, playerLevel) returns here.
               this.playerLevel = this.screenId;
               this.setScreen(-1, 13);
            }
            break;
         case 20:
            this.showIntroScreen = 0;
            this.setScreen(-1, 21);
            break;
         case 100:
            switch(this.exitCode) {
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
               this.currentScreen = this.screenId;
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
            this.player.keyPressed(-7);
            break;
         case 302:
            this.handleExitKey(-7);
            break;
         case 303:
            this.handleBackToMenuKey(-7);
         }
      }

      if (command == this.CMD_ALT) {
         this.page = this.screenId;
         this.setScreen(-1, 12);
      }

      if (command == this.CMD_CANCEL) {
         switch(this.screenId) {
         case 4:
            this.setScreen(-1, 3);
            break;
         case 11:
            if (this.canSave) {
               this.dialogVisible = true;
               this.setSoftKeys(this.NONE, this.CMD_CONFIRM);
            } else {
               this.clearSelection();
               this.setScreen(-1, this.playerLevel);
            }
            break;
         case 12:
            this.setScreen(-1, this.page);
            break;
         case 14:
            if (this.canExit) {
               this.dialogVisible = true;
               this.setSoftKeys(this.NONE, this.CMD_CONFIRM);
            } else {
               this.setScreen(-1, 12);
            }
            break;
         case 100:
            this.setScreen(-1, 23);
         }
      }

      if (command == this.CMD_CONFIRM) {
         // At stageIndex 999, confirm only restarts the game, and the dialog and screen handling
         // below is skipped.
         if (this.stageIndex == 999) {
            this.restartGame(false);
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
                  // A higher settings[0] gives a narrower bar: 0 gives 170 and 5 gives 20.
                  this.barWidth = (5 - this.settings[0]) * 30 + 20;
                  this.writeSave();
               }

               // Only the first confirm on screen 6 shows the dialog; later ones return straight
               // to currentScreen.
               if (this.screenId == 6 && this.firstVisit) {
                  this.dialogVisible = true;
                  this.firstVisit = false;
                  this.setSoftKeys(this.NONE, this.CMD_CONFIRM);
               } else {
                  this.setScreen(-1, this.currentScreen);
               }
               break;
            case 10:
               this.actionFlag = 0;
               this.writeSave();
               this.setScreen(-1, 11);
               break;
            default:
               break;
            case 11:
               this.setSoftKeys(this.CMD_SELECT, this.CMD_CANCEL);
               break;
            case 13:
               // On screen 13 dialogVisible is not cleared above, so a first confirm opens the
               // dialog when canExit or canSave holds and stops here. The next confirm closes it
               // and falls through. playerLevel 14 skips the dialog.
               if (this.playerLevel != 14) {
                  if (this.dialogVisible) {
                     this.dialogVisible = false;
                  } else if (this.canExit || this.canSave) {
                     this.dialogVisible = true;
                     this.setSoftKeys(this.NONE, this.CMD_CONFIRM);
                     break;
                  }
               }

               if (this.menuIndex != 1) {
                  this.outroTimer = 0;
                  this.mainChoice = 0;
               }

               // Restores the player in slot 0 from lastStage, lastScore and defaultLane. It also
               // clears slot 59, the entity set up when screen 14 opened screen 13.
               this.clearSelection();
               this.entityX[0] = this.lastStage;
               this.entityY[0] = this.lastScore;
               this.facing[0] = this.defaultLane;
               this.state[0] = 10;
               this.frame[0] = 0;
               this.timer[0] = 0;
               this.clearEntity(59);
               // With inventory[3] above zero the player passes through item screen 10 first.
               // Otherwise the game saves before returning to playerLevel.
               if (this.inventory[3] > 0 && this.playerLevel != 14) {
                  this.setScreen(-1, 10);
               } else {
                  this.writeSave();
                  this.setScreen(-1, this.playerLevel);
               }
               break;
            case 14:
               this.canExit = false;
               this.writeSave();
               this.setScreen(-1, 12);
            }
         }
      }

      if (command == this.CMD_HELP) {
         switch(this.screenId) {
         case 9:
            // Help on screen 9 clears data[0], resets the save and the stage, and restarts at
            // screen 3. CMD_ITEM on screen 9 instead goes back to pendingScreen.
            this.data[0] = 0;
            this.resetSave();
            this.resetStage();
            System.out.println("@@@@@@@@@@");
            this.setScreen(0, 3);
            break;
         case 29:
            this.digits[4] = 26;
            this.setScreen(-1, 20);
         }
      }

      if (command == this.CMD_ITEM) {
         switch(this.screenId) {
         case 9:
            this.setScreen(-1, this.pendingScreen);
            break;
         case 29:
            this.setScreen(0, 3);
         }
      }

      if (command == this.CMD_TALK) {
         // input2 counts dialogue pages and is incremented before the switch, so the first press
         // shows page 1. Only the last page of each speech binds CMD_END to the right soft key.
         ++this.input2;
         if (this.screenId == 200) {
            switch(this.currentNpcIndex) {
            case 0:
               if (this.input2 == 1) {
                  this.flipped = true;
                  this.dialogLine = this.wrapText("你这臭三八，竟然敢抓 走俺师父，受死吧。 &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 1:
               if (this.input2 == 1) {
                  this.dialogLine = this.wrapText("加难对付，你不可能救 回你师父的！ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 2:
               if (this.input2 == 1) {
                  this.flipped = true;
                  this.dialogLine = this.wrapText("你这该死的饿死鬼，给 我滚开，我没时间和你 &", false, this.getWidth() - 14);
               } else if (this.input2 == 2) {
                  this.flipped = true;
                  this.dialogLine = this.wrapText("瞎闹了。 &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 3:
               if (this.input2 == 1) {
                  this.dialogLine = this.wrapText("王太恐怖了！啊～～～ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 4:
               if (this.input2 == 1) {
                  this.flipped = true;
                  this.dialogLine = this.wrapText("少废话，受死吧！ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 5:
               if (this.input2 == 1) {
                  this.dialogLine = this.wrapText("厉害，竟然能够打败我 金甲大魔王。哈哈哈， &", false, this.getWidth() - 14);
               } else if (this.input2 == 2) {
                  this.dialogLine = this.wrapText("我金甲大魔王纵横一世 ，居然死在你这个小毛 &", false, this.getWidth() - 14);
               } else if (this.input2 == 3) {
                  this.dialogLine = this.wrapText("猴手上，我不甘心啊！ 啊，啊，啊～～～ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
               break;
            case 6:
            case 7:
               if (this.input2 == 1) {
                  this.flipped = true;
                  this.dialogLine = this.wrapText("受死吧！ &", false, this.getWidth() - 14);
                  this.setSoftKeys(this.NONE, this.CMD_END);
               }
            }
         } else if (this.stageIndex == 0) {
            if (this.input2 == 1) {
               this.dialogLine = this.wrapText("尽快把他们救出来。 &", false, this.getWidth() - 14);
               this.setSoftKeys(this.NONE, this.CMD_END);
            }
         } else if (this.stageIndex == 2) {
            if (this.input2 == 1) {
               this.dialogLine = this.wrapText("一，杀他个片甲不留。 &", false, this.getWidth() - 14);
               this.setSoftKeys(this.NONE, this.CMD_END);
            }
         } else if (this.stageIndex == 4) {
            if (this.input2 == 1) {
               this.dialogLine = this.wrapText("弟们了。 &", false, this.getWidth() - 14);
               this.setSoftKeys(this.NONE, this.CMD_END);
            }
         } else if (this.stageIndex == 5 && this.input2 == 1) {
            this.dialogLine = this.wrapText("父和师弟们一定被那魔 王当作晚餐大宴！ &", false, this.getWidth() - 14);
            this.setSoftKeys(this.NONE, this.CMD_END);
         }

         this.creditsText = this.currentText;
      }

      if (command == this.CMD_END) {
         // When dialogPending is false, the first END sets it. For NPCs 1, 3 and 5 it then moves
         // to screen 26 without restarting; other NPCs fall through to the restart.
         if (!this.dialogPending) {
            this.dialogPending = true;
            if (this.currentNpcIndex == 1 || this.currentNpcIndex == 3 || this.currentNpcIndex == 5) {
               this.setScreen(-1, 26);
               return;
            }
         }

         // These values match screen 22's limits: stage 0 talks while input2 < 1, stages 1 to 5
         // while input2 < 2. Further FIRE presses therefore go to CMD_END instead of more talk.
         if (this.stageIndex == 0) {
            this.input2 = 1;
         } else if (this.stageIndex >= 1) {
            this.input2 = 2;
         }

         this.restartGame(true);
      }

      if (command == this.CMD_NEXT) {
         if (this.screenId == 28) {
            this.setScreen(-1, 29);
            return;
         }

         // Screen 27 advances only once digits[0] exceeds 5. After stage 5, stageIndex becomes
         // 999, which confirm and screen 20 treat as the end of the game.
         if (this.screenId == 27 && this.digits[0] > 5) {
            if (this.stageIndex < 5) {
               ++this.stageIndex;
            } else {
               this.stageIndex = 999;
               this.dialogOpen = false;
            }

            this.digits[4] = 26;
            if (this.stageIndex == 999) {
               this.digits[6] -= 10;
            }

            this.setScreen(-1, 20);
         }
      }

   }

   public final void keyPressed(int keyCode) {
      // fadeStep records the last key event: 1 pressed, 2 released, 3 repeated.
      this.fadeStep = 1;
      if (this.screenId == 0) {
         this.setScreen(-1, 1);
         this.repaint();
      } else {
         if (this.screenId == 1) {
            this.showIntroScreen = 0;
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
            this.handleAction(this.nextState, this);
            return;
         }

         // While a dialog is up, only the soft keys above get through; every other key is dropped.
         if (this.dialogVisible) {
            return;
         }

         // Screen 23 keeps the mapped key in fadeLimit and cursorPos. keyReleased sets fadeLimit
         // back to 0, so it holds a key only while that key is down.
         if (this.screenId == 23) {
            this.fadeLimit = key;
            this.cursorPos = this.fadeLimit;
            this.handleKey(this.fadeLimit);
            return;
         }

         switch(this.screenId) {
         case 4:
            if (key == 1) {
               // Adding size minus one instead of subtracting keeps the remainder non-negative, so
               // UP from entry 0 wraps to 7 rather than going to -1.
               this.selection2 = (byte)((this.selection2 + 8 - 1) % 8);
               this.frameCounter = 0;
               return;
            } else if (key == 6) {
               this.selection2 = (byte)((this.selection2 + 1) % 8);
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
               if (this.input12 > 0) {
                  --this.input12;
                  return;
               }
               break;
            case 5:
            case 35:
               if (this.input12 < 3) {
                  ++this.input12;
                  return;
               }
               break;
            case 8:
               this.setScreen(-1, this.currentScreen);
               return;
            }

            return;
         case 7:
            switch(key) {
            case 1:
               this.input13 = (byte)((this.input13 + 3 - 1) % 3);
               return;
            case 2:
            case 5:
            case 8:
            case 35:
            case 42:
               // Row 0 keeps settings[0] within 0 to 5, with LEFT or '*' lowering it and any other
               // of these keys raising it. Row 1 toggles settings[1] between 0 and 1 and stops
               // music at 0. Row 2 opens screen 9 and records this screen as the one to return to.
               if (this.input13 == 0) {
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
               } else if (this.input13 == 1) {
                  this.settings[1] = 1 - this.settings[1];
                  if (this.settings[1] == 0) {
                     this.stopMusic();
                  }

                  return;
               }

               if (this.input13 == 2) {
                  this.pendingScreen = this.screenId;
                  this.setScreen(-1, 9);
               }

               return;
            case 6:
               this.input13 = (byte)((this.input13 + 1) % 3);
               return;
            default:
               return;
            }
         case 8:
            if (key == 8) {
               this.setScreen(-1, this.currentScreen);
               return;
            }
            break;
         case 10:
            this.useItem(key);
            return;
         case 11:
            switch(key) {
            case 1:
               // input10 runs from 0 to 5 and wraps both ways. Entry 5 is the one that, on select,
               // either opens the dialog or leaves.
               --this.input10;
               if (this.input10 < 0) {
                  this.input10 = 5;
                  return;
               }
               break;
            case 6:
               ++this.input10;
               if (this.input10 > 5) {
                  this.input10 = 0;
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
               this.index = (byte)((this.index + 2 - 1) % 2);
               this.frameCounter = 0;
               return;
            } else if (key == 6) {
               this.index = (byte)((this.index + 1) % 2);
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
               // subMenuIndex runs from 0 to 4 and wraps both ways. Entry 4 is the exit entry
               // handled by select.
               --this.subMenuIndex;
               if (this.subMenuIndex < 0) {
                  this.subMenuIndex = 4;
                  return;
               }
               break;
            case 6:
               ++this.subMenuIndex;
               if (this.subMenuIndex > 4) {
                  this.subMenuIndex = 0;
                  return;
               }
               break;
            case 8:
               this.handleAction(this.CMD_SELECT, this);
               return;
            }

            return;
         case 19:
            this.digits[1] -= 20;
            return;
         case 20:
            if (key == 8) {
               if (this.stageIndex == 999) {
                  this.digits[6] -= 30;
                  // Scrolling at the end of the game stops at height / 2 - 233; on a
                  // 208-pixel-high screen that is -129.
                  if (this.digits[6] < this.getHeight() / 2 - 233) {
                     this.digits[6] = this.getHeight() / 2 - 233;
                  }
               } else {
                  this.handleAction(this.CMD_SELECT, this);
               }
            }
            break;
         case 22:
            if (key == 8) {
               if (this.stageIndex == 0 && this.input2 < 1) {
                  this.handleAction(this.CMD_TALK, this);
               } else if (this.stageIndex >= 1 && this.stageIndex < 6 && this.input2 < 2) {
                  this.handleAction(this.CMD_TALK, this);
               } else {
                  this.handleAction(this.CMD_END, this);
               }
            }
            break;
         case 27:
            if (key == 8) {
               this.handleAction(this.CMD_NEXT, this);
            }
            break;
         case 28:
            if (key == 8) {
               this.handleAction(this.CMD_NEXT, this);
               return;
            }
            break;
         case 29:
            if (key == 8) {
               this.handleAction(this.CMD_ITEM, this);
               return;
            }
            break;
         case 100:
            if (key == 1) {
               // exitCode has seven entries, 0 to 6, matching the cases select handles on screen
               // 100.
               this.exitCode = (byte)((this.exitCode + 7 - 1) % 7);
               this.frameCounter = 0;
               return;
            } else if (key == 6) {
               this.exitCode = (byte)((this.exitCode + 1) % 7);
               this.frameCounter = 0;
               return;
            } else if (key == 8) {
               this.handleAction(this.CMD_SELECT, this);
               return;
            }
            break;
         case 300:
            this.player.keyPressed(keyCode);
            return;
         case 302:
            this.handleExitKey(keyCode);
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
      this.fadeStep = 3;
   }

   public final void keyReleased(int keyCode) {
      this.fadeStep = 2;
      this.fadeLimit = 0;
   }

}
