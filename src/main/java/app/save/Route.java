/*
 * A plain pair of a tile and a pos value, as Spawner reads them.
 */
package app.save;

public final class Route {
	public int tile;
	public int pos;

	public Route(final int tile, final int pos) {
		this.tile = tile;
		this.pos = pos;
	}
}
