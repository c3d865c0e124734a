/*
 * Goes from the title into training, picks the second skill, and checks that the hero strikes in
 * the demo and that the list comes back. It then leaves training, which first shows a dialog, and
 * lands on screen 12.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrainingTest {
  @Test
  public void pickedSkillRunsInTheDemoAndTheListComesBack() throws Exception {
    Host host = Host.toTitle(Host.RIGHT_SOFT);
    host.key(Host.RIGHT_SOFT);
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(14, host.screen());
    host.key(Host.DOWN);
    host.key(Host.FIRE);
    assertEquals(13, host.screen());
    // On entering the demo the hero's state is 10, and FIRE must move it away from 10.
    assertEquals(10, host.ints("actorState")[0]);
    host.key(Host.FIRE);
    assertTrue("the hero strikes", host.ints("actorState")[0] != 10);
    host.key(Host.RIGHT_SOFT);
    assertEquals(14, host.screen());

    host.key(Host.UP);
    host.key(Host.UP);
    // Two UPs move the cursor to the entry that leaves training.
    host.key(Host.FIRE);
    assertTrue("leaving training first shows a word", (Boolean) host.get("dialogVisible"));
    host.key(Host.RIGHT_SOFT);
    assertEquals(12, host.screen());
  }
}
