/*
 * A menu item that shows one image, loaded by id, at the top of its box. mode 1 aligns it left,
 * mode 2 right, and any other value centres it.
 */
package app.save;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends MenuItem {
	public Image image;
	public int mode;

	// mode 0 centred, 1 left, 2 right
	public ImageItem(final int image, final int mode) {
		this.image = GameUtil.getImage(image);
		this.mode = mode;
	}

	public void measure() {
		// A missing image gives height 0 and paint draws nothing; otherwise 4 pixels are added
		// below the image.
		this.height = this.image == null ? 0 : this.image.getHeight() + 4;
	}

	public void paint(final Graphics g) {
		if (this.image == null) {
			return;
		}
		if (this.mode == 1) {
			g.drawImage(this.image, MenuPanel.clipX, MenuPanel.clipY, Graphics.TOP | Graphics.LEFT);
		} else if (this.mode == 2) {
			g.drawImage(this.image, MenuPanel.clipX + MenuPanel.clipWidth, MenuPanel.clipY, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawImage(this.image, MenuPanel.clipX + MenuPanel.clipWidth / 2, MenuPanel.clipY, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
