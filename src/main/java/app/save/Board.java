package app.save;

// an entity that carries units and shoots with one of them
public class Board extends Entity {
	public Unit[] units;
	public int unitIndex;

	public Board() {
		this.units = new Unit[2];
	}

	// the shot comes from the first slot holding a unit when the chosen slot is empty
	public void prepare() {
		if (this.unitIndex < this.units.length && this.units[this.unitIndex] != null) {
			return;
		}
		this.unitIndex = 0;
		for (int i = this.units.length - 1; i >= 0; --i) {
			if (this.units[i] != null) {
				this.unitIndex = i;
			}
		}
	}
}
