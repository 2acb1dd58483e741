/*
 * Coin pickup: type 1, sprite 90, placed where its source stands.
 */
package app.save;

public final class CoinPickup extends Pickup {
	public CoinPickup(final int height, final int amount, final Entity source) {
		super((byte)1, 90, height, amount, source);
	}
}
