package app.save;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends MenuItem {
	public String text;
	public String[] lines;
	public byte align, style;
	public int color, altColor;

	public TextItem(final int textId, final byte align, final byte style) {
		this.text = GameUtil.getText(textId);
		this.align = align;
		this.style = style;
		// style 1 outlines in color around altColor: text 11 on outline 0 either way
		if (style == 1) {
			this.color = GameUtil.getColor(0);
			this.altColor = GameUtil.getColor(11);
		} else {
			this.color = GameUtil.getColor(11);
			this.altColor = GameUtil.getColor(0);
		}
	}

	public TextItem(final String text) {
		this.text = text;
		this.align = 1;
		this.color = GameUtil.getColor(11);
		this.altColor = GameUtil.getColor(0);
	}

	public void setStyle(final byte style, final int color, final int altColor) {
		this.style = style;
		this.color = color;
		this.altColor = altColor;
	}

	public void measure() {
		final Font font = GameUtil.getFont(1);
		final int width = this.parent.innerWidth;
		final String text = this.text;
		final Vector found = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = "";
			int from = start;
			while (from < end) {
				int to = text.indexOf(' ', from);
				if (to < 0 || to > end) {
					to = end;
				}
				String word = text.substring(from, to);
				from = to + 1;
				if (word.length() == 0) {
					continue;
				}
				final String joined = line.length() == 0 ? word : line + " " + word;
				if (GameUtil.stringWidth(joined, font) <= width) {
					line = joined;
					continue;
				}
				if (line.length() > 0) {
					found.addElement(line);
				}
				// a word wider than the box is cut where it stops fitting
				while (word.length() > 1 && GameUtil.stringWidth(word, font) > width) {
					int cut = word.length() - 1;
					while (cut > 1 && font.substringWidth(word, 0, cut) > width) {
						--cut;
					}
					found.addElement(word.substring(0, cut));
					word = word.substring(cut);
				}
				line = word;
			}
			found.addElement(line);
			start = end + 1;
		}
		this.lines = new String[found.size()];
		found.copyInto(this.lines);
		this.height = this.lines.length * GameUtil.fontHeight(1);
	}

	public void paint(final Graphics g) {
		final int anchor = this.align == 0 ? Graphics.LEFT : this.align == 2 ? Graphics.RIGHT : Graphics.HCENTER;
		this.parent.drawLines(g, this.lines, 1, Graphics.TOP | anchor, this.style, this.color, this.altColor);
	}
}
