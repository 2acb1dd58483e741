/*
 * A plain record: a data array, an id, progress and a reward.
 */
package app.save;

public final class Mission {
	public int[] data;
	public int id;
	public int progress;
	public int reward;

	public Mission(final int[] data, final int id, final int progress, final int reward) {
		this.data = data;
		this.id = id;
		this.progress = progress;
		this.reward = reward;
	}
}
