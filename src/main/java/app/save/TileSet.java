package app.save;

public final class TileSet {
	// each row: a recipe id, then the item ids of its ingredients
	public static final int[][] layout = {
		{ 1, 3, 4 },
		{ 2, 3, 3, 5 },
		{ 3, 4, 6 }
	};
}
