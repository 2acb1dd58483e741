/*
 * Plays level 1 of the running MIDlet through the shared headless host and checks the game loop,
 * shooting, cursor marking, level end, the in-game menu and unit stats. Before each test,
 * `startNewGame` clears the records and starts level 1 from a fresh main menu. The tests then
 * drive everything with key presses and timed waits of 75 ms per frame. Where a check reads
 * several fields of the live game, it holds the `HG.class` lock so the loop cannot play a frame in
 * the middle of it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import app.save.Building;
import app.save.CommandItem;
import app.save.Entity;
import app.save.HitMark;
import app.save.ObjectManager;
import app.save.Player;
import app.save.Projectile;
import app.save.UnitTemplate;

public class GameTest extends HeadlessGame {
	@Before
	public void newGame() {
		startNewGame();
	}

	@Test
	public void aNewGameBuildsLevelOneAndPlaysIt() throws Exception {
		assertNull(HG.getActiveMenu());
		assertTrue(HG.game.running);
		assertEquals(1, HG.objects.turrets.size());
		assertEquals(2, HG.objects.towers.size());
		assertEquals(2, HG.objects.players.size());
		// a road tile of the level's objects
		assertEquals(2, HG.tileMap.tiles[1][10]);
		// Four frames of play are enough for the walkers' and buildings' phases and the score to
		// move off zero.
		waitFrames(4);
		// walkers and buildings are animated
		assertTrue(((Entity)HG.objects.players.elementAt(0)).phase > 0);
		assertTrue(((Entity)HG.objects.towers.elementAt(0)).phase > 0);
		assertTrue(HG.score > 0);
	}

	@Test
	public void theShooterHitsTheNearestPlayerAndTheHitCostsHealth() throws Exception {
		// Waits up to 40 frames for the turret's first shot, then reads it at index 0.
		for (int i = 0; i < 40 && HG.objects.projectiles.isEmpty(); ++i) {
			waitFrames(1);
		}
		final Projectile shot = (Projectile)HG.objects.projectiles.elementAt(0);
		// the second player stands nearer the shooter
		assertSame(HG.objects.players.elementAt(1), shot.target);
		// The shot is gone from the projectile list once it lands, and the loop caps that wait at
		// 40 frames.
		for (int i = 0; i < 40 && HG.objects.projectiles.contains(shot); ++i) {
			waitFrames(1);
		}
		synchronized (HG.class) {
			assertFalse(HG.objects.drawOrder.contains(shot));
			// Health starts at 100, as the restart test shows, so one landed shot leaves exactly
			// 100 minus its damage.
			assertEquals(100 - shot.damage, HG.health);
			boolean marked = false;
			for (int i = 0; i < HG.objects.drawOrder.size(); ++i) {
				// Any `HitMark` in the draw order shows where the shot landed.
				marked |= HG.objects.drawOrder.elementAt(i) instanceof HitMark;
			}
			assertTrue(marked);
		}
	}

	@Test
	public void theDrawOrderStaysSortedWhileShotsFly() throws Exception {
		for (int frame = 0; frame < 60; ++frame) {
			waitFrames(1);
			synchronized (HG.class) {
				final Vector order = HG.objects.drawOrder;
				for (int i = 1; i < order.size(); ++i) {
					// Comparing each neighbouring pair proves the whole vector is non-decreasing
					// by `sortKey` after every frame.
					assertTrue(ObjectManager.sortKey((Entity)order.elementAt(i - 1)) <= ObjectManager.sortKey((Entity)order.elementAt(i)));
				}
			}
		}
	}

	@Test
	public void theCursorMarksTheBuildingUnderIt() {
		Building small = null, big = null;
		for (int i = 0; i < HG.objects.towers.size(); ++i) {
			final Building building = (Building)HG.objects.towers.elementAt(i);
			// Footprint width tells the two towers apart: width 1 is the small one, and anything
			// else is the big one.
			if (building.footprintWidth == 1) {
				small = building;
			} else {
				big = building;
			}
		}
		// from the party's tile (3,12) to the small building's (15,13)
		for (int i = 0; i < 12; ++i) {
			press(RIGHT);
		}
		// Twelve steps right then one down go from column 3, row 12 to column 15, row 13.
		press(DOWN);
		press(FIRE);
		assertSame(small, HG.controller.marked);
		// to (12,5), the top-left tile of the big building standing on (12,6)
		for (int i = 0; i < 3; ++i) {
			// Three steps left and eight up land on column 12, row 5.
			press(LEFT);
		}
		for (int i = 0; i < 8; ++i) {
			press(UP);
		}
		press(FIRE);
		assertSame(big, HG.controller.marked);
		// One more step left reaches column 11, which is off both buildings, so firing clears the
		// mark.
		press(LEFT);
		press(FIRE);
		assertNull(HG.controller.marked);
	}

	@Test
	public void theLevelEndsAtNoHealthAndItsMenuRestartsIt() throws Exception {
		// With one health point left, the next hit ends the level, and the loop allows 60 frames
		// for that.
		HG.health = 1;
		for (int i = 0; i < 60 && HG.game.running; ++i) {
			waitFrames(1);
		}
		assertFalse(HG.game.running);
		assertSame(HG.menuItems, HG.getActiveMenu());
		assertEquals(20508, ((CommandItem)HG.menuItems.items[3]).command);
		// Choosing Play from the end menu replays the level with full health.
		choose("Play");
		assertNull(HG.getActiveMenu());
		assertTrue(HG.game.running);
		assertEquals(100, HG.health);
	}

	@Test
	public void aNewGameFromTheInGameMenuStartsAfreshWithoutTheOldFlags() throws Exception {
		waitFrames(4);
		// Setting a flag in the old game shows that a new game from its menu resets the flags.
		HG.flags.set(119);
		press(RIGHT_SOFT);
		choose("New game");
		choose("Start");
		assertNull(HG.getActiveMenu());
		assertFalse(HG.flags.get(119));
		// Score grows with play time: the old game had played four frames of 75 ms, and the new
		// one has played less.
		assertTrue(HG.score < 4 * 75);
	}

	@Test
	public void hidingTheGameOpensItsMenuAndTheRightSoftKeyReturns() {
		// Pausing opens the in-game menu, and each press of the right soft key toggles between it
		// and the game.
		HG.midlet.pauseApp();
		assertSame(HG.menuItems, HG.getActiveMenu());
		press(RIGHT_SOFT);
		assertNull(HG.getActiveMenu());
		press(RIGHT_SOFT);
		assertSame(HG.menuItems, HG.getActiveMenu());
	}

	@Test
	public void aUnitTemplateTakesItsStatsFromTheTableAndValuesThem() {
		// row 20: reload 1200 ms, range 30, critical 5..25 %, damage 8..12, base 30, two upgrades capped at 40
		final UnitTemplate guard = new UnitTemplate(20, 1);
		// 1200 ms divided by the 75 ms frame gives 16 ticks.
		assertEquals(16, guard.reloadTicks);
		assertEquals(300000 + 30 * 150, guard.delay);
		assertEquals(5, guard.minCritical);
		assertEquals(25, guard.maxCritical);
		// The value is the damage midpoint 10 times the two upgrades times 1000, over base plus
		// cap, 30 + 40. That gives 20000 / 70, which truncates to 285.
		assertEquals(10 * 2 * 1000 / (30 + 40), guard.computeValue());
		assertEquals(1, guard.multiplier);
	}
}
