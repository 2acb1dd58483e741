/*
 * A vector of units with add and an equals-based contains.
 */
package app.save;

import java.util.Vector;

public final class UnitList {
	public Vector units;

	public UnitList() {
		this.units = new Vector();
	}

	public final void add(final Unit unit) {
		this.units.addElement(unit);
	}

	public final boolean contains(final Unit unit) {
		return this.units.contains(unit);
	}
}
