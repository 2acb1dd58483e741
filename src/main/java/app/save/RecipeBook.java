/*
 * Holds a vector of recipes, empty at construction.
 */
package app.save;

import java.util.Vector;

public final class RecipeBook {
	public Vector recipes;

	public RecipeBook() {
		this.recipes = new Vector();
	}
}
