// Stand-in for the game's renderer: blank placeholder sprites, no art.
package app.save;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Paints in layers: background, every stage tile, the entities in draw order, an outline round the
 * marked building, then the cursor on top.
 */
public final class Renderer {
	private Stage stage;
	private ObjectManager objects;

	public Renderer(final Stage stage, final ObjectManager objects, final UnitManager units, final Achievements achievements) {
		this.stage = stage;
		this.objects = objects;
	}

	public final void paint(final Graphics g) {
		final int tileSize = HG.tileSize;
		final Controller controller = HG.controller;
		// The camera follows the centre of the cursor tile, kept within the map's pixel size.
		final int cameraX = follow(controller.cursorX * tileSize + tileSize / 2, this.stage.width * tileSize, GameUtil.screenWidth);
		final int cameraY = follow(controller.cursorY * tileSize + tileSize / 2, this.stage.height * tileSize, GameUtil.screenHeight);
		GameUtil.fillBackground(g, GameUtil.getColor(0));
		final byte[][] tiles = HG.tileMap.tiles;
		for (int x = 0; x < this.stage.width; ++x) {
			for (int y = 0; y < this.stage.height; ++y) {
				GameUtil.drawSpriteFrame(g, x * tileSize - cameraX, y * tileSize - cameraY, 20, tiles[x][y], Graphics.TOP | Graphics.LEFT);
			}
		}
		final Vector drawOrder = this.objects.drawOrder;
		for (int i = 0; i < drawOrder.size(); ++i) {
			final Entity entity = (Entity)drawOrder.elementAt(i);
			// Projectiles draw themselves and skip the sprite path below.
			if (entity instanceof Projectile) {
				((Projectile)entity).render(g, cameraX, cameraY, 0);
				continue;
			}
			int spriteId = entity.typeId;
			// A sprite one id above the base takes over when it is available, so base 30 draws as
			// 31 if that sprite exists.
			if (GameUtil.isAvailable(spriteId + 1)) {
				++spriteId;
			}
			// An entity with no period shows frame 0. Otherwise the frame is phase / period, so a
			// hit mark at phase 450 with period 150 shows frame 3.
			final int frame = entity.period > 0 ? entity.phase / entity.period : 0;
			// posY + tileSize / 2 is the bottom of a tile centred on posY, and height lifts the
			// sprite above that edge.
			final int feetY = entity.posY + tileSize / 2 - entity.height - cameraY;
			// a building stands on its bottom-left tile and spreads right
			if (entity instanceof Building) {
				GameUtil.drawSpriteFrame(g, entity.posX - tileSize / 2 - cameraX, feetY, spriteId, frame, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				GameUtil.drawSpriteFrame(g, entity.posX - cameraX, feetY, spriteId, frame, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		if (controller.marked instanceof Building) {
			final Building building = (Building)controller.marked;
			g.setColor(GameUtil.getColor(4));
			// The box spans footprintWidth tiles right and footprintHeight tiles up from the
			// building's tile; 1 is subtracted because drawRect covers width + 1 pixels.
			g.drawRect(building.posX - tileSize / 2 - cameraX, building.posY + tileSize / 2 - building.footprintHeight * tileSize - cameraY, building.footprintWidth * tileSize - 1, building.footprintHeight * tileSize - 1);
		}
		GameUtil.drawSpriteFrame(g, controller.cursorX * tileSize - cameraX, controller.cursorY * tileSize - cameraY, 80, 0, Graphics.TOP | Graphics.LEFT);
	}

	// the camera centres on the point as far as the map allows; a map smaller than the screen sits in its middle
	private static int follow(final int point, final int mapSize, final int screenSize) {
		if (mapSize <= screenSize) {
			// Example: a 160-pixel map on a 240-pixel screen gives -40, shifting the map 40 pixels
			// right.
			return (mapSize - screenSize) / 2;
		}
		// Example: point 200, map 640 and screen 240 give 200 - 120 = 80, inside 0..400.
		return Math.max(0, Math.min(mapSize - screenSize, point - screenSize / 2));
	}
}
