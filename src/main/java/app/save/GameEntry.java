/*
 * A plain record: an id, a count, an active flag and two text ids.
 */
package app.save;

public final class GameEntry {
	public int id;
	public int count;
	public boolean active;
	public int nameId;
	public int descriptionId;

	public GameEntry(final int id) {
		this.id = id;
	}
}
