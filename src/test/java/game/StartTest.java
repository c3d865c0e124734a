/*
 * Starts the MIDlet in the headless emulator and checks the splash and its sound prompt. The
 * canvas fills the 240 by 320 device. The prompt's left soft key turns sound on, with music from
 * the splash through to the title, and the right soft key keeps it off. Hiding the canvas closes
 * the title music. One test drives SplashScreen.update by hand to time the logo screens.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.SplashScreen;

public class StartTest {
  @Test
  public void showsTheSplashFullScreen() throws Exception {
    Host host = Host.start();
    assertEquals(300, host.screen());
    assertEquals(240, host.canvas.getWidth());
    assertEquals(320, host.canvas.getHeight());
    assertTrue(host.canvas.isShown());
  }

  @Test
  public void soundOnReachesTheTitleWithItsMusic() throws Exception {
    Host host = Host.start();
    SplashScreen splash = host.canvas.splash;
    host.answerSoundPrompt(Host.LEFT_SOFT);
    assertEquals(1, host.canvas.settings[1]);
    assertTrue("splash music", splash.music.playing);
    host.waitScreen(3, 90000);
    // Once the canvas is hidden the field is null, and the same Player object reports CLOSED, so
    // it was closed and not only dropped.
    Player music = (Player) host.get("bgmPlayer");
    assertNotNull("title music", music);
    assertEquals(Player.STARTED, music.getState());

    Display.getDisplay(Midlet.instance).setCurrent(new Form("call"));
    Thread.sleep(500);
    assertNull("hidden, the music stops", host.get("bgmPlayer"));
    assertEquals(Player.CLOSED, music.getState());
  }

  @Test
  public void eachLogoScreenHoldsForEightUpdates() throws Exception {
    Host host = Host.start();
    // A second SplashScreen is driven directly. screenIndex and animFrame are static, so they are
    // reset first, and they are the same fields the running splash uses.
    SplashScreen board = new SplashScreen(240, 320, host.canvas);
    board.state = 2;
    SplashScreen.screenIndex = 0;
    SplashScreen.animFrame = 0;
    // Eight updates move from screen 0 to screen 1, and seven more leave it on 1, so each screen
    // lasts eight updates.
    for (int i = 0; i < 8; i++) {
      board.update();
    }
    assertEquals(1, SplashScreen.screenIndex);
    for (int i = 0; i < 7; i++) {
      board.update();
    }
    assertEquals("the second screen holds as long", 1, SplashScreen.screenIndex);
  }

  @Test
  public void soundOffReachesTheTitleInSilence() throws Exception {
    Host host = Host.toTitle(Host.RIGHT_SOFT);
    assertEquals(0, host.canvas.settings[1]);
    assertNull(host.get("bgmPlayer"));
  }
}
