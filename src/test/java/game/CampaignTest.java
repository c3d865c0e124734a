/*
 * Plays the first stage through Host, whose fightStep walks the hero to the nearest living enemy
 * and either strikes or only lines up. The tests then check what the canvas's arrays record: a
 * kill, an enemy's health reaching zero, gained experience, a scrolled view and the hero's death.
 * Every loop runs against a wall-clock deadline, so a stalled fight fails on a later assertion
 * instead of hanging.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignTest {
  @Test
  public void heroKillsAnEnemyAndGainsExperience() throws Exception {
    Host host = Host.toFight();
    assertTrue("the stage data places enemies", host.nearestEnemy() > 0);
    // Cloned because ints returns the canvas's live array, which keeps changing as the fight runs;
    // the copy keeps health as the enemies were placed.
    int[] placed = host.ints("health").clone();
    long end = System.currentTimeMillis() + 120000;
    while (host.num("sectionKills") == 0 && System.currentTimeMillis() < end) {
      host.fightStep(true);
    }
    assertTrue(host.num("sectionKills") > 0);
    boolean healthFellToNothing = false;
    // Slots 1 to 40 are checked and slot 0 is skipped, since slot 0 is the hero, as in
    // nearestEnemy, which also scans from 1.
    for (int slot = 1; slot < 41; slot++) {
      healthFellToNothing |= placed[slot] > 0 && host.ints("health")[slot] <= 0;
    }
    assertTrue(healthFellToNothing);
    assertTrue(host.ints("levelStats")[1] > 0);
  }

  @Test
  public void viewScrollsOnceTheHeroWalksPastTheMiddleThird() throws Exception {
    Host host = Host.toFight();
    assertEquals(0, host.num("scrollX"));
    // Walks right until the hero stands at least 160 pixels past the view's left edge, with at
    // most 30 holds of 100 ms each.
    for (int i = 0; i < 30 && host.ints("entityX")[0] - host.num("scrollX") < 160; i++) {
      host.hold(Host.RIGHT, 100);
    }
    Thread.sleep(300);
    assertTrue("the view leaves its left limit", host.num("scrollX") > 0);
  }

  @Test
  public void heroLeftStandingDiesAndIsAskedToContinue() throws Exception {
    Host host = Host.toFight();
    long end = System.currentTimeMillis() + 240000;
    // fightStep(false) lines up with enemies but never strikes, so the hero is worn down until the
    // screen leaves 23.
    while (host.screen() == 23 && System.currentTimeMillis() < end) {
      host.fightStep(false);
    }
    host.waitScreen(28, 1000);
    assertEquals(0, host.ints("health")[0]);
    host.key(Host.LEFT_SOFT);
    assertEquals(29, host.screen());
  }
}
