/*
 * Answers the sound prompt and works the title's soft keys with taps instead of keys.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTest {
  @Test
  public void tapsAnswerTheSoundPromptAndActAsSoftKeys() throws Exception {
    Host host = Host.start();
    while (host.canvas.splash.state != 1) {
      Thread.sleep(20);
    }
    // A tap at (200, 230) picks sound off, leaving settings[1] at 0, and moves the splash to state
    // 2.
    host.tap(200, 230);
    assertEquals(0, host.canvas.settings[1]);
    assertEquals(2, host.canvas.splash.state);
    host.waitScreen(3, 90000);

    // Bottom taps act by side: the left opens the menu, the right returns to the title, and the
    // middle does nothing.
    host.tap(10, 305);
    assertEquals(4, host.screen());
    host.tap(230, 305);
    assertEquals(3, host.screen());
    host.tap(120, 305);
    assertEquals(3, host.screen());
  }
}
