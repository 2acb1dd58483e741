package app.save;

// one row a level (row 0 unused): width, height in tiles, start tile x, y of the party
public final class Levels {
	public static final int[][] levels = {
		{ 0, 0, 0, 0 },
		{ 20, 16, 3, 12 }
	};
}
