/*
 * A fixed-height menu item filled with one colour packed from three bytes.
 */
package app.save;

import javax.microedition.lcdui.Graphics;

public class RgbItem extends MenuItem {
	public int color;

	public RgbItem(final int height, final byte red, final byte green, final byte blue) {
		this.height = height;
		// Masking with 0xFF reads each byte unsigned, so (byte)-1 gives 255.
		this.color = (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
	}

	public void measure() {
		// the height is fixed
	}

	public void paint(final Graphics g) {
		g.setColor(this.color);
		g.fillRect(MenuPanel.clipX, MenuPanel.clipY, MenuPanel.clipWidth, this.height);
	}
}
