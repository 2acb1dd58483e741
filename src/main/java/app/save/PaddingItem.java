/*
 * A blank menu item of fixed height, given directly or as top plus bottom.
 */
package app.save;

import javax.microedition.lcdui.Graphics;

public class PaddingItem extends MenuItem {
	public PaddingItem(final byte top, final byte bottom) {
		this.height = top + bottom;
	}

	public PaddingItem(final int height) {
		this.height = height;
	}

	public void measure() {
		// the height is fixed
	}

	public void paint(final Graphics g) {
		// empty space
	}
}
