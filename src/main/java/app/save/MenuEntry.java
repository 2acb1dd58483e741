/*
 * A menu row whose text comes from a text id. Activating it opens the link MenuConfig gives for
 * its index instead of running a command. When hasIcon is set, the row draws MenuConfig's icon at
 * the left and grows to fit it.
 */
package app.save;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// an operator item from the JAD (menu-item-N-*)
public class MenuEntry extends CommandItem {
	public int index;
	public boolean hasIcon;

	public MenuEntry(final int textId, final int index, final boolean hasIcon) {
		super(GameUtil.getText(textId), 0, 0);
		this.index = index;
		this.hasIcon = hasIcon;
	}

	public boolean activate() {
		if (!this.enabled) {
			return false;
		}
		GameUtil.openUrl(MenuConfig.getLink(this.index));
		return true;
	}

	public void measure() {
		super.measure();
		final Image icon = this.hasIcon ? MenuConfig.getIcon(this.index) : null;
		// Example: a 30-pixel icon in a shorter row sets the height to 34.
		if (icon != null && icon.getHeight() + 4 > this.height) {
			this.height = icon.getHeight() + 4;
		}
	}

	public void paint(final Graphics g) {
		// the icon first: a selected item's text resets the clip
		final Image icon = this.hasIcon ? MenuConfig.getIcon(this.index) : null;
		if (icon != null) {
			g.drawImage(icon, MenuPanel.clipX + 2, MenuPanel.midY, Graphics.LEFT | Graphics.VCENTER);
		}
		super.paint(g);
	}
}
