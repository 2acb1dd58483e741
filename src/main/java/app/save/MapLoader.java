package app.save;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.HG;

public final class MapLoader {
	// /h4h-<seed>.m: width, height, then a terrain byte a cell, row by row; cells the objects marked keep their value
	public static void load(final int seed) {
		try {
			final DataInputStream in = new DataInputStream(GameUtil.openResource("/h4h-" + seed + ".m"));
			final int width = in.readByte();
			final int height = in.readByte();
			final byte[][] tiles = HG.stage.tiles;
			for (int y = 0; y < height; ++y) {
				for (int x = 0; x < width; ++x) {
					final byte terrain = in.readByte();
					if (tiles[x][y] == 0) {
						tiles[x][y] = terrain;
					}
				}
			}
			in.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
