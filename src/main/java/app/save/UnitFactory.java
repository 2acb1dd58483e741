/*
 * Collects units in a vector and is tied to an object manager or a unit manager, depending on
 * which constructor is used. The static create builds a unit from a type id and a level.
 */
package app.save;

import java.util.Vector;

// units made for a side (ally, enemy) of an owner
public final class UnitFactory {
	public boolean ally, enemy;
	public ObjectManager objects;
	public UnitManager manager;
	public Vector units;

	public UnitFactory(final boolean ally, final boolean enemy, final ObjectManager objects) {
		this.ally = ally;
		this.enemy = enemy;
		this.objects = objects;
		this.units = new Vector();
	}

	public UnitFactory(final boolean ally, final boolean enemy, final UnitManager manager) {
		this.ally = ally;
		this.enemy = enemy;
		this.manager = manager;
		this.units = new Vector();
	}

	public final void add(final Unit unit) {
		this.units.addElement(unit);
	}

	public static Unit create(final int typeId, final int level) {
		// Returns a new UnitTemplate whatever the type, independent of any factory instance.
		return new UnitTemplate(typeId, level);
	}
}
