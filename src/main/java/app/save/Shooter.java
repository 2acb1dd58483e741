/*
 * A turret with a type, armed and enabled flags, a group and a reload count. prepare resizes its
 * slot array to the size of the magazine and copies the magazine in before Board picks the firing
 * slot. write and read store the four state fields in the same order.
 */
package app.save;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// a turret: fires the units of its magazine (see Rules)
public final class Shooter extends Board {
	public int type;
	public boolean armed, enabled;
	public int group;
	public UnitList magazine;
	// frames until the next shot
	public int reload;

	public Shooter(final int posX, final int posY, final int variant, final int subType, final int param, final int option, final int armed, final int mode, final int activation) {
		this.posX = posX;
		this.posY = posY;
		this.type = variant;
		this.armed = armed == 1;
		this.enabled = activation == 0;
		this.typeId = 50;
		this.period = 200;
		this.magazine = new UnitList();
	}

	public final void prepare() {
		final int count = this.magazine.units.size();
		// The array is reallocated only when the size changes. An empty magazine gives an empty
		// array, and Board.prepare then sets unitIndex to 0.
		if (this.units.length != count) {
			this.units = new Unit[count];
		}
		this.magazine.units.copyInto(this.units);
		super.prepare();
	}

	public final void write(final DataOutputStream out) throws IOException {
		out.writeBoolean(this.armed);
		out.writeBoolean(this.enabled);
		out.writeInt(this.group);
		out.writeInt(this.reload);
	}

	public final void read(final DataInputStream in) throws IOException {
		this.armed = in.readBoolean();
		this.enabled = in.readBoolean();
		this.group = in.readInt();
		this.reload = in.readInt();
	}
}
