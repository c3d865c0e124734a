package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Test helper: starts the real game.Midlet in MicroEmulator's windowless host, in this JVM, and
 * drives it with the keys and taps that a player uses.
 */
public final class Host {
  public static final int LEFT_SOFT = -6;
  public static final int RIGHT_SOFT = -7;
  public static final int UP = -1;
  public static final int DOWN = -2;
  public static final int LEFT = -3;
  public static final int RIGHT = -4;
  public static final int FIRE = -5;

  public final GameCanvas canvas;

  private Host(GameCanvas canvas) {
    this.canvas = canvas;
  }

  /** Starts the MIDlet with its record store kept in memory. */
  public static Host start() throws Exception {
    Midlet.instance = null;
    Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
        "--rms", "memory", "game.Midlet"});
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      if (Midlet.instance != null && display().getCurrent() instanceof GameCanvas) {
        return new Host((GameCanvas) display().getCurrent());
      }
      Thread.sleep(20);
    }
    throw new AssertionError("game.Midlet did not show its canvas");
  }

  private static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(Midlet.instance).getDisplayAccess();
  }

  /** Presses and releases a key, then lets the game thread run a few ticks. */
  public void key(int code) throws InterruptedException {
    display().keyPressed(code);
    display().keyReleased(code);
    Thread.sleep(250);
  }

  public void tap(int x, int y) throws InterruptedException {
    display().pointerPressed(x, y);
    display().pointerReleased(x, y);
    Thread.sleep(250);
  }

  public int screen() {
    return canvas.screenId;
  }

  /** Waits until the canvas shows the screen. */
  public void waitScreen(int id, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (screen() != id && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertTrue("expected screen " + id + " but is on " + screen(), screen() == id);
  }

  /** Waits for the splash's sound prompt and answers it with a soft key. */
  public void answerSoundPrompt(int softKey) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (canvas.stage.state != 1 && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    key(softKey);
  }

  /** Starts the game and answers the sound prompt, then waits for the title. */
  public static Host toTitle(int softKey) throws Exception {
    Host host = start();
    host.answerSoundPrompt(softKey);
    host.waitScreen(3, 90000);
    return host;
  }

  /** Reads a field of the canvas, as the game holds it. */
  public Object get(String name) throws Exception {
    Field f = GameCanvas.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(canvas);
  }

  public int[] ints(String name) throws Exception {
    return (int[]) get(name);
  }
}
