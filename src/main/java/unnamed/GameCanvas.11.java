package unnamed;

import javax.microedition.lcdui.Canvas;

// This file is one section of the GameCanvas class. This section covers enemy AI decisions,
// movement, combat resolution and related helpers. It uses these members declared elsewhere:
//   private void spawnEvents()
//   private void attackInRange()
//   private void turnToward(int i)
//   private void clearEntity(int i)
//   private void spawnUnits(int i, int i1, int i2, int i3)
//   private void spawnFormation(int i, int i1, int i2, int i3)
//   private void spawnGroup(int i, int i1, int i2, int i3)
//   private void spawnWave(int i, int i1, int i2, int i3)
//   private int randomRange(int i, int i1)
//   private int maxHealth(int i)
//   private int zoneOf(int i)
public final class GameCanvas extends Canvas implements Runnable {

	private static final String[] modeNames = { "\u6218\u5f79\u6a21\u5f0f", "\u8bad\u7ec3\u6a21\u5f0f" };
	private static final String[] attackItems = { "\u609f\u7a7a\u72c2\u66b4", "\u6d51\u5143\u4e00\u51fb",
			"\u731b\u864e\u51fa\u95f8", "\u6012\u9876\u4e5d\u5929", "\u9000    \u51fa" };
	private static final short[][] enemyTable;
	private static final byte[][] columnEvents;
	private static final short[] baseDamage;
	public int screenId;
	private int scrollX = 0;
	private int scrollY = 0;
	private int mapRight = 0;
	private int hintTimer = 0;
	private int bottomY = 0;
	private int groundY = 0;
	private int maxScroll = 0;
	private int stageIndex = 0;
	private int mapCol = 0;
	private int frameCounter = 0;
	private int activeSlot = 0;
	private int selectedIndex = -1;
	private boolean dialogA = false;
	private boolean dialogB = false;
	private boolean dialogC = false;
	private byte coins = 0;
	private int[] flags = new int[2];
	public int[] settings = new int[3];
	private int[] comboScore = new int[5];
	private int[] bossState = new int[10];
	private int[] skillLevels = new int[8];
	private int[][] offsets = new int[8][2];
	private int[] counters2 = new int[9];
	/**
	 * Parallel per-entity arrays of 60 slots. Slot 0 is the player throughout.
	 */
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
	private int enemyCount = 0;
	/**
	 * Indexed by entity slot minus 41. A value of 1 makes later player hits heavy.
	 */
	private byte[] enemyActive = new byte[15];
	private int attackMode = 0;
	public long timestamp = 0L;
	public GameData gameData;
	public int currentIndex = -1;
	public Element firstElement;
	public Element secondElement;
	public Element thirdElement;

	private int hpTier(int i) {
		int tier;
		final byte[][] table = new byte[][] { { 70, 40, 10, 0 }, { 70, 40, 10, 0 }, { 70, 40, 10, 0 } };
		// The product is taken before dividing, so thresholds stay integral. With maxHealth 200
		// they are 140, 80 and 20. The table row comes from entityType - 20, so this must only be
		// called for types 20 to 22.
		if (this.health[i] >= maxHealth(i) * table[this.entityType[i] - 20][0] / 100) {
			tier = 4;
		} else if (this.health[i] >= maxHealth(i) * table[this.entityType[i] - 20][1] / 100) {
			tier = 3;
		} else if (this.health[i] >= maxHealth(i) * table[this.entityType[i] - 20][2] / 100) {
			tier = 2;
		} else {
			tier = 1;
		}
		return tier;
	}

