package app.save;

import java.util.Vector;

// the catalog screen's entries: the game's buildings and units
public final class Catalog {
	// id (the base sprite id of what it describes), name text id, description text id
	private static final int[][] table = {
		{ 30, 300, 301 },
		{ 50, 302, 303 },
		{ 60, 304, 305 }
	};

	public Vector entries;

	public Catalog() {
		this.entries = new Vector();
		for (int i = 0; i < table.length; ++i) {
			final GameEntry entry = new GameEntry(table[i][0]);
			entry.nameId = table[i][1];
			entry.descriptionId = table[i][2];
			this.entries.addElement(entry);
		}
	}
}
