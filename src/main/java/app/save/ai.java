/*
 * Drives a "more games" list from key=value lines in the /moregames resource, falling back to
 * application properties per key. Entries are numbered 1..gameCount, and the last becomes the
 * operator entry when an operator name exists. load sizes the text area, joins the current entry's
 * name and description, wraps them and resets scrolling; open launches the matching link;
 * showMessage reuses the same wrapping for arbitrary text.
 */
package app.save;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ai {
	public Hashtable properties;
	public int mode;
	public String title, url;
	public int gameCount;
	public boolean hookImages;
	public String visitText, backText;
	public boolean platformRequest, exitApp;
	public int current;
	// backgrounds and texts of a game, of the operator entry, and of the operator entry without a browser
	public int[] colors;
	public String[] lines;
	public int scrollDelay, scrollOffset;
	public int areaX, areaY, areaWidth, areaHeight;
	public boolean showingMessage;
	public Image logo, icons;
	public int iconWidth, iconHeight;

	public ai() {
		this.mode = -1;
		this.current = 1;
		this.colors = new int[6];
	}

	public final boolean init() {
		final InputStream in = GameUtil.openResource("/moregames");
		if (in == null) {
			return false;
		}
		final Vector lines = GameUtil.readLines(in);
		for (int i = 0; i < lines.size(); ++i) {
			final String line = (String)lines.elementAt(i);
			final int equals = line.indexOf('=');
			// A position above 0 skips lines without '=' and lines with an empty key; a repeated
			// key keeps its last value, so "a=1" then "a=2" leaves "2".
			if (equals > 0) {
				this.properties.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
		}
		return true;
	}

	public final String getProperty(final String key) {
		return (String)this.properties.get(key);
	}

	// the resource first, then the JAD
	public final String getValue(final String key) {
		final String value = this.getProperty(key);
		return value != null ? value : GameUtil.getAppProperty(key);
	}

	public static boolean isLinkValid(final String link) {
		// Only absolute http or https links pass; null fails.
		return link != null && (link.startsWith("http://") || link.startsWith("https://"));
	}

	// games are 1..n; with an operator name the entry at gameCount (n + 1) is the operator's
	private boolean isOperator(final int index) {
		return index == this.gameCount && this.getValue("moregames.operator.name") != null;
	}

	public final Object getEntry(final int index) {
		// Indexes outside 1..gameCount, such as 0, yield null.
		if (index < 1 || index > this.gameCount) {
			return null;
		}
		if (this.isOperator(index)) {
			return this.getValue("moregames.operator.name");
		}
		// With hookImages set, a game whose link is missing or not http(s) yields null.
		if (this.hookImages && !isLinkValid(this.getValue("moregames.game." + index + ".link"))) {
			return null;
		}
		return this.getValue("moregames.game." + index + ".name");
	}

	public final void load() {
		if (this.icons == null) {
			// no icon strip: the soft keys are the visit and back texts in font 1 along the bottom
			this.iconWidth = GameUtil.screenWidth;
			this.iconHeight = GameUtil.fontHeight(1);
		}
		this.areaX = 5;
		this.areaY = 5;
		this.areaWidth = GameUtil.screenWidth - 10;
		// The area is inset 5 px on every side and stops above the soft-key row: a 176x208 screen
		// with iconHeight 20 gives 166 wide by 178 high.
		this.areaHeight = GameUtil.screenHeight - this.iconHeight - 10;
		String text = (String)this.getEntry(this.current);
		final String desc = this.getValue(this.isOperator(this.current) ? "moregames.operator.desc" : "moregames.game." + this.current + ".desc");
		// The description goes on its own line under the name; with no name, text stays null even
		// if a description exists.
		if (text != null && desc != null) {
			text += "\n" + desc;
		}
		this.lines = GameUtil.wrap(text, this.areaWidth);
		this.scrollOffset = 0;
		this.scrollDelay = 1500;
	}

	public final void open(final int index) {
		// The same operator test as load, so the last index opens the operator link.
		GameUtil.openUrl(this.getValue(this.isOperator(index) ? "moregames.operator.link" : "moregames.game." + index + ".link"));
	}

	public final void showMessage(final String text) {
		this.showingMessage = true;
		this.lines = GameUtil.wrap(text, this.areaWidth);
		this.scrollOffset = 0;
		this.scrollDelay = 1500;
	}
}
