package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CampaignTest {
  @Test
  public void heroKillsAnEnemyAndGainsExperience() throws Exception {
    Host host = Host.toFight();
    assertTrue("the stage data places enemies", host.nearestEnemy() > 0);
    long end = System.currentTimeMillis() + 120000;
    int target = -1;
    while (host.num("battleTurn") == 0 && System.currentTimeMillis() < end) {
      target = host.nearestEnemy() > 0 ? host.nearestEnemy() : target;
      host.fightStep(true);
    }
    assertTrue(host.num("battleTurn") > 0);
    assertTrue(host.ints("health")[target] <= 0);
    assertTrue(host.ints("inventory")[1] > 0);
  }

  @Test
  public void heroLeftStandingDiesAndIsAskedToContinue() throws Exception {
    Host host = Host.toFight();
    long end = System.currentTimeMillis() + 240000;
    while (host.screen() == 23 && System.currentTimeMillis() < end) {
      host.fightStep(false);
    }
    host.waitScreen(28, 1000);
    assertEquals(0, host.ints("health")[0]);
    host.key(Host.LEFT_SOFT);
    assertEquals(29, host.screen());
  }

  /** The hero is healed between steps: this plays the stage's flow, not the player's skill. */
  @Test
  public void firstStageClearedSavesTheNextStage() throws Exception {
    Host host = Host.toFight();
    long end = System.currentTimeMillis() + 600000;
    while (host.screen() != 27 && System.currentTimeMillis() < end) {
      host.ints("health")[0] = host.ints("comboScore")[0];
      if (host.screen() == 23) {
        host.fightStep(true);
      } else {
        Thread.sleep(100);
      }
    }
    assertEquals(27, host.screen());
    assertEquals(1, host.ints("flags")[0]);
    RecordStore store = RecordStore.openRecordStore("dynastywarrior", false);
    byte[] record = store.getRecord(1);
    assertEquals(128, record.length);
    assertEquals(1, record[3 * 4 + 3]);
    Thread.sleep(1000);
    host.key(Host.LEFT_SOFT);
    assertEquals(20, host.screen());
    assertEquals(1, host.num("stageIndex"));
  }
}
