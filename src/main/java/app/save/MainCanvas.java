/*
 * Full-screen canvas that forwards painting, key presses and releases, and size changes to static
 * HG methods. It calls HG.midlet.pauseApp when hidden and does nothing when shown.
 */
package app.save;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class MainCanvas extends Canvas {
	public MainCanvas() {
		this.setFullScreenMode(true);
	}

	protected final void paint(final Graphics graphics) {
		HG.paintGame(graphics);
	}

	protected final void keyPressed(final int keyCode) {
		HG.handleKey(keyCode, true);
	}

	protected final void keyReleased(final int keyCode) {
		HG.handleKey(keyCode, false);
	}

	protected final void hideNotify() {
		HG.midlet.pauseApp();
	}

	protected final void showNotify() {
	}

	protected final void sizeChanged(final int width, final int height) {
		HG.resize(width, height);
	}
}
