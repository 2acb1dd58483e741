package app.save;

/**
 * Holds no state of its own; the music player lives in GameUtil.
 */
public final class Audio {
	// a level starts silent: the menu music stops
	public final void reset() {
		// Id 0 closes any playing track and starts nothing.
		GameUtil.playMusic(0);
	}
}
