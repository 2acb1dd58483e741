package app.save;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

// a line at the top: the party's health and the play time as m:ss
public final class Hud {
	public Hud(final ObjectManager objects) {
	}

	public final void paint(final Graphics g) {
		final int seconds = HG.score / 1000;
		final int rest = seconds % 60;
		final String line = GameUtil.getText(320) + " " + HG.health + "   " + GameUtil.getText(321) + " " + seconds / 60 + (rest < 10 ? ":0" : ":") + rest;
		GameUtil.drawString(g, 2, 2, line, 1, Graphics.TOP | Graphics.LEFT, 2, GameUtil.getColor(1), GameUtil.getColor(0));
	}
}
