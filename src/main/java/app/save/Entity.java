package app.save;

// a thing in the world: position in pixels, place in the draw order, animation, base sprite
public abstract class Entity {
	public int posX, posY, depthOffset, listIndex;
	public int period, phase;
	public int typeId, radius, height;
	public int screenX, screenY;
}
