/*
 * A recipe id with the index of its row in TileSet.layout and a vector of Ingredient objects.
 */
package app.save;

import java.util.Vector;

public final class Recipe {
	public int id;
	public int layoutIndex;
	public Vector ingredients;

	public Recipe(final int id, final int layoutIndex) {
		this.id = id;
		this.layoutIndex = layoutIndex;
		this.ingredients = new Vector();
	}

	public final void addIngredient(final int itemId) {
		this.ingredients.addElement(new Ingredient(itemId));
	}

	// back to the ingredients its layout row lists after the recipe id
	public final void reset() {
		this.ingredients.removeAllElements();
		final int[] row = TileSet.layout[this.layoutIndex];
		// The loop starts at 1 because element 0 of a row is the recipe id; row { 2, 3, 3, 5 }
		// yields ingredients 3, 3 and 5.
		for (int i = 1; i < row.length; ++i) {
			this.addIngredient(row[i]);
		}
	}
}
