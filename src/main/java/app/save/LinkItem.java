package app.save;

// the "more games" item: activation runs the command with label 0
public class LinkItem extends CommandItem {
	public LinkItem(final String title, final int command) {
		super(title, command, 0);
	}
}
