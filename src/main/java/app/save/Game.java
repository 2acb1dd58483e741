package app.save;

// the game as HG runs it: running while a level is played
public final class Game {
	public boolean running;
}
