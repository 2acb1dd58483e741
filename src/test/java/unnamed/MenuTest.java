/*
 * Checks the main menu's screens from a fresh install on each test: About, Catalog, Settings,
 * operator links, More games and Exit. Clearing the records and restarting before each test always
 * returns to the first main menu. Link opening is observed through `requestedUrls`, which
 * `HeadlessGame` fills from the emulator's messages and `nextUrl` drains in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.save.GameEntry;
import app.save.GameUtil;
import app.save.LinkItem;
import app.save.MenuEntry;
import app.save.MenuPanel;
import app.save.SliderItem;
import app.save.TextItem;

public class MenuTest extends HeadlessGame {
	@Before
	public void freshMainMenu() {
		clearRecords();
		restart();
	}

	@Test
	public void aboutShowsTheYearAndTheVersionAndBackReturnsToTheMainMenu() {
		final MenuPanel main = HG.getActiveMenu();
		choose("About");
		// About refills the same panel, so `main` now holds text items where its commands were.
		assertEquals("(c) 2010", ((TextItem)main.items[0]).text);
		assertEquals("1.0.0", ((TextItem)main.items[6]).text);
		press(RIGHT_SOFT);
		assertEquals("About", selectedText());
		// Going back puts a command item at index 0 again on that same panel.
		assertEquals(main.items[0].getClass(), app.save.CommandItem.class);
	}

	@Test
	public void catalogListsEveryEntryWithItsNameAndDescription() {
		choose("Catalog");
		final MenuPanel menu = HG.getActiveMenu();
		// Each catalog entry takes three rows, name, description and one more; only the first two
		// are compared.
		assertEquals(3 * HG.catalog.entries.size(), menu.itemCount);
		for (int i = 0; i < HG.catalog.entries.size(); ++i) {
			final GameEntry entry = (GameEntry)HG.catalog.entries.elementAt(i);
			assertEquals(GameUtil.getText(entry.nameId), ((TextItem)menu.items[3 * i]).text);
			assertEquals(GameUtil.getText(entry.descriptionId), ((TextItem)menu.items[3 * i + 1]).text);
		}
	}

	@Test
	public void theMusicSliderIsKeptAcrossARestartAndTheMainMenuPlaysWhenItIsOn() {
		// Music is on for a fresh install, and the main menu has a playing tune.
		assertEquals(1, GameUtil.getMusicState());
		assertNotNull(GameUtil.music);
		moveMusicSlider(LEFT);
		assertEquals(0, HG.settings[1]);
		assertNull(GameUtil.music);
		// The slider value outlives a restart, while the tune follows it: off stays silent and on
		// plays again.
		restart();
		assertEquals(0, GameUtil.getMusicState());
		assertNull(GameUtil.music);
		moveMusicSlider(RIGHT);
		restart();
		assertEquals(1, GameUtil.getMusicState());
		assertNotNull(GameUtil.music);
	}

	@Test
	public void operatorItemsFromTheJadOpenTheirLinks() throws Exception {
		final MenuPanel main = HG.getActiveMenu();
		// Operator items from the JAD sit from index 2 to the end of the main menu.
		final MenuEntry first = (MenuEntry)main.items[2];
		assertEquals("Operator portal", first.text);
		assertTrue(first.hasIcon);
		assertEquals("Ringtones", ((MenuEntry)main.items[main.itemCount - 1]).text);
		choose("Operator portal");
		assertEquals("https://example.com/portal", nextUrl());
	}

	@Test
	public void moreGamesBrowsesTheListVisitsAGameAndReturns() throws Exception {
		final LinkItem link = (LinkItem)HG.getActiveMenu().items[1];
		assertEquals("More games", link.text);
		choose("More games");
		assertTrue(MenuPanel.isMoreGamesActive());
		// Right moves to the second game, and the left soft key visits its page.
		press(RIGHT);
		press(LEFT_SOFT);
		assertEquals("https://example.com/games/2", nextUrl());
		press(LEFT);
		// From the second game, two steps left wrap past the first game to the last entry.
		press(LEFT);
		press(LEFT_SOFT);
		// left of the first entry comes the last: the operator's
		assertEquals("https://example.com/games", nextUrl());
		press(RIGHT_SOFT);
		assertFalse(MenuPanel.isMoreGamesActive());
		assertEquals("More games", selectedText());
	}

	@Test
	public void exitEndsTheMIDlet() {
		choose("Exit");
		// Exit leaves the game clock null.
		assertNull(HG.clock);
	}

	// from the main menu: the settings screen's slider, moved a step
	private static void moveMusicSlider(final int key) {
		choose("Settings");
		// Steps down at most ten times to the first slider on the settings screen, then moves it
		// one step.
		for (int i = 0; i < 10 && !(selected() instanceof SliderItem); ++i) {
			press(DOWN);
		}
		press(key);
	}

	private static String nextUrl() throws InterruptedException {
		// Waits up to one second in 25 ms steps and takes the oldest requested URL first.
		for (int i = 0; i < 40 && requestedUrls.isEmpty(); ++i) {
			Thread.sleep(25);
		}
		final String url = (String)requestedUrls.elementAt(0);
		requestedUrls.removeElementAt(0);
		return url;
	}
}
