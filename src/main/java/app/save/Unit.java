/*
 * The base of all units: combat stats and an abstract copy. write stores only the type id and the
 * level.
 */
package app.save;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Unit {
	public int typeId, level;
	public int hp, armor, height, category;
	public int reloadTicks, sight, delay, multiplier, charges;
	public boolean flagged;

	// game frames (75 ms each) in ms, rounded up
	public static int toTicks(final int ms) {
		// Example: 150 ms gives (150 + 74) / 75 = 2 ticks, and 151 ms gives 3.
		return (ms + 74) / 75;
	}

	public abstract Unit copy();

	public final void write(final DataOutputStream out) throws IOException {
		out.writeInt(this.typeId);
		out.writeInt(this.level);
	}
}
