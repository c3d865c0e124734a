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
  /**
   * Key codes as the emulator delivers them: soft keys and arrows are negative, STAR and POUND are
   * the characters '*' and '#'.
   */
  public static final int LEFT_SOFT = -6;
  public static final int RIGHT_SOFT = -7;
  public static final int UP = -1;
  public static final int DOWN = -2;
  public static final int LEFT = -3;
  public static final int RIGHT = -4;
  public static final int FIRE = -5;
  public static final int STAR = 42;
  public static final int POUND = 35;

  public final GameCanvas canvas;

  private Host(GameCanvas canvas) {
    this.canvas = canvas;
  }

  /** Starts the MIDlet with its record store kept in memory. */
  public static Host start() throws Exception {
    return start("memory");
  }

  /** Starts the MIDlet on the record store kind given: memory, or file (under user.home). */
  public static Host start(String rms) throws Exception {
    // Cleared first so the wait below sees this start's instance, not one left by an earlier start
    // in this JVM.
    Midlet.instance = null;
    // A 240 x 320 screen; the system class loader lets the GameCanvas cast and the reflection
    // below reach the game's own classes.
    Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
        "--rms", rms, "game.Midlet"});
    // The MIDlet gets up to 20 s to make its canvas current.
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
    DisplayAccess display = display();
    display.keyPressed(code);
    display.keyReleased(code);
    // 250 ms lets the game thread see the press and act on it before the caller reads any state.
    Thread.sleep(250);
  }

  /** Holds a key down for a while, as a player walking does. */
  public void hold(int code, long millis) throws InterruptedException {
    DisplayAccess display = display();
    display.keyPressed(code);
    // The key stays down for the whole time, so the game sees it held over many ticks.
    Thread.sleep(millis);
    display.keyReleased(code);
  }

  public void tap(int x, int y) throws InterruptedException {
    DisplayAccess display = display();
    display.pointerPressed(x, y);
    display.pointerReleased(x, y);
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
    // Waits up to 10 s for state 1, the prompt; the key is sent even if the prompt never comes.
    while (canvas.splash.state != 1 && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    key(softKey);
  }

  /** Starts the game and answers the sound prompt, then waits for the title. */
  public static Host toTitle(int softKey) throws Exception {
    return toTitle(softKey, "memory");
  }

  public static Host toTitle(int softKey, String rms) throws Exception {
    Host host = start(rms);
    host.answerSoundPrompt(softKey);
    // 90 s, because the splash and logo screens run before the title, screen 3.
    host.waitScreen(3, 90000);
    return host;
  }

  /** Presses the key until the screen shows, at most the given number of times. */
  public void pressUntil(int code, int screen, int times) throws Exception {
    for (int i = 0; i < times && screen() != screen; i++) {
      key(code);
    }
    // waitScreen still asserts, so running out of presses fails here.
    waitScreen(screen, 5000);
  }

  /** From the title with sound off, at the fastest speed, into the fight of the first stage. */
  public static Host toFight() throws Exception {
    return toFight("memory");
  }

  public static Host toFight(String rms) throws Exception {
    Host host = toTitle(RIGHT_SOFT, rms);
    host.key(LEFT_SOFT);
    for (int i = 0; i < 5; i++) {
      host.key(DOWN);
    }
    // Five DOWNs and FIRE open settings, where three RIGHTs push the speed up.
    host.key(FIRE);
    for (int i = 0; i < 3; i++) {
      host.key(RIGHT);
    }
    host.key(RIGHT_SOFT);
    host.key(RIGHT_SOFT);
    host.key(RIGHT_SOFT);
    host.waitScreen(12, 1000);
    host.key(FIRE);
    // FIRE is pressed until screen 20, at most 40 times, to pass the screens before it.
    host.pressUntil(FIRE, 20, 40);
    host.key(FIRE);
    // Up to 30 s to reach screen 22; RIGHT_SOFT then moves on into the fight, screen 23.
    host.waitScreen(22, 30000);
    host.pressUntil(RIGHT_SOFT, 23, 10);
    return host;
  }

  /** The living enemy nearest to the hero, or -1. */
  public int nearestEnemy() throws Exception {
    int[] type = ints("entityType");
    int[] state = ints("actorState");
    int[] x = ints("entityX");
    int best = -1;
    // Slot 0 is the hero, the point all distances are measured from.
    for (int s = 1; s < 60; s++) {
      // Types 20 to 49 count as enemies; states 42 and 160 are skipped as not living.
      if (type[s] >= 20 && type[s] < 50 && state[s] != 42 && state[s] != 160
          && (best < 0 || Math.abs(x[s] - x[0]) < Math.abs(x[best] - x[0]))) {
        best = s;
      }
    }
    return best;
  }

  /**
   * One step of play: walks on when no enemy is left, else lines up with the nearest enemy and,
   * when attack is set, strikes it with FIRE.
   */
  public void fightStep(boolean attack) throws Exception {
    int target = nearestEnemy();
    if (target < 0) {
      hold(RIGHT, 200);
      return;
    }
    int dx = ints("entityX")[target] - ints("entityX")[0];
    int dy = ints("entityY")[target] - ints("entityY")[0];
    // The hero is lined up to within 6 px vertically first, then closes in with longer holds while
    // more than 40 px away.
    if (Math.abs(dy) > 6) {
      hold(dy > 0 ? DOWN : UP, 60);
    }
    if (Math.abs(dx) > 40) {
      hold(dx > 0 ? RIGHT : LEFT, 100);
    } else {
      // Near enough: a short step toward the target comes before the strike.
      hold(dx > 0 ? RIGHT : LEFT, 20);
      if (attack) {
        hold(FIRE, 30);
      }
      Thread.sleep(40);
    }
  }

  /** Reads a field of the canvas, as the game holds it. */
  public Object get(String name) throws Exception {
    // getDeclaredField finds only fields declared on GameCanvas itself, not inherited ones.
    Field f = GameCanvas.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(canvas);
  }

  /** Runs one of the canvas's own methods that take int arguments. */
  public Object call(String name, int... args) throws Exception {
    Class<?>[] types = new Class<?>[args.length];
    Object[] values = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      types[i] = int.class;
      values[i] = args[i];
    }
    java.lang.reflect.Method method = GameCanvas.class.getDeclaredMethod(name, types);
    method.setAccessible(true);
    return method.invoke(canvas, values);
  }

  public void canvasField(String name, Object value) throws Exception {
    Field f = GameCanvas.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(canvas, value);
  }

  public int num(String name) throws Exception {
    return ((Number) get(name)).intValue();
  }

  /**
   * The game's own array, not a copy: writing into it changes the running game.
   */
  public int[] ints(String name) throws Exception {
    return (int[]) get(name);
  }
}
