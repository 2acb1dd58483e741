package app.save;

import javax.microedition.lcdui.Graphics;

public abstract class MenuItem {
	public MenuPanel parent;
	public int height;
	public boolean selectable;
	public boolean enabled = true;

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	// sets height for parent.innerWidth
	public abstract void measure();

	// MenuPanel.clipX, clipY, clipWidth, clipHeight and midY hold the item's box
	public abstract void paint(Graphics g);

	public boolean activate() {
		return false;
	}

	// 2 up, 5 down, 3 left, 4 right, 6 fire, 7 left soft key, 8 right soft key
	public boolean handleKey(final int action) {
		return false;
	}
}
