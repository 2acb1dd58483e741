package app.save;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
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
		try {
			final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			final StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				if (c == '\n' || c == -1) {
					final String text = line.toString().trim();
					final int equals = text.indexOf('=');
					if (equals > 0) {
						this.properties.put(text.substring(0, equals).trim(), text.substring(equals + 1).trim());
					}
					line.setLength(0);
				} else {
					line.append((char)c);
				}
			} while (c != -1);
			reader.close();
		}
		catch (Exception ex) {}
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
		return link != null && (link.startsWith("http://") || link.startsWith("https://"));
	}

	// games are 1..n; with an operator name the entry at gameCount (n + 1) is the operator's
	private boolean isOperator(final int index) {
		return index == this.gameCount && this.getValue("moregames.operator.name") != null;
	}

	public final Object getEntry(final int index) {
		if (index < 1 || index > this.gameCount) {
			return null;
		}
		if (this.isOperator(index)) {
			return this.getValue("moregames.operator.name");
		}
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
		this.areaHeight = GameUtil.screenHeight - this.iconHeight - 10;
		String text = (String)this.getEntry(this.current);
		final String desc = this.getValue(this.isOperator(this.current) ? "moregames.operator.desc" : "moregames.game." + this.current + ".desc");
		if (text != null && desc != null) {
			text += "\n" + desc;
		}
		this.lines = this.wrap(text);
		this.scrollOffset = 0;
		this.scrollDelay = 1500;
	}

	public final void open(final int index) {
		GameUtil.openUrl(this.getValue(this.isOperator(index) ? "moregames.operator.link" : "moregames.game." + index + ".link"));
	}

	public final void showMessage(final String text) {
		this.showingMessage = true;
		this.lines = this.wrap(text);
		this.scrollOffset = 0;
		this.scrollDelay = 1500;
	}

	// rows of the text that fit areaWidth in font 1, breaking at spaces and at '\n'; a word wider than the area keeps a row of its own; no text gives no rows
	private String[] wrap(final String text) {
		final Vector rows = new Vector();
		if (text != null) {
			final Font font = GameUtil.getFont(1);
			int start = 0;
			while (start <= text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				String row = "";
				int from = start;
				while (from < end) {
					int space = text.indexOf(' ', from);
					if (space < 0 || space > end) {
						space = end;
					}
					final String word = text.substring(from, space);
					from = space + 1;
					if (word.length() == 0) {
						continue;
					}
					final String joined = row.length() == 0 ? word : row + " " + word;
					if (row.length() > 0 && GameUtil.stringWidth(joined, font) > this.areaWidth) {
						rows.addElement(row);
						row = word;
					} else {
						row = joined;
					}
				}
				rows.addElement(row);
				start = end + 1;
			}
		}
		final String[] result = new String[rows.size()];
		rows.copyInto(result);
		return result;
	}
}
