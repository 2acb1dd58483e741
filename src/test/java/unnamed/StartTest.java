/*
 * Checks the first screen after the MIDlet starts: the main menu is active, no game objects exist
 * yet, and the up and down keys move the selection between the first two items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.save.CommandItem;
import app.save.MenuItem;

public class StartTest extends HeadlessGame {
	@Test
	public void startsOnTheMainMenuWhoseSelectionMovesWithTheArrows() {
		assertNotNull(HG.getActiveMenu());
		// No game has been built before a level is started.
		assertNull(HG.objects);
		final MenuItem first = selected();
		// nothing is saved yet: the first item leads to the new-game screen
		assertEquals(16398, ((CommandItem)first).command);
		// Down moves the selection to the second item, and Up returns it to the first.
		press(DOWN);
		final MenuItem second = selected();
		assertEquals(HG.getActiveMenu().items[1], second);
		press(UP);
		assertEquals(first, selected());
	}
}
