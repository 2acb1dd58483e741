/*
 * A selectable menu row with text and an optional icon. It runs a game command with label as the
 * argument, or, after setTarget, opens another screen of its parent panel. While disabled,
 * activate does nothing and returns false. The row is one line of font 1 plus 6 pixels high, and
 * paint colours it by disabled, selected or normal state.
 */
package app.save;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class CommandItem extends MenuItem {
	public int command, label;
	public boolean useCommand;
	public String text;
	public int icon;
	public int screen, sub;

	public CommandItem(final int command, final int icon, final int label) {
		// The text is looked up from label, so here label is both the text id and the argument
		// passed with the command.
		this(GameUtil.getText(label), command, label);
		this.icon = icon;
	}

	// label is the save slot for the save/load rows
	public CommandItem(final String text, final int command, final int label) {
		this.text = text;
		this.command = command;
		this.label = label;
		this.useCommand = true;
		this.selectable = true;
	}

	public void setTarget(final int screen, final int sub) {
		this.screen = screen;
		this.sub = sub;
		// Once a target is set, activation opens the screen instead of running the command.
		this.useCommand = false;
	}

	public boolean activate() {
		if (!this.enabled) {
			return false;
		}
		if (this.useCommand) {
			HG.executeCommand(this.command, this.label);
		} else {
			this.parent.open(this.screen, this.sub);
		}
		return true;
	}

	public void measure() {
		this.height = GameUtil.fontHeight(1) + 6;
	}

	public void paint(final Graphics g) {
		final boolean selected = this.parent.getSelectedItem() == this;
		if (this.icon > 0) {
			GameUtil.drawSpriteFrame(g, MenuPanel.clipX + 2, MenuPanel.midY, 1, this.icon, Graphics.LEFT | Graphics.VCENTER);
		}
		// style 1 draws the outline in color and the text in altColor
		if (!this.enabled) {
			this.parent.drawText(g, this.text, 0, Graphics.HCENTER | Graphics.VCENTER, 0, GameUtil.getColor(13), GameUtil.getColor(0), selected);
		} else if (selected) {
			this.parent.drawText(g, this.text, 0, Graphics.HCENTER | Graphics.VCENTER, 1, GameUtil.getColor(0), GameUtil.getColor(4), selected);
		} else {
			this.parent.drawText(g, this.text, 0, Graphics.HCENTER | Graphics.VCENTER, 0, GameUtil.getColor(11), GameUtil.getColor(0), selected);
		}
	}
}
