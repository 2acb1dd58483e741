/*
 * Holds a single public item id, set once at construction.
 */
package app.save;

public final class Ingredient {
	public int itemId;

	public Ingredient(final int itemId) {
		this.itemId = itemId;
	}
}
