package app.save;

// the in-game menu (screen 19) of the current level: its seven items stay, so that the flags that grey them hold
public final class InGameMenu extends MenuPanel {
	public MenuItem[] slots;

	public InGameMenu() {
		super(19);
		this.slots = this.items;
	}
}
