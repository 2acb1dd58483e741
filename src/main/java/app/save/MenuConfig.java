package app.save;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.HG;

public final class MenuConfig {
	private static Hashtable properties;
	private static int itemCount = 0;
	private static MenuPanel listener;

	public static void load(final MenuPanel menuPanel) {
		MenuConfig.listener = menuPanel;
		if (MenuConfig.properties == null) {
			properties = new Hashtable();
			itemCount = loadItems();
		}
		addItemsToListener();
	}

	private static int loadItems() {
		int thisItemCount;
		for (thisItemCount = 0; thisItemCount < 5; ++thisItemCount) {
			final String itemName = HG.midlet.getAppProperty("menu-item-" + thisItemCount + "-name");
			final String itemLink = HG.midlet.getAppProperty("menu-item-" + thisItemCount + "-link");
			if (itemName == null || itemLink == null) {
				break;
			}
			properties.put("menu-item-" + thisItemCount + "-name", itemName);
			properties.put("menu-item-" + thisItemCount + "-link", itemLink);
			final String itemPriority;
			if ((itemPriority = HG.midlet.getAppProperty("menu-item-" + thisItemCount + "-prio")) != null) {
				properties.put("menu-item-" + thisItemCount + "-prio", itemPriority);
			}
			final String iconPath;
			if ((iconPath = HG.midlet.getAppProperty("menu-item-" + thisItemCount + "-icon")) != null) {
				try {
					final Image image = Image.createImage("/" + iconPath);
					properties.put("menu-item-" + thisItemCount + "-icon", image);
				}
				catch (Exception ex) {}
			}
		}
		return thisItemCount;
	}

	private static void addItemsToListener() {
		if (listener == null) {
			return;
		}
		for (int i = itemCount; --i >= 0; ) {
			if (getPriority(i) != -1) {
				listener.insertItem(new MenuEntry(getItemId(i), i, hasIcon(i)), getPriority(i));
			}
			else {
				listener.addItem(new MenuEntry(getItemId(i), i, hasIcon(i)));
			}
		}
	}

	public static String getLink(final int i) {
		return (String)properties.get("menu-item-" + i + "-link");
	}

	private static int getItemId(final int i) {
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
		return -1;
	}
}
