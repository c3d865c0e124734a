/*
 * Writes chosen values into the canvas's arrays and leaves settings, which makes the game save. It
 * then checks where each value lands, both by reading the record store directly and by starting
 * the game again. Both tests share one temporary user.home, set once for the class, so the file
 * store outlives every Host.toTitle restart within the class. The second test also clears the save
 * along two paths: the first menu entry's dialog and a settings row.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The save lives in MicroEmulator's file record store, kept across starts in a folder of its own. */
public class SaveTest {
  /**
   * The file record store lives under user.home, so a fresh temp folder makes the class start with
   * no save.
   */
  @BeforeClass
  public static void homeOfTheRecordStore() throws Exception {
    File home = Files.createTempDirectory("save").toFile();
    System.setProperty("user.home", home.getPath());
  }

  private static int savedInt(int index) throws Exception {
    RecordStore store = RecordStore.openRecordStore("dynastywarrior", false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    // Reads four bytes big-endian at index*4. Masking with 0xFF stops sign extension, so a byte of
    // -1 adds 255 instead of filling the upper bits. For example, 1234 is stored as 0, 0, 4, 210
    // and comes back as (4 << 8) | 210 = 1234.
    return ((record[index * 4] & 0xFF) << 24) | ((record[index * 4 + 1] & 0xFF) << 16)
        | ((record[index * 4 + 2] & 0xFF) << 8) | (record[index * 4 + 3] & 0xFF);
  }

  /** Leaves settings, which writes the save, and returns to the main menu. */
  private static void writeThroughSettings(Host host) throws Exception {
    // Walks five entries down the main menu to settings, the same path Host.toFight takes. The
    // right soft key then leaves settings and returns to the main menu.
    host.key(Host.LEFT_SOFT);
    for (int i = 0; i < 5; i++) {
      host.key(Host.DOWN);
    }
    host.key(Host.FIRE);
    host.key(Host.RIGHT_SOFT);
    host.waitScreen(4, 1000);
  }

  @Test
  public void eachFieldIsWrittenAndReadBackInItsOwnPlace() throws Exception {
    Host host = Host.toTitle(Host.RIGHT_SOFT, "file");
    int[] levelStats = host.ints("levelStats");
    levelStats[0] = 7;
    levelStats[1] = 55;
    levelStats[3] = 9;
    host.ints("stageProgress")[0] = 4;
    host.ints("stageProgress")[1] = 2;
    host.ints("skillLevels")[3] = 6;
    host.ints("health")[0] = 321;
    host.ints("heroStats")[1] = 654;
    host.ints("frameCounters")[7] = 1234;
    writeThroughSettings(host);
    // Each value sits in its own int slot of the record: health[0] at 0, heroStats[1] at 1,
    // levelStats[0] at 2, stageProgress[0] at 3, levelStats[3] at 7, skillLevels[3] at 14,
    // levelStats[1] at 21, frameCounters[7] at 24, and stageProgress[1] at 26.
    assertEquals(321, savedInt(0));
    assertEquals(654, savedInt(1));
    assertEquals(7, savedInt(2));
    assertEquals(4, savedInt(3));
    assertEquals(9, savedInt(7));
    assertEquals(6, savedInt(14));
    assertEquals(55, savedInt(21));
    assertEquals(1234, savedInt(24));
    assertEquals(2, savedInt(26));

    host = Host.toTitle(Host.RIGHT_SOFT, "file");
    assertEquals(7, host.ints("levelStats")[0]);
    assertEquals(55, host.ints("levelStats")[1]);
    assertEquals(9, host.ints("levelStats")[3]);
    assertEquals(4, host.ints("stageProgress")[0]);
    // Loading also copies stageProgress[0] into stageIndex.
    assertEquals(4, host.num("stageIndex"));
    assertEquals(2, host.ints("stageProgress")[1]);
    assertEquals(6, host.ints("skillLevels")[3]);
    assertEquals(1234, host.ints("frameCounters")[7]);
  }

  @Test
  public void clearRecordDialogAndSettingsStartTheSaveOver() throws Exception {
    Host host = Host.toTitle(Host.RIGHT_SOFT, "file");
    host.ints("stageProgress")[0] = 3;
    writeThroughSettings(host);
    host = Host.toTitle(Host.RIGHT_SOFT, "file");
    assertEquals(3, host.num("stageIndex"));
    host.key(Host.LEFT_SOFT);
    // With a save holding progress, FIRE on the first entry opens 305. The right soft key backs
    // out with the save untouched, while the left soft key zeroes slot 3 in the store and goes on
    // to 12.
    host.key(Host.FIRE);
    assertEquals(305, host.screen());
    host.key(Host.RIGHT_SOFT);
    assertEquals(4, host.screen());
    assertEquals(3, savedInt(3));
    host.key(Host.FIRE);
    host.key(Host.LEFT_SOFT);
    assertEquals(12, host.screen());
    assertEquals(0, savedInt(3));
    host.key(Host.FIRE);
    // With progress cleared, FIRE from 12 opens 19.
    assertEquals("a new campaign opens with the story", 19, host.screen());

    host = Host.toTitle(Host.RIGHT_SOFT, "file");
    host.ints("stageProgress")[0] = 2;
    writeThroughSettings(host);
    // The menu cursor still rests on settings, so FIRE reopens it and two DOWNs reach the row that
    // opens 9. Its left soft key zeroes slot 3 and returns to the title.
    host.key(Host.FIRE);
    host.key(Host.DOWN);
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(9, host.screen());
    host.key(Host.LEFT_SOFT);
    assertEquals(3, host.screen());
    assertEquals(0, savedInt(3));
    host.key(Host.LEFT_SOFT);
    // With no progress left, FIRE on the first entry goes straight to 12 without showing 305.
    host.key(Host.FIRE);
    assertEquals(12, host.screen());
  }
}
