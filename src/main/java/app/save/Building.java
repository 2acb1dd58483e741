package app.save;

// a building: subType 0 is 1x1 tile (sprite 30), subType 1 is 2x2 tiles (sprite 40); its tile is the bottom-left one
public final class Building extends Entity {
	public int timer;
	public boolean upgrading;
	public int footprintWidth, footprintHeight;
	public boolean hasRally;
	public int rallyPoint;
	public UnitFactory unitFactory;
	public Unit unit;
	private UnitList list;

	// variant names the art variant: the stand-in art has one
	public Building(final int posX, final int posY, final int variant, final int subType, final UnitList list) {
		this.posX = posX;
		this.posY = posY;
		this.list = list;
		this.period = 200;
		if (subType == 1) {
			this.typeId = 40;
			this.footprintWidth = this.footprintHeight = 2;
		} else {
			this.typeId = 30;
			this.footprintWidth = this.footprintHeight = 1;
		}
	}

	// the building's unit also joins the level's unit list
	public final void setUnit(final Unit unit) {
		this.unit = unit;
		this.list.add(unit);
	}
}
