/*
 * A menu slider over one settings byte: paint fills a bar in proportion to the value, and left or
 * right steps the value within 0..max, stores all settings to record 1 and then plays or stops the
 * music to match.
 */
package app.save;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

// shows HG.settings[setting] out of max; left and right change it
public class SliderItem extends FocusItem {
	public int setting, max;

	public SliderItem(final int setting, final int max) {
		this.setting = setting;
		this.max = max;
	}

	public void measure() {
		this.height = GameUtil.fontHeight(1) + 6;
	}

	public void paint(final Graphics g) {
		final int x = MenuPanel.clipX;
		final int y = MenuPanel.clipY + 3;
		final int width = MenuPanel.clipWidth;
		final int height = this.height - 6;
		g.setColor(GameUtil.getColor(20));
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(GameUtil.getColor(this.parent.getSelectedItem() == this ? 4 : 11));
		// Fill width scales with the value: width 100 and value 3 of max 5 give 96 * 3 / 5 = 57.
		g.fillRect(x + 2, y + 2, (width - 4) * HG.settings[this.setting] / this.max, height - 4);
	}

	public boolean handleKey(final int action) {
		if (action != 3 && action != 4) {
			return false;
		}
		final int value = HG.settings[this.setting] + (action == 4 ? 1 : -1);
		// Steps past either end are refused, so the key counts as unhandled.
		if (value < 0 || value > this.max) {
			return false;
		}
		HG.settings[this.setting] = (byte)value;
		try {
			final DataOutputStream out = GameUtil.openWrite(1);
			out.write(HG.settings);
			GameUtil.close();
		}
		// where the record cannot be stored, the new setting holds until the game ends
		catch (Exception ex) {}
		// Runs after a change to any setting, not just the music one.
		GameUtil.playMusic(GameUtil.getMusicState() != 0 ? 1 : 0);
		return true;
	}
}
