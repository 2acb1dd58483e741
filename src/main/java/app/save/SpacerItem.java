/*
 * A fixed-height menu item that draws a one-pixel line across its box at the vertical middle, in
 * colour 20.
 */
package app.save;

import javax.microedition.lcdui.Graphics;

public class SpacerItem extends MenuItem {
	public SpacerItem(final int size) {
		this.height = size;
	}

	public void measure() {
		// the height is fixed
	}

	public void paint(final Graphics g) {
		g.setColor(GameUtil.getColor(20));
		g.drawLine(MenuPanel.clipX, MenuPanel.midY, MenuPanel.clipX + MenuPanel.clipWidth - 1, MenuPanel.midY);
	}
}
