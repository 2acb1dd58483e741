package app.save;

// a walking entity: its walk animation is sprite typeId + 1
public class Walker extends Board {
	public Walker(final int posX, final int posY, final int typeId) {
		this.posX = posX;
		this.posY = posY;
		this.typeId = typeId;
		this.period = 150;
		this.radius = 6;
	}
}
