/*
 * Entry point: the first startApp creates and starts the GameCanvas; the static instance lets quit
 * end the app.
 */
package game;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class Midlet extends MIDlet {
  private GameCanvas canvas = null;

  public static Midlet instance;

  public Midlet() {
    instance = this;
  }

  public final void startApp() {
    // Resuming calls startApp again; the null check keeps a single canvas.
    if (canvas == null) {
      canvas = new GameCanvas();
      canvas.start(this);
    }
  }

  public final void pauseApp() {}

  public final void destroyApp(boolean unconditional) {}

  public static final void quit() {
    instance.notifyDestroyed();
  }

}
