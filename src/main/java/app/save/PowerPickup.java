/*
 * Power pickup: type 2, sprite 92, placed where its source stands.
 */
package app.save;

public final class PowerPickup extends Pickup {
	public PowerPickup(final int height, final int amount, final Entity source) {
		super((byte)2, 92, height, amount, source);
	}
}
