/*
 * Checks saving and loading through the in-game menu's slot screens. Before each test, a new game
 * must autosave into slot 0, which sets bit `1 << 0` of `savedMask`. `saveTo` picks a slot row by
 * its label and waits until `SaveManager` is neither busy nor in a non-zero state. `loadFrom` only
 * picks the row, so a test that reads the loaded game holds the `HG.class` lock. Play time in
 * milliseconds is kept in `HG.score` and shown in slot rows as hours:minutes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.save.CommandItem;
import app.save.GameUtil;
import app.save.MenuPanel;
import app.save.Player;
import app.save.SaveManager;
import app.save.Shooter;
import app.save.TextItem;

public class SaveTest extends HeadlessGame {
	@Before
	public void newGameAutosaved() throws Exception {
		startNewGame();
		waitForSave();
		assertEquals(1, SaveManager.savedMask);
	}

	@Test
	public void saveThenLoadBringsTheGameBack() throws Exception {
		// Ten frames of play make the saved state differ from a fresh level.
		waitFrames(10);
		saveTo(1);
		final int score = HG.score, health = HG.health;
		final Player player = (Player)HG.units.players.elementAt(1);
		final int reload = ((Shooter)HG.objects.turrets.elementAt(0)).reload;
		// Leaving the menu and playing 30 frames changes the game, so the load has something to
		// restore.
		press(RIGHT_SOFT);
		waitFrames(30);
		assertTrue(HG.health < health);
		// the loop must not play a frame between the load and the look at it
		synchronized (HG.class) {
			loadFrom(1);
			assertEquals(null, HG.getActiveMenu());
			assertEquals(score, HG.score);
			assertEquals(health, HG.health);
			assertEquals(1, HG.seed);
			assertTrue(HG.flags.get(119));
			final Player loaded = (Player)HG.objects.players.elementAt(1);
			// The load builds new objects that carry the saved id, position, weapon type and
			// turret reload.
			assertNotSame(player, loaded);
			assertEquals(player.id, loaded.id);
			assertEquals(player.posX, loaded.posX);
			assertEquals(player.primary.typeId, loaded.primary.typeId);
			assertEquals(reload, ((Shooter)HG.objects.turrets.elementAt(0)).reload);
			assertEquals(2, HG.objects.towers.size());
		}
	}

	@Test
	public void theSlotListsShowPlayTimeAndLevelAndLeaveTheAutosaveToLoading() throws Exception {
		// 62 minutes and 5 seconds of play, 3725000 ms, should read 1:02.
		HG.score = 62 * 60000 + 5000;
		saveTo(2);
		press(RIGHT_SOFT);
		// Closes and reopens the in-game menu before opening the Save screen.
		press(RIGHT_SOFT);
		choose("Save");
		MenuPanel slots = HG.getActiveMenu();
		assertEquals("Saved games", ((TextItem)slots.items[0]).text);
		assertEquals("1:02 The Ford", ((CommandItem)slots.items[2]).text);
		assertTrue(slots.items[1].enabled);
		press(RIGHT_SOFT);
		choose("Load");
		slots = HG.getActiveMenu();
		assertEquals("Autosave", ((TextItem)slots.items[0]).text);
		// The Load screen has an autosave row with label 0 first, and `slotRow` finds rows by
		// label.
		assertEquals(0, ((CommandItem)slots.items[1]).label);
		assertEquals("Empty", ((CommandItem)slots.items[4]).text);
		assertFalse(slots.items[4].enabled);
		// an empty slot cannot be chosen
		choose(slots.items[4]);
		assertSame(slots, HG.getActiveMenu());
	}

	@Test
	public void aSecondSaveToASlotReplacesTheFirst() throws Exception {
		HG.score = 60000;
		saveTo(3);
		// the game stands still under its menu
		HG.score = 3 * 60000;
		saveTo(3);
		// `slotPrimary` keeps the latest play time for slot 3, so the second save replaced the
		// first.
		assertEquals(3 * 60000, SaveManager.slotPrimary[3]);
		// the loop must not play a frame between the load and the look at it
		synchronized (HG.class) {
			loadFrom(3);
			assertEquals(3 * 60000, HG.score);
		}
	}

	@Test
	public void aFlagGreysItsInGameMenuItemAndComesBackWithALoad() throws Exception {
		// The flag index depends on the current level, and setting it greys item 5 of the in-game
		// menu.
		final int aboutFlag = 150 + 7 * HG.currentLevel + 5;
		HG.flags.set(aboutFlag);
		assertFalse(HG.menuItems.slots[5].enabled);
		press(RIGHT_SOFT);
		choose(HG.menuItems.slots[5]);
		// Choosing the greyed item leaves the same menu on screen.
		assertSame(HG.menuItems, HG.getActiveMenu());
		saveTo(1);
		HG.flags.clear(aboutFlag);
		// Clearing the flag after the save re-enables the item, so the load must bring both the
		// flag and the grey state back.
		assertTrue(HG.menuItems.slots[5].enabled);
		loadFrom(1);
		assertTrue(HG.flags.get(aboutFlag));
		assertFalse(HG.menuItems.slots[5].enabled);
	}

	@Test
	public void theSummaryOfTheSlotsOutlivesARestart() throws Exception {
		HG.score = 5 * 60000;
		saveTo(2);
		// Zeroing the mask shows that the restart rebuilds it from the stored records.
		SaveManager.savedMask = 0;
		restart();
		// Bit 0 is the autosave and bit 2, value 4, is slot 2.
		assertEquals(1 | 4, SaveManager.savedMask);
		assertEquals(5 * 60000, SaveManager.slotPrimary[2]);
		assertEquals(1, SaveManager.slotSecondary[2]);
		// something is saved: the first item of the main menu loads
		assertEquals(0x4000 | 16, ((CommandItem)HG.getActiveMenu().items[0]).command);
	}

	@Test
	public void theInGameMenuComesBackFromItsSaveAndLoadScreensDrawnAsBefore() throws Exception {
		press(RIGHT_SOFT);
		select("Save");
		// Pixels of the in-game menu with Save selected, to compare after the slot list closes.
		final int[] beforeSave = screen();
		press(FIRE);
		// the slot list is drawn, as the display would, before the in-game menu comes back
		screen();
		choose(slotRow(1));
		waitForSave();
		// After the save, the in-game menu paints exactly as before the slot list opened.
		assertArrayEquals(beforeSave, screen());
		select("Load");
		final int[] beforeLoad = screen();
		press(FIRE);
		screen();
		press(RIGHT_SOFT);
		assertSame(HG.menuItems, HG.getActiveMenu());
		// Backing out of the Load screen also restores the earlier picture.
		assertArrayEquals(beforeLoad, screen());
	}

	// from the game or its menu, through the save screen
	private static void saveTo(final int slot) throws Exception {
		if (HG.getActiveMenu() == null) {
			press(RIGHT_SOFT);
		}
		choose("Save");
		choose(slotRow(slot));
		assertSame(HG.menuItems, HG.getActiveMenu());
		// The save is still running when the menu comes back, so the helper must wait for it.
		assertTrue(SaveManager.busy);
		waitForSave();
	}

	private static void loadFrom(final int slot) {
		// Opens the in-game menu only when the game itself is on screen.
		if (HG.getActiveMenu() == null) {
			press(RIGHT_SOFT);
		}
		choose("Load");
		choose(slotRow(slot));
	}

	private static CommandItem slotRow(final int slot) {
		final MenuPanel menu = HG.getActiveMenu();
		for (int i = 0; i < menu.itemCount; ++i) {
			// Rows are matched by label, not position, because the autosave row shifts the list on
			// the Load screen.
			if (menu.items[i] instanceof CommandItem && ((CommandItem)menu.items[i]).label == slot) {
				return (CommandItem)menu.items[i];
			}
		}
		throw new AssertionError("no row for slot " + slot);
	}

	// the menu as HG paints it
	private static int[] screen() {
		// Paints into an offscreen image the size of the screen and reads back its ARGB pixels row
		// by row.
		final Image image = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
		HG.paintGame(image.getGraphics());
		final int[] pixels = new int[GameUtil.screenWidth * GameUtil.screenHeight];
		image.getRGB(pixels, 0, GameUtil.screenWidth, 0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		return pixels;
	}

	private static void waitForSave() throws Exception {
		// Waits at most 40 frames, 3 seconds, and fails if the save is still busy.
		for (int i = 0; i < 40 && (SaveManager.busy || SaveManager.state != 0); ++i) {
			waitFrames(1);
		}
		assertFalse(SaveManager.busy);
	}
}
