/*
 * Single-frame actor built from images 10 and 11. The int constructor swaps in imageId's image.
 */
package app.save;

public final class PlayerActor extends Actor {
	public PlayerActor() {
		this.frameCount = 1;
		this.frameDelay = 1;
		this.setup((byte)1, GameUtil.loadImage(10), GameUtil.loadImage(11));
	}

	public PlayerActor(final int imageId) {
		this();
		this.image = GameUtil.getImage(imageId);
	}
}
