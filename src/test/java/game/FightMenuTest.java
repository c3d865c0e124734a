/*
 * Opens the skill screen from the fight with POUND and the status screen with STAR. It checks that
 * spending moves a point from levelStats[3] to skillLevels[3], that a spend with no points shows a
 * dialog instead, and that each screen's right soft key leads back to the fight, screen 23.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightMenuTest {
  @Test
  public void skillPointsAndStatusFromTheFight() throws Exception {
    Host host = Host.toFight();
    host.key(Host.POUND);
    assertEquals(11, host.screen());
    // A single point is set by hand so the first spend succeeds and the second, at 0, shows the
    // hint.
    host.ints("levelStats")[3] = 1;
    host.key(Host.FIRE);
    assertEquals(10, host.screen());
    host.key(Host.FIRE);
    assertEquals(0, host.ints("levelStats")[3]);
    assertEquals(1, host.ints("skillLevels")[3]);
    host.waitScreen(13, 2000);
    host.key(Host.RIGHT_SOFT);
    assertTrue("the first unlock's demo ends with a word", (Boolean) host.get("dialogVisible"));
    host.key(Host.RIGHT_SOFT);
    assertEquals(23, host.screen());

    host.key(Host.POUND);
    host.key(Host.FIRE);
    host.key(Host.FIRE);
    assertTrue("no points left: the hint shows", (Boolean) host.get("dialogVisible"));
    host.key(Host.RIGHT_SOFT);
    assertEquals(11, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(23, host.screen());

    host.key(Host.STAR);
    assertEquals(6, host.screen());
    host.key(Host.RIGHT_SOFT);
    host.key(Host.RIGHT_SOFT);
    assertEquals(23, host.screen());
  }
}
