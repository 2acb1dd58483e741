/*
 * Keeps 600 on/off flags packed 30 to an int, plus a Vector of distinct integers. Flags 150 to 549
 * come in groups of seven per level. Setting or clearing one that belongs to HG.currentLevel also
 * disables or enables the matching HG.menuItems slot.
 */
package app.save;

import java.util.Vector;

import unnamed.HG;

public final class FlagSet {
	public int[] bits;
	public Vector values;

	public FlagSet() {
		this.bits = new int[20];
		this.values = new Vector();
	}

	public final void set(final int index) {
		// Index 165 gives word 5 and bit 15. Only bits 0 to 29 are used, so the mask stays
		// positive and get can test with > 0.
		final int word = index / 30;
		final int mask = 1 << index % 30;
		this.bits[word] |= mask;
		// Index 165 maps to level (165 - 150) / 7 = 2 and slot 1.
		if (index >= 150 && index < 550 && HG.currentLevel == (index - 150) / 7) {
			HG.menuItems.slots[(index - 150) % 7].setEnabled(false);
		}
	}

	public final void clear(final int index) {
		final int word = index / 30;
		final int mask = 1 << index % 30;
		this.bits[word] &= ~mask;
		if (index >= 150 && index < 550 && HG.currentLevel == (index - 150) / 7) {
			HG.menuItems.slots[(index - 150) % 7].setEnabled(true);
		}
	}

	public final void addIfAbsent(final int value) {
		// Linear scan, so a value already present is not added a second time.
		boolean found = false;
		for (int i = 0; i < this.values.size(); ++i) {
			if (value == ((Integer)this.values.elementAt(i)).intValue()) {
				found = true;
			}
		}
		if (!found) {
			this.values.addElement(new Integer(value));
		}
	}

	public final boolean get(final int index) {
		final int word = index / 30;
		final int mask = 1 << index % 30;
		return (this.bits[word] & mask) > 0;
	}
}
