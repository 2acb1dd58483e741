/*
 * A walker with eight upgrade slots, credits and two units. prepare copies primary and secondary
 * into slots 0 and 1 before the inherited prepare runs.
 */
package app.save;

public class PlayerCharacter extends Walker {
	public boolean[] upgrades;
	public int[] upgradeLevels;
	public int credits;
	public Unit primary, secondary;

	public PlayerCharacter(final int posX, final int posY, final int typeId) {
		super(posX, posY, typeId);
		this.upgrades = new boolean[8];
		this.upgradeLevels = new int[8];
	}

	public void prepare() {
		this.units[0] = this.primary;
		this.units[1] = this.secondary;
		super.prepare();
	}
}
