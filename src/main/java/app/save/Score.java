/*
 * A plain pair of points and a count.
 */
package app.save;

public final class Score {
	public int points;
	public int count;

	public Score(final int points, final int count) {
		this.points = points;
		this.count = count;
	}
}
