/*
 * A menu text item. measure wraps its text to the parent's inner width and sets the height to the
 * line count times the height of font 1. paint draws the wrapped lines left, centred or right by
 * align, with the item's style and two colours.
 */
package app.save;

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

	/**
	 * A plain-string item is centred, with style 0.
	 */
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
		// paint uses the lines built here, so measure must run before the first paint, and again
		// after the text or width changes.
		this.lines = GameUtil.wrap(this.text, this.parent.innerWidth);
		this.height = this.lines.length * GameUtil.fontHeight(1);
	}

	public void paint(final Graphics g) {
		final int anchor = this.align == 0 ? Graphics.LEFT : this.align == 2 ? Graphics.RIGHT : Graphics.HCENTER;
		this.parent.drawLines(g, this.lines, 1, Graphics.TOP | anchor, this.style, this.color, this.altColor);
	}
}
