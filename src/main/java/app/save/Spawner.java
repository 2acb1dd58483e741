package app.save;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Spawner {
	public Vector spawns;

	public Spawner() {
		this.spawns = new Vector();
	}

	// count, then per point: type, its params, 1 and the route's tile and pos, or -1 without a route
	public final void read(final DataInputStream in) throws IOException {
		final int size = in.readInt();
		final Vector spawns = new Vector();
		for (int i = 0; i < size; ++i) {
			final int type = in.readInt();
			final int[] params = new int[SpawnPoint.PARAM_COUNT];
			for (int param = 0; param < params.length; ++param) {
				params[param] = in.readInt();
			}
			Route route = null;
			if (in.readByte() == 1) {
				route = new Route(in.readInt(), in.readInt());
			}
			spawns.addElement(new SpawnPoint(type, params, route));
		}
		this.spawns = spawns;
	}
}
