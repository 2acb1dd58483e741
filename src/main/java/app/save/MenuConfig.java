/*
 * Reads up to five menu items from application properties into a static Hashtable and turns them
 * into MenuEntry objects on the MenuPanel given to load. Icons are loaded as images at read time.
 * The getters look items up by index in that table.
 */
package app.save;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.HG;

public final class MenuConfig {
	private static Hashtable properties;
	private static int itemCount = 0;
	private static MenuPanel menu;

	public static void load(final MenuPanel menuPanel) {
		MenuConfig.menu = menuPanel;
		// Properties are read only on the first call, but every call adds the entries to the given
		// panel.
		if (MenuConfig.properties == null) {
			properties = new Hashtable();
			itemCount = loadItems();
		}
		addItemsToMenu();
	}

	private static int loadItems() {
		int count;
		for (count = 0; count < 5; ++count) {
			final String itemName = HG.midlet.getAppProperty("menu-item-" + count + "-name");
			final String itemLink = HG.midlet.getAppProperty("menu-item-" + count + "-link");
			// Reading stops at the first index that lacks a name or a link, so any item after a
			// gap is never loaded. The returned count is the number of complete items.
			if (itemName == null || itemLink == null) {
				break;
			}
			properties.put("menu-item-" + count + "-name", itemName);
			properties.put("menu-item-" + count + "-link", itemLink);
			final String itemPriority;
			if ((itemPriority = HG.midlet.getAppProperty("menu-item-" + count + "-prio")) != null) {
				properties.put("menu-item-" + count + "-prio", itemPriority);
			}
			final String iconPath;
			if ((iconPath = HG.midlet.getAppProperty("menu-item-" + count + "-icon")) != null) {
				// An icon that fails to load is left out of the table, so hasIcon reports false
				// for it.
				try {
					final Image image = Image.createImage("/" + iconPath);
					properties.put("menu-item-" + count + "-icon", image);
				}
				catch (Exception ex) {}
			}
		}
		return count;
	}

	private static void addItemsToMenu() {
		if (menu == null) {
			return;
		}
		// Walks from the last item down to item 0. Items with a priority are inserted at that
		// position, and the rest are appended.
		for (int i = itemCount; --i >= 0; ) {
			if (getPriority(i) != -1) {
				menu.insertItem(new MenuEntry(getItemId(i), i, hasIcon(i)), getPriority(i));
			}
			else {
				menu.addItem(new MenuEntry(getItemId(i), i, hasIcon(i)));
			}
		}
	}

	public static String getLink(final int i) {
		return (String)properties.get("menu-item-" + i + "-link");
	}

	private static int getItemId(final int i) {
		// The name property must hold an integer. Any other text makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf((String)properties.get("menu-item-" + i + "-name")).intValue();
	}

	private static boolean hasIcon(final int i) {
		return properties.containsKey("menu-item-" + i + "-icon");
	}

	public static Image getIcon(final int i) {
		if (properties.containsKey("menu-item-" + i + "-icon")) {
			return (Image)properties.get("menu-item-" + i + "-icon");
		}
		return null;
	}

	private static int getPriority(final int i) {
		if (properties.containsKey("menu-item-" + i + "-prio")) {
			return Integer.valueOf((String)properties.get("menu-item-" + i + "-prio"));
		}
		// -1 marks a missing priority, so a stored priority of -1 is also appended.
		return -1;
	}
}
