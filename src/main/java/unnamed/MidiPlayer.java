/*
 * Wraps a MIDI player loaded from a resource: the constructor realizes and prefetches it, play
 * starts it at most once, and release closes both player and stream.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {
  private Player player;
  private InputStream stream;
  public boolean playing;

  /**
   * Creates a new MidiPlayer object.
   *
   * @param resourceName  the MIDI resource to play
   * @param loopCount     how many times to play it
   */
  public MidiPlayer(String resourceName, int loopCount) {
    try {
      stream = this.getClass().getResourceAsStream(resourceName);
      player = Manager.createPlayer(stream, "audio/midi");
      // A null player leaves the object inert; play and release both check player first.
      if (player == null) {
        return;
      }
      player.setLoopCount(loopCount);
      player.realize();
      player.prefetch();
      playing = false;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Plays the music
   */
  public final void play() {
    if (player == null) {
      return;
    }
    if (!playing) {
      try {
        System.out.println("**********statrt");
        // playing is set before start, so even a failed start blocks later play calls.
        playing = true;
        player.start();
      }
      catch (MediaException ex) {
        ex.printStackTrace();
      }
    }
  }

  public final void release() {
    if (player != null) {
      player.close();
      // Clearing player makes later play and release calls do nothing to it.
      player = null;
    }
    if (stream != null) {
      try {
        stream.close();
        stream = null;

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    System.gc();
  }
}
