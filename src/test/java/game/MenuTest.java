/*
 * Walks the main menu, screen 4, from the title and opens its entries in turn. It checks that the
 * cursor wraps, that help pages turn with the arrows and with POUND and STAR, and that the
 * settings change. It also checks that each screen's back key returns to the menu.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
  @Test
  public void mainMenuAndItsScreensReturnWhereTheyCameFrom() throws Exception {
    Host host = Host.toTitle(Host.RIGHT_SOFT);
    host.key(Host.LEFT_SOFT);
    assertEquals(4, host.screen());
    // UP from the first entry wraps to 7, and DOWN wraps back to 0.
    host.key(Host.UP);
    assertEquals(7, host.num("mainMenuCursor"));
    host.key(Host.DOWN);
    assertEquals(0, host.num("mainMenuCursor"));

    for (int i = 0; i < 3; i++) {
      host.key(Host.DOWN);
    }
    host.key(Host.FIRE);
    assertEquals(5, host.screen());
    host.key(Host.RIGHT);
    host.key(Host.POUND);
    // RIGHT and POUND together bring page 0 to 2, and STAR and LEFT together bring it back to 0.
    assertEquals(2, host.num("helpPage"));
    host.key(Host.STAR);
    host.key(Host.LEFT);
    assertEquals(0, host.num("helpPage"));
    host.key(Host.RIGHT_SOFT);
    assertEquals(4, host.screen());

    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(6, host.screen());
    host.key(Host.RIGHT_SOFT);
    // The first right soft key shows a dialog instead of leaving; the second closes it and returns
    // to the menu.
    assertEquals("first visit shows the hint", true, host.get("dialogVisible"));
    host.key(Host.RIGHT_SOFT);
    assertEquals(4, host.screen());

    host.key(Host.DOWN);
    host.key(Host.LEFT_SOFT);
    assertEquals(7, host.screen());
    // Read before pressing, so the check holds whatever value settings[0] starts at.
    int speed = host.canvas.settings[0];
    host.key(Host.RIGHT);
    assertEquals(speed + 1, host.canvas.settings[0]);
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    // FIRE on the second settings row sets settings[1] to 1, the value StartTest sees when sound
    // is turned on.
    assertEquals(1, host.canvas.settings[1]);
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(9, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(7, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(4, host.screen());

    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(8, host.screen());
    host.key(Host.FIRE);
    assertEquals(4, host.screen());
  }
}
