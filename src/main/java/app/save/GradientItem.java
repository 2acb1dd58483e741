/*
 * A fixed-height menu item that fills its box with horizontal stripes, step pixels tall, fading
 * from one colour to another.
 */
package app.save;

import javax.microedition.lcdui.Graphics;

public class GradientItem extends MenuItem {
	// 0xRRGGBB
	public int from, to;
	public int step;

	// from and to are 0xRGB, each nibble times 17 gives the 8-bit value
	public GradientItem(final int height, final short from, final short to, final short step) {
		this.height = height;
		// Example: 0xF80 becomes 0xFF8800.
		this.from = (from >> 8 & 0xF) * 0x110000 | (from >> 4 & 0xF) * 0x1100 | (from & 0xF) * 0x11;
		this.to = (to >> 8 & 0xF) * 0x110000 | (to >> 4 & 0xF) * 0x1100 | (to & 0xF) * 0x11;
		// A step of zero or below becomes 1, so paint never divides by zero.
		this.step = step > 0 ? step : 1;
	}

	public void measure() {
		// the height is fixed
	}

	public void paint(final Graphics g) {
		// stripes rounds up: height 10 with step 4 gives 3 stripes, the last one running past the
		// height. Each channel is a + (b - a) * i / last, so stripe 0 is from and the final stripe
		// is to. With one stripe, last is 1 so that the division is still valid.
		final int stripes = (this.height + this.step - 1) / this.step;
		final int last = stripes > 1 ? stripes - 1 : 1;
		for (int i = 0; i < stripes; ++i) {
			int color = 0;
			for (int shift = 16; shift >= 0; shift -= 8) {
				final int a = this.from >> shift & 0xFF;
				final int b = this.to >> shift & 0xFF;
				color |= (a + (b - a) * i / last) << shift;
			}
			g.setColor(color);
			g.fillRect(MenuPanel.clipX, MenuPanel.clipY + i * this.step, MenuPanel.clipWidth, this.step);
		}
	}
}
