/*
 * Fills a unit's stats from the UnitData.table row whose first column equals typeId, then derives
 * delay, multiplier and charges. copy rebuilds a fresh template from the table for the same type
 * and level. computeValue relates average damage to upgradeCount, baseValue and capValue.
 */
package app.save;

public final class UnitTemplate extends Unit {
	public int range, minCritical, maxCritical, minDamage, maxDamage, baseValue, currentLevel, kind, interval, upgradeCount, upgradesLeft, capValue, maxLevelCap, tier, mode;

	public UnitTemplate(final int typeId, final int level) {
		this.typeId = typeId;
		this.level = level;

		// The scan does not stop at a match, so the last matching row wins. With no match, the
		// stats stay zero.
		for (int i = 0; i < UnitData.table.length; ++i) {
			if (UnitData.table[i][0] == typeId) {
				this.hp = UnitData.table[i][2];
				this.armor = UnitData.table[i][3];
				this.height = UnitData.table[i][1];
				this.category = UnitData.table[i][4];
				this.reloadTicks = UnitData.table[i][5];
				this.sight = UnitData.table[i][6];
				this.range = UnitData.table[i][7];
				this.minCritical = UnitData.table[i][9];
				this.maxCritical = UnitData.table[i][8];
				this.minDamage = UnitData.table[i][10];
				this.maxDamage = UnitData.table[i][11];
				this.kind = UnitData.table[i][13];

				this.baseValue = UnitData.table[i][12];

				this.interval = UnitData.table[i][14];
				this.upgradeCount = UnitData.table[i][15];
				this.capValue = UnitData.table[i][16];
				this.tier = UnitData.table[i][17];
				this.mode = UnitData.table[i][18];
			}
		}
		this.reloadTicks = toTicks(this.reloadTicks);
		// Modes 1 and 2 fold into 0, and capValue is raised to at least baseValue.
		if (this.mode == 1 || this.mode == 2) {
			this.mode = 0;
		}
		if (this.capValue < this.baseValue) {
			this.capValue = this.baseValue;
		}
		this.maxLevelCap = this.capValue;
		this.upgradesLeft = this.upgradeCount;
		this.currentLevel = this.baseValue;
		// Height 4000 and range 5 give 300000 + 20 + 750 = 300770. Category 50 uses 90000 in place
		// of the range term.
		this.delay = 300000 + this.height / 200 + this.range * 150;
		if (this.category == 50) {
			this.delay = 300000 + this.height / 200 + 90000;
		}
		this.multiplier = 1;
		this.charges = 0;
		this.flagged = false;
		// Categories 10 and 50 get multiplier 50 and one charge. All others keep 1 and 0.
		if (this.category == 10) {
			this.multiplier = 50;
			this.charges = 1;
		}
		if (this.category == 50) {
			this.multiplier = 50;
			this.charges = 1;
		}
	}

	public final Unit copy() {
		return new UnitTemplate(this.typeId, this.level);
	}

	public final int computeValue() {
		// Average damage is truncated first. Min 10, max 20, upgradeCount 3, baseValue 100 and
		// capValue 200 give 15 * 3 * 1000 / 400 = 112.
		return (this.maxDamage + this.minDamage) / 2 * this.upgradeCount * 1000 / ((this.upgradeCount - 1) * this.baseValue + this.capValue);
	}
}
