/*
 * An animated menu item. measure sizes it to the taller of its two images, and paint draws the
 * current frame of a horizontal strip centred at the top of the item's box. An optional still
 * overlay is drawn under or over that frame, depending on mode.
 */
package app.save;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// an animated picture: the frames of image lie side by side
public class Actor extends MenuItem {
	/**
	 * frameCount is the number of equal-width frames across image, and frameDelay is the
	 * milliseconds each frame shows; both must be above zero whenever image is set, or paint
	 * divides by zero.
	 */
	public int frameCount, frameDelay;
	public Image image;
	public Image overlay;
	// 1 draws overlay over image, 0 under it
	public byte mode;

	public void setup(final byte mode, final Image image, final Image overlay) {
		this.mode = mode;
		this.image = image;
		this.overlay = overlay;
	}

	public void measure() {
		final int imageHeight = this.image != null ? this.image.getHeight() : 0;
		final int overlayHeight = this.overlay != null ? this.overlay.getHeight() : 0;
		// The height is the taller image plus 4 pixels, and is 4 when neither image is set.
		this.height = (imageHeight > overlayHeight ? imageHeight : overlayHeight) + 4;
	}

	public void paint(final Graphics g) {
		final int x = MenuPanel.clipX + MenuPanel.clipWidth / 2;
		final int y = MenuPanel.clipY;
		if (this.overlay != null && this.mode == 0) {
			g.drawImage(this.overlay, x, y, Graphics.TOP | Graphics.HCENTER);
		}
		if (this.image != null) {
			final int width = this.image.getWidth() / this.frameCount;
			// The frame comes from wall-clock time, so every Actor with the same timing shows the
			// same frame. Example: with delay 100 and 4 frames, time 1250 gives 12 % 4 = frame 0.
			final int frame = (int)(System.currentTimeMillis() / this.frameDelay % this.frameCount);
			g.drawRegion(this.image, frame * width, 0, width, this.image.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.HCENTER);
		}
		if (this.overlay != null && this.mode == 1) {
			g.drawImage(this.overlay, x, y, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
