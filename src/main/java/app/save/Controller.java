/*
 * Keeps the player's cursor in tiles, starting on the first player's tile. Each direction key
 * moves it one tile, clamped to the stage. Fire stores in marked what findTowerAt returns for the
 * centre of the cursor tile, and the renderer outlines that building.
 */
package app.save;

import unnamed.HG;

// the player's cursor, in tiles; fire marks the building under it
public final class Controller {
	public int cursorX, cursorY;
	public Entity marked;

	public Controller(final Thread clock, final UnitManager units) {
		final Player leader = (Player)units.players.elementAt(0);
		this.cursorX = leader.posX / HG.tileSize;
		this.cursorY = leader.posY / HG.tileSize;
	}

	public final void handleKey(final int action) {
		switch (action) {
			case 2:
				this.cursorY = Math.max(0, this.cursorY - 1);
				break;
			case 5:
				this.cursorY = Math.min(HG.stage.height - 1, this.cursorY + 1);
				break;
			case 3:
				this.cursorX = Math.max(0, this.cursorX - 1);
				break;
			case 4:
				this.cursorX = Math.min(HG.stage.width - 1, this.cursorX + 1);
				break;
			case 6:
				this.marked = HG.objects.findTowerAt(this.cursorX * HG.tileSize + HG.tileSize / 2, this.cursorY * HG.tileSize + HG.tileSize / 2);
				break;
		}
	}
}
