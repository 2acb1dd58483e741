/*
 * Holds a vector of score entries, empty at construction.
 */
package app.save;

import java.util.Vector;

public final class ScoreBoard {
	public Vector entries;

	public ScoreBoard() {
		this.entries = new Vector();
	}
}
