package app.save;

// the drawn tiles, [x][y]: a frame of sprite 20 each (0 ground, 1 rock, 2 road, 3 water)
public final class TileMap {
	public byte[][] tiles;

	public TileMap(final Stage stage) {
		this.tiles = new byte[stage.width][stage.height];
		for (int x = 0; x < stage.width; ++x) {
			for (int y = 0; y < stage.height; ++y) {
				this.tiles[x][y] = -1;
			}
		}
	}

	public final void setTile(final int x, final int y, final byte tile) {
		this.tiles[x][y] = tile;
	}

	// cells no tile object set are plain ground
	public final void init() {
		for (int x = 0; x < this.tiles.length; ++x) {
			for (int y = 0; y < this.tiles[x].length; ++y) {
				if (this.tiles[x][y] < 0) {
					this.tiles[x][y] = 0;
				}
			}
		}
	}
}
