package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
  @Test
  public void showsTheSplashFullScreen() throws Exception {
    Host host = Host.start();
    assertEquals(300, host.screen());
    assertEquals(240, host.canvas.getWidth());
    assertEquals(320, host.canvas.getHeight());
    assertTrue(host.canvas.isShown());
  }
}
