/*
 * Records every message the emulator shows, which is where a homepage request appears, and checks
 * three ways out. The quit dialog's more-games choice opens the homepage and quits. Its exit
 * choice quits with no request. The menu's more-games entry opens the homepage and quits at once.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class QuitTest {
  /**
   * Each test gets a new instance and so an empty list. Each constructor also registers one more
   * listener with Message, which adds to the list of its own instance.
   */
  private final List<String> requests = new Vector<String>();

  public QuitTest() {
    Message.addListener(new MessageListener() {
      public void showMessage(int level, String title, String text, Throwable throwable) {
        requests.add(text);
      }
    });
  }

  private Host toMenuEntry(int entry) throws Exception {
    Host host = Host.toTitle(Host.RIGHT_SOFT);
    host.key(Host.LEFT_SOFT);
    for (int i = 0; i < entry; i++) {
      host.key(Host.DOWN);
    }
    return host;
  }

  private void assertQuit() throws InterruptedException {
    Thread.sleep(500);
    // The game counts as quit once the emulator's current MIDlet is no longer the instance the
    // game set at start.
    assertTrue("the game has quit", MIDletBridge.getCurrentMIDlet() != Midlet.instance);
  }

  private void assertHomepageRequested() throws InterruptedException {
    Thread.sleep(500);
    // Exactly one message is expected, so a repeated request also fails.
    assertEquals(1, requests.size());
    assertTrue(requests.get(0).endsWith("http://games.example/gamecms/go/jpgd"));
  }

  @Test
  public void quitDialogSavesAndShowsMoreGames() throws Exception {
    Host host = toMenuEntry(7);
    host.key(Host.FIRE);
    assertEquals(302, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(4, host.screen());
    // FIRE opens 302 again. This time the left soft key leads on to 304, where the right soft key
    // had returned to the menu.
    host.key(Host.FIRE);
    host.key(Host.LEFT_SOFT);
    assertEquals(304, host.screen());
    host.key(Host.LEFT_SOFT);
    assertHomepageRequested();
    assertQuit();
  }

  @Test
  public void moreGamesExitQuitsWithoutTheHomepage() throws Exception {
    Host host = toMenuEntry(7);
    host.key(Host.FIRE);
    host.key(Host.LEFT_SOFT);
    host.key(Host.RIGHT_SOFT);
    assertEquals(0, requests.size());
    assertQuit();
  }

  @Test
  public void moreGamesEntryOpensTheHomepageAndQuits() throws Exception {
    Host host = toMenuEntry(2);
    host.key(Host.FIRE);
    assertHomepageRequested();
    assertQuit();
  }
}
