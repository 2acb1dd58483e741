package app.save;

// the level's grid of terrain codes, [x][y]: 0 free ground, 1 rock, 2 under a building, 72 a small building's tile
public final class Stage {
	public byte[][] tiles;
	public int width, height;
	public UnitList unitList;

	public Stage(final int seed, final Profile profile, final Audio audio) {
		this.width = Levels.levels[seed][0];
		this.height = Levels.levels[seed][1];
		this.tiles = new byte[this.width][this.height];
		this.unitList = new UnitList();
	}

	public final void markArea(final int x, final int y, final int w, final int h, final boolean occupied) {
		final byte code = (byte)(occupied ? 2 : 0);
		for (int tileX = Math.max(0, x); tileX < Math.min(this.width, x + w); ++tileX) {
			for (int tileY = Math.max(0, y); tileY < Math.min(this.height, y + h); ++tileY) {
				this.tiles[tileX][tileY] = code;
			}
		}
	}
}
