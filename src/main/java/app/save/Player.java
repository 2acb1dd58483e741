/*
 * A player character with an id and base sprite 60. write and read use the same order: position,
 * credits, each upgrade's flag and level, then the primary and the secondary unit. Each unit is a
 * presence byte followed by its type id and level. Reading rebuilds units from just those two
 * numbers.
 */
package app.save;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Player extends PlayerCharacter {
	public int id;

	public Player(final int id, final int posX, final int posY) {
		super(posX, posY, 60);
		this.id = id;
	}

	// position, credits, upgrades, then each unit as 1 and the unit, or 0 without one
	public final void write(final DataOutputStream out) throws IOException {
		out.writeInt(this.posX);
		out.writeInt(this.posY);
		out.writeInt(this.credits);
		for (int i = 0; i < this.upgrades.length; ++i) {
			out.writeBoolean(this.upgrades[i]);
			out.writeInt(this.upgradeLevels[i]);
		}
		writeUnit(out, this.primary);
		writeUnit(out, this.secondary);
	}

	public final void read(final DataInputStream in) throws IOException {
		this.posX = in.readInt();
		this.posY = in.readInt();
		this.credits = in.readInt();
		for (int i = 0; i < this.upgrades.length; ++i) {
			this.upgrades[i] = in.readBoolean();
			this.upgradeLevels[i] = in.readInt();
		}
		this.primary = readUnit(in);
		this.secondary = readUnit(in);
	}

	private static void writeUnit(final DataOutputStream out, final Unit unit) throws IOException {
		if (unit == null) {
			out.writeByte(0);
			return;
		}
		out.writeByte(1);
		unit.write(out);
	}

	private static Unit readUnit(final DataInputStream in) throws IOException {
		if (in.readByte() == 0) {
			return null;
		}
		// Arguments are evaluated left to right, so the first int read is the type id and the
		// second the level, matching Unit.write.
		return UnitFactory.create(in.readInt(), in.readInt());
	}
}
