package app.save;

// one row a unit, columns as UnitTemplate reads them
public final class UnitData {
	/**
	 * Columns are read by position; inserting one shifts every later read. Row 20's 1200 ms
	 * becomes 16 frames of 75 ms.
	 */
	public static final int[][] table = {
		// typeId, height, hp, armor, category, reload ms, sight, range (tenths of a tile), maxCritical, minCritical (critical % near and far), minDamage, maxDamage, baseValue, kind, interval, upgradeCount, capValue, tier, mode
		// 1 sidearm: the players' own unit
		{ 1, 8, 40, 0, 0, 1000, 4, 40, 20, 5, 5, 8, 10, 0, 0, 1, 10, 1, 0 },
		// 10 bolt: the shooter's magazine, a kind-91 shot that always hits
		{ 10, 12, 60, 2, 0, 1500, 6, 50, 30, 10, 10, 15, 20, 91, 0, 1, 20, 1, 0 },
		// 20 guard: the big building's unit
		{ 20, 10, 120, 4, 0, 1200, 5, 30, 25, 5, 8, 12, 30, 10, 0, 2, 40, 1, 0 },
		// 21 recruit: queued at the big building
		{ 21, 10, 80, 1, 0, 1000, 4, 20, 15, 5, 4, 7, 15, 10, 0, 1, 15, 1, 0 },
		// 30 watchman: the small building's unit
		{ 30, 10, 70, 2, 0, 1300, 7, 40, 20, 5, 6, 9, 20, 11, 0, 1, 20, 1, 0 }
	};
}
