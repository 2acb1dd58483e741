package app.save;

// a selectable item that uses left and right itself: the menu shows no "select" soft key for it
public abstract class FocusItem extends MenuItem {
	public FocusItem() {
		this.selectable = true;
	}
}
