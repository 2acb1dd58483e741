/*
 * Holds a Stage reference, which init sets.
 */
package app.save;

public final class Director {
	public Stage stage;

	public final void init(final Stage stage) {
		this.stage = stage;
	}
}
