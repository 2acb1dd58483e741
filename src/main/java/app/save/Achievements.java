package app.save;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// the record of a level: which level it is and how many buildings it was built with
public final class Achievements {
	public int level;
	public int buildings;

	public final void write(final DataOutputStream out) throws IOException {
		out.writeInt(this.level);
		out.writeInt(this.buildings);
	}

	public final void read(final DataInputStream in) throws IOException {
		this.level = in.readInt();
		this.buildings = in.readInt();
	}

	// a new level counts its buildings; a loaded one keeps the count its save holds
	public final void load(final ObjectManager objects, final int level, final boolean fresh) {
		this.level = level;
		if (fresh) {
			this.buildings = objects.towers.size();
		}
	}
}
