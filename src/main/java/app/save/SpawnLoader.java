package app.save;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.HG;

public final class SpawnLoader {
	// /h4h-<seed>.s holds the spawn points in the format a save slot holds them
	public static void load(final Spawner spawner) {
		try {
			final DataInputStream in = new DataInputStream(GameUtil.openResource("/h4h-" + HG.seed + ".s"));
			spawner.read(in);
			in.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
