/*
 * Holds a vector of GameEntry items; read replaces the whole vector with entries decoded from a
 * stream.
 */
package app.save;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EntryList {
	public Vector items;

	public EntryList() {
		this.items = new Vector();
	}

	// count, then per entry: id, count, active byte
	public final void read(final DataInputStream in) throws IOException {
		final int size = in.readInt();
		final Vector items = new Vector();
		for (int i = 0; i < size; ++i) {
			final GameEntry entry = new GameEntry(in.readInt());
			entry.count = in.readInt();
			entry.active = in.readByte() == 1;
			items.addElement(entry);
		}
		// The vector is swapped in only after the loop, so a read that throws part way leaves the
		// old items in place.
		this.items = items;
	}
}
