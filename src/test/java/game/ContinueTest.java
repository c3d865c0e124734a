package game;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ContinueTest {
  /**
   * Plays the first stage to its clear on a record store kept on disk, then starts the game again
   * and goes on from the save. The hero is healed between steps: this plays the stage's flow, not
   * the player's skill.
   */
  @Test
  public void clearedStageIsSavedAndTheNextStartGoesOnFromIt() throws Exception {
    File home = Files.createTempDirectory("continue").toFile();
    // The file record store is kept under user.home, so a fresh folder keeps saves from earlier
    // runs out.
    System.setProperty("user.home", home.getPath());
    Host host = Host.toFight("file");
    long end = System.currentTimeMillis() + 600000;
    while (host.screen() != 27 && System.currentTimeMillis() < end) {
      // Health is refilled to its maximum on every pass, so the hero cannot die before screen 27.
      host.ints("health")[0] = host.ints("heroStats")[0];
      if (host.screen() == 23) {
        host.fightStep(true);
      } else {
        // Screens other than the fight are waited out rather than keyed.
        Thread.sleep(100);
      }
    }
    assertEquals(27, host.screen());
    assertEquals(1, host.ints("stageProgress")[0]);
    RecordStore store = RecordStore.openRecordStore("dynastywarrior", false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    assertEquals(128, record.length);
    // Save fields are 4-byte big-endian ints, so index 15 is the low byte of field 3, the stage
    // count.
    assertEquals(1, record[3 * 4 + 3]);
    int level = host.ints("levelStats")[0];
    int experience = host.ints("levelStats")[1];
    int points = host.ints("levelStats")[3];
    Thread.sleep(1000);
    host.key(Host.LEFT_SOFT);
    assertEquals(20, host.screen());
    assertEquals(1, host.num("stageIndex"));

    // A second start on the same folder must read the save back.
    host = Host.toTitle(Host.RIGHT_SOFT, "file");
    assertEquals(level, host.ints("levelStats")[0]);
    assertEquals(experience, host.ints("levelStats")[1]);
    assertEquals(points, host.ints("levelStats")[3]);
    host.key(Host.LEFT_SOFT);
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(12, host.screen());
    host.key(Host.FIRE);
    assertEquals(20, host.screen());
    assertEquals(1, host.num("stageIndex"));
    host.key(Host.FIRE);
    host.waitScreen(23, 30000);
    assertEquals(1, host.num("stageIndex"));
  }
}
