/*
 * Builds the party for the level chosen by HG.seed, one Player per playerSlots entry, each centred
 * in its tile, given a UnitFactory.create(1, 1) primary and prepared; refresh re-prepares every
 * player in the vector.
 */
package app.save;

import java.util.Vector;

import unnamed.HG;

// the party: two players, on the level's start tile and the tile right of it, each with a sidearm
public final class UnitManager {
	public Vector players;
	public Player[] playerSlots;
	public int playerCount;
	public int[] levels, timers;
	public UnitFactory allyFactory, enemyFactory;
	public int nextId;

	public UnitManager(final ObjectManager objects) {
		final int[] level = Levels.levels[HG.seed];
		this.players = new Vector();
		this.playerSlots = new Player[2];
		for (int i = 0; i < this.playerSlots.length; ++i) {
			// Each player is centred in its tile: with tileSize 16, level[2] = 3 and level[3] = 5,
			// player 2 (i = 1) gets x = 4 * 16 + 8 = 72 and y = 5 * 16 + 8 = 88.
			final Player player = new Player(i + 1, (level[2] + i) * HG.tileSize + HG.tileSize / 2, level[3] * HG.tileSize + HG.tileSize / 2);
			player.primary = UnitFactory.create(1, 1);
			player.prepare();
			this.players.addElement(player);
		}
		// Ids continue after the players, so two players make nextId 3.
		this.nextId = this.players.size() + 1;
		this.levels = new int[] { 1 };
		this.timers = new int[] { 0 };
	}

	public final void refresh() {
		for (int i = 0; i < this.players.size(); ++i) {
			((Player)this.players.elementAt(i)).prepare();
		}
	}
}
