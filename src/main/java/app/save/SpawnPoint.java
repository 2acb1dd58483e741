package app.save;

public final class SpawnPoint {
	// params: tile x, tile y, delay in ms, count
	public static final int PARAM_COUNT = 4;

	public int type;
	public int[] params;
	public Route route;

	public SpawnPoint(final int type, final int[] params, final Route route) {
		this.type = type;
		this.params = params;
		this.route = route;
	}
}
