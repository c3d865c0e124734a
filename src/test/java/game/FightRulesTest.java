/*
 * Calls the canvas's private rule methods through Host.call, after setting the fields they read by
 * hand. One game is started for the whole class and shared, so each test sets every field it
 * reads. The first test also puts stageProgress[1] back to 0.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The fight's rules, run by the canvas's own methods on a started game. */
public class FightRulesTest {
  private static Host host;

  @BeforeClass
  public static void startTheGame() throws Exception {
    host = Host.toTitle(Host.RIGHT_SOFT);
  }

  @Test
  public void enemyHealthGrowsWithEachWrapOfTheCampaign() throws Exception {
    host.ints("entityType")[5] = 31;
    host.ints("entityType")[40] = 20;
    host.ints("stageProgress")[1] = 0;
    // Slot 5 holds type 31 and slot 40 holds type 20. From wrap 0 to wrap 2 their maxima rise from
    // 150 to 180 and from 1500 to 2500, so the two types grow by different amounts.
    assertEquals(150, host.call("getMaxHealth", 5));
    assertEquals(1500, host.call("getMaxHealth", 40));
    host.ints("stageProgress")[1] = 2;
    assertEquals(180, host.call("getMaxHealth", 5));
    assertEquals(2500, host.call("getMaxHealth", 40));
    host.ints("stageProgress")[1] = 0;
  }

  @Test
  public void damageKillsTheHeroAndBossesButOnlyWoundsEnemies() throws Exception {
    host.ints("entityType")[5] = 31;
    host.ints("entityType")[40] = 20;
    host.ints("health")[5] = 150;
    // An ordinary enemy loses exactly the damage: 150 - 12 = 138.
    host.call("takeDamage", 5, 12);
    assertEquals(138, host.ints("health")[5]);

    host.ints("health")[40] = 10;
    host.canvasField("bossOneActive", true);
    // With bossOneActive set, 12 damage on 10 health ends the boss. The flag clears and slot 40's
    // state becomes 160, a state nearestEnemy skips as not living.
    host.call("takeDamage", 40, 12);
    assertFalse((Boolean) host.get("bossOneActive"));
    assertEquals(160, host.ints("actorState")[40]);

    host.ints("health")[0] = 5;
    // The hero's health stops at 0 instead of going to -7, and his state becomes 82.
    host.call("takeDamage", 0, 12);
    assertEquals(0, host.ints("health")[0]);
    assertEquals(82, host.ints("actorState")[0]);
  }

  @Test
  public void levelSetsTheNextThresholdAndSkillsTheMaxima() throws Exception {
    host.ints("levelStats")[0] = 3;
    host.ints("skillLevels")[1] = 2;
    // Level 3 with skillLevels[1] at 2 gives a next threshold of 350, heroStats[0] of 1400 and
    // derivedStats[8] of 16. Level 9 then gives a threshold of 4000.
    host.call("updateLevelStats");
    assertEquals(350, host.ints("levelStats")[2]);
    assertEquals(1400, host.ints("heroStats")[0]);
    assertEquals(16, host.ints("derivedStats")[8]);
    host.ints("levelStats")[0] = 9;
    host.call("updateLevelStats");
    assertEquals(4000, host.ints("levelStats")[2]);
  }

  @Test
  public void comboCountsEachFlaggedHitAndFillsTheSpirit() throws Exception {
    int[] combo = host.ints("comboState");
    combo[1] = 0;
    host.ints("heroStats")[1] = 0;
    host.ints("heroStats")[2] = 1000;
    combo[2] = 1;
    // combo[2] is set to 1 before each counted hit. Two such hits give a count of 2, combo[0] of
    // 25, and heroStats[1] of 3 from 0. A third hit without it leaves the count at 2.
    host.call("showCombo", 51, 5);
    combo[2] = 1;
    host.call("showCombo", 54, 5);
    assertEquals(2, combo[1]);
    assertEquals(25, combo[0]);
    assertEquals(3, host.ints("heroStats")[1]);
    host.call("showCombo", 51, 5);
    assertEquals("an unflagged hit does not count", 2, combo[1]);
  }
}
