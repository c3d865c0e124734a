/*
 * Opens the pause menu, screen 100, both from the fight and by hiding the canvas behind another
 * Displayable. It checks where each choice leads: resuming goes back to the fight, help comes back
 * to pause, and the two dialog entries open 302 and 303, the second of which leaves for the main
 * menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
  @Test
  public void pauseMenuFromTheFightAndFromTheHost() throws Exception {
    Host host = Host.toFight();
    host.key(Host.LEFT_SOFT);
    assertEquals(100, host.screen());
    host.key(Host.FIRE);
    assertEquals(23, host.screen());

    host.key(Host.LEFT_SOFT);
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(5, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(100, host.screen());
    host.key(Host.FIRE);
    assertEquals(23, host.screen());

    // Putting a Form on the display hides the canvas. The canvas must then mark itself paused and
    // open the pause menu, and clear paused once it is shown again.
    Display display = Display.getDisplay(Midlet.instance);
    display.setCurrent(new Form("call"));
    Thread.sleep(500);
    assertTrue(host.canvas.paused);
    assertEquals(100, host.screen());
    display.setCurrent(host.canvas);
    Thread.sleep(500);
    assertFalse(host.canvas.paused);

    // UP leaves the cursor on 6, whose entry opens 302. Two more UPs reach the entry that opens
    // 303, whose left soft key leaves for the main menu.
    host.key(Host.UP);
    assertEquals(6, host.num("pauseMenuCursor"));
    host.key(Host.FIRE);
    assertEquals(302, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(100, host.screen());
    host.key(Host.UP);
    host.key(Host.UP);
    host.key(Host.FIRE);
    assertEquals(303, host.screen());
    host.key(Host.LEFT_SOFT);
    assertEquals(4, host.screen());
  }
}