	private void updateAi(int i) {

		int i1;
		switch (this.entityType[i]) {

		case 31:
		case 32:
		case 33:
		case 34:
			i1 = 70 + 10 * (this.entityType[i] - 31);
			break;
		default:
			i1 = 100;
			break;
		}
		// random is drawn from the unreduced range, and only the threshold is lowered afterwards.
		// With type 31 and flags[1] = 2, random comes from randomRange(0, 70) and i1 becomes 70 -
		// 15 = 55, so the early branches get rarer and the later ones more common.
		int random = randomRange(0, i1);
		if (this.flags[1] < 5) {
			// Each level of flags[1] below 5 lowers the threshold by 5. At flags[1] = 0 it drops
			// by 25.
			i1 -= (5 - this.flags[1]) * 5;
		}
		switch (this.entityType[i]) {

		case 0:
			return;
		case 20:
		case 21:
		case 22: {
			int xDistance = this.entityX[0] - this.entityX[i]; // gap to the
																// player

			actorFrame[i] = 0; // reset the sprite frame
			if (random < i1 - 40) {

				if (xDistance > 0) { // Player is to the right

					facing[i] = 1;

				} else {
					facing[i] = 2;
				}
				direction[i] = facing[i]; // walk in the direction it faces

				if (Math.abs(entityY[0] - entityY[i]) < 8) {
					// the player and enemy are at nearly the same height

					if (Math.abs(xDistance) < 55) {
						attackFlag[i] = 4;
						actorState[i] = 100;
						actorTimer[i] = 10;
					} else {
						// State 110 is set right after spawning, so a unit spawns only once until
						// some other branch changes its state.
						if (this.actorState[i] != 110) {

							// choose what to spawn from the number of enemies on screen
							if (enemyCount < hpTier(i)) {
								spawnUnits(this.entityType[i], this.entityX[i], this.entityY[i], facing[i]);
							} else if (this.entityType[i] == 20) {
								spawnFormation(this.entityType[i], this.entityX[i], this.entityY[i], facing[i]);
							} else if (this.entityType[i] == 21) {
								spawnGroup(this.entityType[i], this.entityX[i], this.entityY[i], facing[i]);
							} else {
								spawnWave(this.entityType[i], this.entityX[i], this.entityY[i], facing[i]);
							}

							this.actorState[i] = 110;
							this.actorTimer[i] = 10;
						}
					}
				} else {
					// the player and enemy are not at the same height
					actorState[i] = 12;
					actorTimer[i] = randomRange(1, 3);
					if (this.entityY[i] > this.entityY[0]) {
						direction[i] = 3;
					} else {
						direction[i] = 4;
					}
				}

			} else if (Math.abs(this.entityX[0] - this.entityX[i]) < 100) {

				if (this.facing[0] == this.facing[i]) {
					// the player and enemy face the same direction

					if (this.actorState[i] != 110) {

						// choose what to spawn from the number of enemies on screen
						if (enemyCount < hpTier(i)) {
							spawnUnits(this.entityType[i], this.entityX[i], this.entityY[i], this.facing[i]);
						} else if (this.entityType[i] == 20) {
							spawnFormation(this.entityType[i], this.entityX[i], this.entityY[i], this.facing[i]);
						} else if (this.entityType[i] == 21) {
							spawnGroup(this.entityType[i], this.entityX[i], this.entityY[i], this.facing[i]);
						} else {
							spawnWave(this.entityType[i], this.entityX[i], this.entityY[i], this.facing[i]);
						}
						this.actorState[i] = 110;
						this.actorTimer[i] = 10;
					}
				} else {
					// the player and enemy face different directions

					switch (this.zoneOf(i)) {
					case 0:
					case 3:
					case 6:

						this.facing[i] = 1;

						this.direction[i] = 2;

						this.actorState[i] = 12;
						this.actorTimer[i] = randomRange(5, 8);
						break;
					case 1:

						this.actorState[i] = 12;
						// Walk
						this.actorTimer[i] = randomRange(1, 3);
						this.direction[i] = 4;
						break;
					case 7:
						this.actorState[i] = 12;
						// Walk
						this.actorTimer[i] = randomRange(1, 3);
						this.direction[i] = 3;
						break;
					case 4:

						this.facing[i] = 2;
						this.direction[i] = 1;

						this.attackFlag[i] = 4;
						this.actorState[i] = 100;

						this.actorTimer[i] = 10;
						break;
					case 2:
					case 5:
					case 8:
						this.facing[i] = 2;
						this.direction[i] = 1;

						this.actorState[i] = 12;
						this.actorTimer[i] = randomRange(5, 8);
						break;
					default:
						break;
					}
				}
			} else {
				if (entityX[i] > entityX[0]) {
					// enemy is on the right of the player

					facing[i] = 2; // face left

				} else {
					facing[i] = 1;
				}
				direction[i] = facing[i]; // walk in the direction it faces
				actorState[i] = 12; // walk
				// the farther away the player, the longer the walk, up to 30
				this.actorTimer[i] = Math.min(Math.abs(this.entityX[i] - this.entityX[0]) / 10, 30);
			}

			// the attacking enemy is close enough to hit the player
			if (actorState[i] == 100
					&& entityY[i] - 8 < entityY[0] && entityY[i] + 8 > entityY[0] && entityX[i] - 30 < entityX[0]
					&& entityX[i] + 30 > entityX[0]) {
				applyHit(i);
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
			if ((this.entityX[i] - this.entityX[0] < (this.actorWidth[i] + this.actorWidth[0]) / 2) && (this.entityX[0] - this.entityX[i] < (this.actorWidth[i] + this.actorWidth[0]) / 2 - 14) && (Math
					.abs(this.entityY[i] - this.entityY[0]) < 10) && this.enemyHeight[0] < 25) {
				this.actorState[i] = 47;
				this.actorTimer[i] = 10;
				this.facing[i] = 2;
				this.direction[i] = 2;
				this.applyHit(i);
				return;

			} else if (this.entityX[i] - this.entityX[0] < getWidth()) {
				this.actorState[i] = 12; // walk
				this.actorTimer[i] = randomRange(5, 8);
				this.direction[i] = 2;
				this.facing[i] = 2;
				// Bosses are exempt from the left clamp in advanceFrame, so this is the only place
				// a boss that walked past the view is removed. The entity must be fully
				// off-screen: its x must be below scrollX - actorWidth.
				if (this.entityX[i] < this.scrollX - this.actorWidth[i]) {
					// the boss has left the view on the left side
					clearEntity(i);
					return;
				}
			}
			break;

		default:
			// general enemy logic

			if (random < i1 - 25) {
				switch (this.zoneOf(i)) {
				case 0:
				case 2:
					this.actorState[i] = 12;
					// Walk
					this.actorTimer[i] = randomRange(2, 4);
					this.direction[i] = 4;
					this.facing[i] = 3 - this.facing[0]; // face the opposite
															// direction of the
															// player
					break;
				case 1:
				case 7:
					this.actorState[i] = 12;
					// 3 - facing maps 1 to 2 and 2 to 1, so the enemy steps away from the way it
					// faces.
					this.direction[i] = 3 - this.facing[i];
					this.actorTimer[i] = randomRange(4, 8);
					break;
				case 3:
				case 4:
				case 5:

					switch (this.entityType[i]) {
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37: {
						if (Math.abs(this.entityX[i] - this.entityX[0]) < 54) {

							this.actorState[i] = 90;
							this.actorTimer[i] = 15;
							if (this.entityX[i] > this.entityX[0]) { // player is
																		// to
																		// the
																		// left
								this.facing[i] = 2; // face left
								this.direction[i] = 2;
							} else {
								this.facing[i] = 1; // face right
								this.direction[i] = 1;
							}
						} else {
							turnToward(i);
						}

						break;
					}
					case 40:
					case 41:
					case 42:
					case 43: {

						if (Math.abs(this.entityX[i] - this.entityX[0]) < 48) {

							this.actorState[i] = 90;
							this.actorTimer[i] = 15;
							if (this.entityX[i] > this.entityX[0]) { // player is
																		// to
																		// the
																		// left
								this.facing[i] = 2; // face left
								this.direction[i] = 2;
							} else {
								this.facing[i] = 1; // face right
								this.direction[i] = 1;
							}
						} else if (this.entityType[i] > 41 && Math.abs(this.entityX[i] - this.entityX[0]) < 80) {
							this.actorState[i] = 91;
							this.actorTimer[i] = 10;
							if (this.entityX[i] - this.entityX[0] > 0) { // player
																			// is
																			// to
																			// the
																			// left
								this.facing[i] = 2; // face left
								this.direction[i] = 2;
							} else {
								this.facing[i] = 1; // face right
								this.direction[i] = 1;
							}
						} else {
							turnToward(i);
						}
						break;
					}
					default:
						break;
					}
					// shorten the timer while flags[1] is low
					if (this.flags[1] < 5) {
						// This also shortens timers set by turnToward. State 90's 15 becomes 10 at
						// flags[1] = 0.
						this.actorTimer[i] -= 5 - this.flags[1];
					}
					break;
				case 6:
				case 8:
					this.actorState[i] = 12; // walk
					this.actorTimer[i] = randomRange(2, 4);
					this.direction[i] = 3;
					this.facing[i] = 3 - this.facing[0]; // face the opposite
															// direction of the
															// player
					break;
				}
			} else if (random < i1 - 15) {
				this.actorState[i] = 10;
				this.actorTimer[i] = randomRange(3, 10);

			} else if (random < i1 - 5) {
				this.actorState[i] = 12;
				this.actorTimer[i] = randomRange(6, 10);
				if (this.entityY[0] > this.entityY[i]) {
					this.direction[i] = 3;
				} else {
					this.direction[i] = 4;
				}
			} else {
				this.actorState[i] = 12;
				this.actorTimer[i] = randomRange(2, 4);
				if (this.entityX[i] - this.scrollX < 10) { // close to the left
															// edge of the view
					this.direction[i] = 1;
				} else if (this.entityY[i] + this.scrollY < 0) {
					// above the top of the screen
					this.direction[i] = 4;
				} else if (this.entityY[i] + this.scrollY > getHeight() - 16) {
					// near the bottom of the screen
					this.direction[i] = 3;
				} else {
					this.direction[i] = 1 + randomRange(0, 4); // random
																// direction
				}
			}
			// Only horizontal moves change facing. Vertical walks keep the previous facing.
			if (direction[i] == 2 || direction[i] == 1) {
				facing[i] = direction[i]; // face the direction it walks
			}
			break;
		}
	}

	private void advanceFrame() {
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
		this.enemyHeight[this.activeSlot] = 0;
		switch (this.direction[this.activeSlot]) {
		case 1: // run right
			// Speed decays with the remaining timer: timer 8 moves 6 px and timer 1 moves 2 px.
			// The timer is decremented only after the move.
			this.entityX[this.activeSlot] += this.actorTimer[this.activeSlot] / 2 + 2;
			// This tests the player (slot 0), not the moving slot, so any entity stepping right
			// can advance mapCol. It advances only while the current column has no event and
			// mapCol is below enemyTable[stageIndex][0].
			if (columnEvents[this.stageIndex][this.mapCol] == 0 && this.entityX[0] >= this.mapRight - 10 - this.actorWidth[0] && this.mapCol < enemyTable[this.stageIndex][0]) {
				// the player reached the right edge: go to the next column
				this.mapCol++;
				spawnEvents();
			}
			if (this.entityX[this.activeSlot] > this.mapRight - 10) {
				// Clamp to the right edge
				this.entityX[this.activeSlot] = this.mapRight - 10;
			}
			break;
		case 2: // Run left

			this.entityX[this.activeSlot] -= this.actorTimer[this.activeSlot] / 2 + 2;
			if (this.entityX[this.activeSlot] < this.hintTimer + 10 && this.entityType[this.activeSlot] < 60) {
				// bosses are not clamped on the left
				this.entityX[this.activeSlot] = this.hintTimer + 10;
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

	private void updateBody() {
		// Used for knock back movement

		int i10 = 0;

		if (this.entityType[this.activeSlot] == 10) {
			this.actorFrame[this.activeSlot] = 7;
		} else {
			this.actorFrame[this.activeSlot] = 0;
		}

		switch (this.direction[this.activeSlot]) {
		case 1: // moving right
			// Integer division runs before the multiply. For example, timer 3 with attackFlag 4
			// gives 43 and a push of 21 px, while attackFlag 1 gives 3 and a push of 1 px.
			i10 = this.actorTimer[this.activeSlot] + this.attackFlag[this.activeSlot] / 2 * 20;

			this.entityX[this.activeSlot] += i10 / 2;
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
			i10 = this.actorTimer[this.activeSlot] + this.attackFlag[this.activeSlot] / 2 * 20;

			this.entityX[this.activeSlot] -= i10 / 2;
			if (this.entityX[this.activeSlot] < this.hintTimer + 10) {
				// push back to the left boundary
				this.entityX[this.activeSlot] = this.hintTimer + 10;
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

	private void addDamageBar(int i, int i1) {
		int i2 = 0;
		if (i1 == 0) {
			i2 = 50;

		} else if (i1 == 1) {

			i2 = 8;
		} else if (i1 == 2) {
			i2 = 80;
		}
		if (this.facing[i] == 2) {

			// This indexes offsets by i - 41, so i must be 41 to 48. For any i1 other than 0, 1 or
			// 2, the base is 0. With i1 = 0 and timer 8, the shift is 42 px toward the facing.
			this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]);
		} else {

			this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]);
		}
	}

	private void addHitEffect(int i, int i1) {
		int i2;
		if (i1 == 0) {
			i2 = 50;

		} else {

			i2 = 8;
		}
		if (this.facing[i] == 2) {

			// Slots 0 and 7 move the full step horizontally and reset y. Slots 3 and 4 move half a
			// step vertically and reset x. The rest move half a step on both axes. Facing 2
			// mirrors the x sign.
			switch (i - 41) {

			case 0:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]);
				this.offsets[i - 41][1] = 0;
				break;
			case 1:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]) / 2;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] - (i2 - this.actorTimer[i]) / 2;
				break;
			case 2:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]) / 2;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] + (i2 - this.actorTimer[i]) / 2;
				break;
			case 3:
				this.offsets[i - 41][0] = 0;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] - (i2 - this.actorTimer[i]) / 2;
				break;
			case 4:
				this.offsets[i - 41][0] = 0;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] + (i2 - this.actorTimer[i]) / 2;
				break;
			case 5:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]) / 2;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] - (i2 - this.actorTimer[i]) / 2;
				break;
			case 6:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]) / 2;

				this.offsets[i - 41][1] = this.offsets[i - 41][1] + (i2 - this.actorTimer[i]) / 2;
				break;
			case 7:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]);
				this.offsets[i - 41][1] = 0;
				break;

			}
		} else {

			switch (i - 41) {

			case 0:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]);
				this.offsets[i - 41][1] = 0;
				break;
			case 1:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]) / 2;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] - (i2 - this.actorTimer[i]) / 2;
				break;
			case 2:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] + (i2 - this.actorTimer[i]) / 2;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] + (i2 - this.actorTimer[i]) / 2;
				break;
			case 3:
				this.offsets[i - 41][0] = 0;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] - (i2 - this.actorTimer[i]) / 2;
				break;
			case 4:
				this.offsets[i - 41][0] = 0;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] + (i2 - this.actorTimer[i]) / 2;
				break;
			case 5:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]) / 2;
				this.offsets[i - 41][1] = this.offsets[i - 41][1] - (i2 - this.actorTimer[i]) / 2;
				break;
			case 6:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]) / 2;

				this.offsets[i - 41][1] = this.offsets[i - 41][1] + (i2 - this.actorTimer[i]) / 2;
				break;
			case 7:
				this.offsets[i - 41][0] = this.offsets[i - 41][0] - (i2 - this.actorTimer[i]);
				this.offsets[i - 41][1] = 0;
				break;
			}
		}
	}

	private void clampPosition(int i) {
		if (this.entityX[i] > this.mapRight) { // past the right edge
			// This places the entity 6 px outside the edge, not on it.
			this.entityX[i] = this.mapRight + 6;
		} else if (this.entityX[i] < 0) { // past the left edge
			this.entityX[i] = -6;
		}

	}

	private void clampScroll() {
		if (this.scrollX < this.hintTimer) {
			this.scrollX = this.hintTimer;

		} else if (this.scrollX > this.maxScroll) {
			this.scrollX = this.maxScroll;
		}

	}

	private boolean isWithin(int i, int i1, int i2) {
		// The range is open on both ends. isWithin(100, 95, 5) is false, and a non-positive i2 is
		// always false.
		if ((i - i2 < i1) && (i1 < i + i2)) {
			return true;
		}
		return false;
	}

	private void showCombo(int i, int i1) {
		if (this.bossState[2] == 1) {
			// The flag is consumed here, so each flag set adds exactly one combo step.
			this.bossState[2] = 0;
			if (i != 54) {
				// combo time out is 10 by default
				this.bossState[0] = 10;
			} else {
				// combo time out is 25 for 54
				this.bossState[0] = 25;
			}
			if (this.bossState[0] > 0) {
				// The count stops at 99, so the two digits in bossState[3] and [4] are enough (37
				// splits into 3 and 7), and 99 fits in the byte coins.
				if (this.bossState[1] < 99) {

					this.bossState[1]++;
					// increment the combo count
					this.comboScore[1] += this.bossState[1];
					if (this.comboScore[1] > this.comboScore[2]) {
						// cap at the limit
						this.comboScore[1] = this.comboScore[2];
					}
				}
				if ((this.bossState[1] % 10) == 0) {
					// the combo count is a multiple of 10
					this.bossState[8] = 10;
					// A count of 10 gives tier 0, 20 gives tier 1, and 30 or more gives tier 2.
					if (this.bossState[1] <= 10) {
						this.bossState[9] = 0;
					} else if (this.bossState[1] <= 20) {
						this.bossState[9] = 1;

					} else {
						this.bossState[9] = 2;

					}
				}
			} else {
				this.bossState[1] = 1;
			}

			this.bossState[3] = this.bossState[1] / 10;
			this.bossState[4] = this.bossState[1] % 10;
			// split the digits into the index 3 and 4
			this.bossState[5] = (this.entityX[i1] + this.entityX[0]) / 2;
			this.bossState[6] = i;
			this.bossState[7] = this.entityY[0];
			if (this.coins < this.bossState[1]) {
				// keep the best combo count
				this.coins = (byte) this.bossState[1];
			}

		}
	}

	/**
	 * A hit lands only if the player is not in state 82 (dead) or 70, is not still in a hit
	 * (enemyHeight[0] is set to 1 or 18 below and must return to 0 first), and screenId is 23.
	 * This guard is what stops one attack from landing on every tick.
	 */
	private void applyHit(int i) {
		int i1 = 0;
		if (!(this.actorState[0] == 82 || this.actorState[0] == 70 || this.enemyHeight[0] > 0 || this.screenId != 23)) {

			// This is a percentage scale. With flags[1] = 3, i2 = 130, so boss damage is 200 * 130
			// / 100 = 260.
			int i2 = 100 + this.flags[1] * 10;
			// damage depends on the enemy type
			switch (this.entityType[i]) {

			case 60:
			case 61:
			case 62:
			case 63:
			case 64: {
				i1 = 200 * i2 / 100;

				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6: {

				int i4 = 20 * this.flags[1];
				if (i4 > 100) {
					// sets the maximum offset to 100
					i4 = 100;
				}
				// For types 1 to 6 this reads baseDamage[14..19]. Types 20 to 22 use [11..13],
				// types 31 to 34 use [0..3], types 35 to 37 use [4..6], and types 40 to 43 use
				// [7..10].
				i1 = this.baseDamage[14 + this.entityType[i] - 1] + i4;

				break;
			}
			case 20:
			case 21:
			case 22: {

				int i4 = 4 * this.flags[1];
				if (i4 > 20) {
					// sets the maximum offset to 20
					i4 = 20;
				}
				i1 = this.baseDamage[11 + this.entityType[i] - 20] + i4;

				break;
			}
			case 31:
			case 32:
			case 33:
			case 34:
				i1 = this.baseDamage[this.entityType[i] - 31] * i2 / 100;
				break;
			case 10:

				if (this.enemyHeight[0] == 0) {
					i1 = 10; // apply damage
				} else {
					i1 = 0;
				}

				break;
			case 35:
			case 36:
			case 37:

				i1 = this.baseDamage[4 + this.entityType[i] - 35] * i2 / 100;
				break;
			case 40:
			case 41:
			case 42:
			case 43:
				i1 = this.baseDamage[7 + this.entityType[i] - 40] * i2 / 100;

				if (this.actorState[i] == 91) {
					// bonus damage for state 91
					i1 = i1 * 3 / 2;

				}

				break;

			default:
				break;

			}
			// reduce the player health
			this.health[0] -= i1;
			if (this.direction[i] == 2) { // the enemy moves left
				this.entityX[0] -= 2;
			} else {
				this.entityX[0] += 2;
			}

			// make sure the player stays in the map
			if (this.entityX[0] < this.hintTimer) {
				this.entityX[0] = this.hintTimer;
			}
			if (this.entityX[0] > this.mapRight) {
				this.entityX[0] = this.mapRight;
			}
			// taking a hit from the enemy
			this.actorState[0] = 22;

			this.actorTimer[0] = 3;

			this.enemyHeight[0] = 1;
			this.attackFlag[0] = 1;

			this.actorFrame[0] = 13;
			// set the player sprite to the hit frame
			for (int i3 = 0; i3 < 15; i3++) {
				// If any slot is marked, the hit becomes heavy: enemyHeight 18, timer 5 and
				// attackFlag 4. In updateBody, attackFlag 4 adds 4 / 2 * 20 = 40 to the push
				// distance, while attackFlag 1 adds 1 / 2 * 20 = 0.
				if (this.enemyActive[i3] == 1) {
					this.actorTimer[0] = 5;
					this.enemyHeight[0] = 18;
					this.attackFlag[0] = 4;
				}
			}

			if (this.health[0] <= 0) {
				// the player has no health left
				this.health[0] = 0;
				this.actorState[0] = 82;
				this.enemyHeight[0] = 0;
				this.actorTimer[0] = 20;
				this.actorFrame[0] = 14;
				this.frameCounter = 0;
			} else {
				this.cooldown[0] = 1;
			}

		}
	}

	private void takeDamage(int i, int i1) {
		this.health[i] -= i1;
		if (this.health[i] <= 0) {
			if (i == 0) {

				this.health[0] = 0;
				this.actorState[0] = 82;
				this.actorTimer[0] = 20;
				this.actorFrame[0] = 14;
				this.frameCounter = 0;
			} else if (this.entityType[i] < 20 || this.entityType[i] > 22) {
				if (this.selectedIndex == i) {
					this.selectedIndex = -1;
				}
			} else {
				if (this.entityType[i] == 20) {
					this.dialogA = false;

				} else if (this.entityType[i] == 21) {

					this.dialogB = false;

				} else if (this.entityType[i] == 22) {
					this.dialogC = false;
				}
				this.enemyHeight[i] = 0; // enemy is dead
				this.attackFlag[i] = 29;
				this.actorState[i] = 160;

				this.cooldown[i] = 29;

				this.actorTimer[i] = 29;
			}
		}
	}

	private void tryAttack(int i, int i1, int i2, int i3) {

		// i3 is both the vertical tolerance and the forward reach.
		if (isWithin(this.entityY[0], i2, i3)) {
			// the player is within the attack height
			int i4;
			if (this.facing[i] == 2) { // the enemy is facing the left
				i4 = i1 - (i3 / 2);
			} else {
				i4 = i1 + (i3 / 2);
			}
			// With i1 = 100, facing right, i3 = 40 and player width 30, the box is centred at 120
			// with tolerance 40, so the player's x must lie strictly between 80 and 160.
			if (isWithin(this.entityX[0], i4, (i3 / 2) + (this.actorWidth[0] - 10))) {
				// the player is at the attack coordinates

				if (this.enemyHeight[0] < 20) {
					applyHit(i);

					switch (this.entityType[i]) {
					case 1:
					case 2:
					case 3:
						if (this.attackMode == 3) {
							addHitEffect(i, 0);
						} else {
							addDamageBar(i, 0);
						}
						this.actorState[i] = 130;
						this.actorTimer[i] = 8; // set enemy attack time out
						this.actorFrame[i] = 0; // reset enemy sprite
						break;
					case 4:
						this.actorState[i] = 131;
						this.actorTimer[i] = 8; // set enemy attack time out
						this.actorFrame[i] = 0; // reset enemy sprite
						break;
					case 5:
						addDamageBar(i, 2);
						this.actorState[i] = 141;
						this.actorTimer[i] = 8; // set enemy attack time out
						this.actorFrame[i] = 0; // reset enemy sprite
						break;
					case 6:
						// applyHit has already run above with this slot still unmarked, so the
						// first hit from a type 6 enemy is the light one. From then on the loop in
						// applyHit sees the mark and every later hit uses the heavy knockback.
						this.enemyActive[i - 41] = 1;
						break;
					}
				}
			}
		}
	}

	private void tryHit(int i, int i1, int i2) {

		// enemyHeight[0] below 5 excludes a player still in the heavy-hit height of 18.
		if (isWithin(this.entityY[0], this.entityY[i], i2) && this.enemyHeight[0] < 5) {

			int i3;
			if (this.facing[i] == 2) { // the enemy is facing the left
				i3 = this.entityX[i] - (i1 / 2);
			} else {
				i3 = this.entityX[i] + (i1 / 2);
			}

			if (isWithin(this.entityX[0], i3, (i1 / 2) + this.actorWidth[0])) {
				// the player is at the attack coordinates
				if (this.enemyHeight[0] < 20) {
					applyHit(i);
				}
			}
		}
	}

}
