/*
 * Holds every placed entity in a depth-sorted draw list and in per-kind lists, advances timers and
 * animation phases each frame, and builds a level's objects from its binary resource. add and
 * addTimed insert into drawOrder by sortKey. add then files the entity under each kind it is an
 * instance of. update counts down decaying buildings and timed entities, drops the expired ones,
 * and wraps the animation phase of walkers and buildings. An entity's listIndex is only a hint to
 * its drawOrder position, which reorder uses to restore order after the entity's key changes.
 */
package app.save;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.HG;

public final class ObjectManager {
	public Stage stage;
	private TileMap tileMap;
	private UnitList unitList;

	public Vector drawOrder;
	@SuppressWarnings("unused")
	private Vector walkers;
	public Vector towers, players, turrets, projectiles, pickups;
	public Vector decaying;
	private Vector movers, timedEntities;
	public int currentLevel;

	public ObjectManager(final Stage stage, final TileMap tileMap, final UnitList unitList) {
		this.walkers = new Vector();
		this.towers = new Vector();
		this.players = new Vector();
		this.turrets = new Vector();
		this.projectiles = new Vector();
		this.pickups = new Vector();
		this.drawOrder = new Vector();
		this.decaying = new Vector();
		this.movers = new Vector();
		this.timedEntities = new Vector();
		this.stage = stage;
		this.tileMap = tileMap;
		this.unitList = unitList;
	}

	/**
	 * Timed entities go into drawOrder and timedEntities only, not into the kind lists that add
	 * fills.
	 */
	public final void addTimed(final TimedEntity entity) {
		this.timedEntities.addElement(entity);
		this.insertSorted(entity);
	}

	public final void update() {
		for (int i = 0; i < this.decaying.size(); ++i) {
			final Building building = (Building)this.decaying.elementAt(i);
			building.timer -= HG.frameTime;
			// A building leaves decaying only once its timer is below zero, so a timer of exactly
			// zero keeps it for one more frame.
			if (building.timer >= 0) {
				continue;
			}
			this.decaying.removeElement(building);
			// Removal shifts later elements left, so i steps back to visit the element that moved
			// into this slot.
			--i;
		}
		for (int i = 0; i < this.timedEntities.size(); ++i) {
			final TimedEntity entity = (TimedEntity)this.timedEntities.elementAt(i);
			entity.tick();
			if (entity.timeLeft >= 0) {
				continue;
			}
			// An expired entity leaves both lists, so it is neither ticked nor drawn again.
			this.timedEntities.removeElement(entity);
			this.drawOrder.removeElement(entity);
			--i;
		}
		for (int i = 0; i < this.movers.size(); ++i) {
			final Entity mover = (Entity)this.movers.elementAt(i);

			// length of the full animation cycle
			int cycle = mover.period;
			mover.phase += HG.frameTime;
			// cycle = period * (1 + GameUtil.getParam(id, 2)). For period 100 and a parameter of 3
			// the cycle is 400, and a phase of 450 wraps to 50.
			if (mover instanceof Walker && GameUtil.isAvailable(mover.typeId + 1)) {
				cycle += GameUtil.getParam(mover.typeId + 1, 2) * mover.period;
			}
			if (mover instanceof Building) {
				// An upgrading building extends the cycle by typeId + 3 only when typeId + 2 and
				// typeId + 3 are both available. If typeId + 2 is available but typeId + 3 is not,
				// the cycle stays one period. If typeId + 2 is missing, it falls back to typeId +
				// 1, like an idle building.
				if (!((Building)mover).upgrading) {
					if (GameUtil.isAvailable(mover.typeId + 1)) {
						cycle += GameUtil.getParam(mover.typeId + 1, 2) * mover.period;
					}
				} else if (GameUtil.isAvailable(mover.typeId + 2)) {
					if (GameUtil.isAvailable(mover.typeId + 3)) {
						cycle += GameUtil.getParam(mover.typeId + 3, 2) * mover.period;
					}
				} else if (GameUtil.isAvailable(mover.typeId + 1)) {
					cycle += GameUtil.getParam(mover.typeId + 1, 2) * mover.period;
				}
			}
			if (mover.phase < cycle) {
				continue;
			}
			mover.phase %= cycle;
		}
	}

	public final void add(final Entity entity) {
		// One entity can land in several lists. Walkers and buildings also join movers, which
		// update animates.
		this.insertSorted(entity);
		if (entity instanceof Shooter) {
			this.turrets.addElement(entity);
		}
		if (entity instanceof PlayerCharacter) {
			this.players.addElement(entity);
		}
		if (entity instanceof Projectile) {
			this.projectiles.addElement(entity);
		}
		if (entity instanceof Walker) {
			this.walkers.addElement(entity);
			this.movers.addElement(entity);
		}
		if (entity instanceof Building) {
			this.towers.addElement(entity);
			this.movers.addElement(entity);
		}
		if (entity instanceof Pickup) {
			this.pickups.addElement(entity);
		}
	}

	public final void loadLevel(final int levelNumber) {
		try {
			// The resource holds an int record count, then per record the bytes type, tileX, tileY
			// and variant, followed by fields that depend on the type. Only types 3, 4, 0 and 1
			// read further fields, so any other type consumes just the four common bytes.
			final DataInputStream input = new DataInputStream(GameUtil.openResource("/h4h-" + levelNumber + ".o"));
			final int count = input.readInt();
			for (int i = 0; i < count; ++i) {
				final byte type = input.readByte();
				final byte tileX = input.readByte();
				final byte tileY = input.readByte();
				final byte variant = input.readByte();
				// Positions are tile centres: with tileSize 16, tile 2 gives 2 * 16 + 8 = 40.
				final int posX = tileX * HG.tileSize + HG.tileSize / 2;
				final int posY = tileY * HG.tileSize + HG.tileSize / 2;
				switch (type) {
					case 3: {
						final byte tile = input.readByte();
						this.tileMap.setTile(tileX, tileY, tile);
						break;
					}
					case 4: {
						final byte subType = input.readByte();
						final byte group = input.readByte();
						final byte armedFlag = input.readByte();
						final byte shooterParam = input.readByte();
						final byte shooterOption = input.readByte();
						final int magazineUnit = input.readInt();
						final byte shooterMode = input.readByte();
						final byte activationMode = input.readByte();
						byte enabledFlag = input.readByte();
						// An activation mode of 0 forces the shooter enabled, whatever the stored
						// flag says.
						if (activationMode == 0) {
							enabledFlag = 1;
						}
						final Shooter shooter = new Shooter(posX, posY, variant, subType, shooterParam, shooterOption, armedFlag, shooterMode, activationMode);
						if (armedFlag == 1) {
							shooter.armed = true;
						}
						// Negative group, unit and rally values in the file mean none.
						if (group >= 0) {
							shooter.group = group;
						}
						if (magazineUnit >= 0) {
							shooter.magazine.add(UnitFactory.create(magazineUnit, 1));
						}
						this.add(shooter);
						if (enabledFlag == 0) {
							shooter.enabled = false;
							break;
						}
						shooter.enabled = true;
						break;
					}
					case 0: {
						final byte subType = input.readByte();
						final int unitId = input.readInt();
						final byte rallyPoint = input.readByte();
						final int queuedUnitId = input.readInt();
						final Building building = new Building(posX, posY, variant, subType, this.unitList);
						// The footprint is marked from tileY upward. A building 2 wide and 3 high
						// at tile (5, 8) covers columns 5 to 6 and rows 6 to 8.
						this.stage.markArea(tileX, tileY - (building.footprintHeight - 1), building.footprintWidth, building.footprintHeight, true);
						if (unitId >= 0) {
							building.hasRally = true;
							new UnitFactory(true, true, this);
							building.setUnit(UnitFactory.create(unitId, 1));
						}
						if (rallyPoint >= 0) {
							building.hasRally = true;
							building.rallyPoint = rallyPoint;
						}
						if (queuedUnitId >= 0) {
							if (building.unitFactory == null) {
								building.unitFactory = new UnitFactory(true, true, this);
							}
							building.unitFactory.add(UnitFactory.create(queuedUnitId, 1));
						}
						this.add(building);
						break;
					}
					case 1: {
						final byte subType = input.readByte();
						final int unitId = input.readInt();
						final byte rallyPoint = input.readByte();
						// Type 1 buildings set their single stage tile to 72 instead of marking a
						// footprint.
						this.stage.tiles[tileX][tileY] = 72;
						final Building building = new Building(posX, posY, variant, subType, this.unitList);
						if (unitId >= 0) {
							building.hasRally = true;
							new UnitFactory(true, true, this);
							building.setUnit(UnitFactory.create(unitId, 1));
						}
						if (rallyPoint >= 0) {
							building.hasRally = true;
							building.rallyPoint = rallyPoint;
						}
						this.add(building);
						break;
					}
				}
			}
			input.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the last building in towers whose footprint holds the tile of (x, y), or null if
	 * there is none. With tileSize 16, a building at (40, 72) sits on tile (2, 4). With a 2 by 3
	 * footprint it matches x 2 to 3 and y 2 to 4.
	 */
	public final Entity findTowerAt(final int x, final int y) {
		Entity found = null;
		final int tileX = x / HG.tileSize;
		final int tileY = y / HG.tileSize;
		for (int i = 0; i < this.towers.size(); ++i) {
			final Building building = (Building)this.towers.elementAt(i);
			final int towerX = building.posX / HG.tileSize;
			final int towerY = building.posY / HG.tileSize;
			if (tileX >= towerX && tileY >= towerY - building.footprintHeight + 1 && tileX < towerX + building.footprintWidth && tileY <= towerY) {
				found = building;
			}
		}
		return found;
	}

	public static int sortKey(final Entity entity) {
		return entity.posY + entity.depthOffset;
	}

	private void insertSorted(final Entity entity) {
		// The entity goes before the first entry whose key is not smaller, so it lands ahead of
		// equal keys. For keys 10, 20, 30, a new 20 goes to index 1. Later entries keep their old
		// listIndex, which is why listIndex is only a hint.
		final int sortKey = sortKey(entity);
		int position = 0;
		for (int i = 0; i < this.drawOrder.size(); ++i) {
			if (sortKey((Entity)this.drawOrder.elementAt(i)) < sortKey) {
				position = i + 1;
			} else {
				position = i;
				i = this.drawOrder.size();
			}
		}
		this.drawOrder.insertElementAt(entity, position);
		entity.listIndex = position;
	}

	public final void reorder(final Entity entity, final boolean towardFront) {
		Entity neighbour = null;
		int listIndex = entity.listIndex;
		int found = -1;
		// listIndex is clamped into range. The entity is then looked for at that slot and at
		// growing distances on both sides.
		if (listIndex < 0) {
			listIndex = 0;
		}
		if (listIndex > this.drawOrder.size() - 1) {
			listIndex = this.drawOrder.size() - 1;
		}
		if (this.drawOrder.elementAt(listIndex) == entity) {
			found = listIndex;
		}
		if (found == -1) {
			for (int step = 0; found == -1; ++step) {
				if (listIndex + step < this.drawOrder.size() && this.drawOrder.elementAt(listIndex + step) == entity) {
					found = listIndex + step;
				}
				if (listIndex - step >= 0 && this.drawOrder.elementAt(listIndex - step) == entity) {
					found = listIndex - step;
				}
			}
		}
		final int sortKey = sortKey(entity);
		// Toward the front, the entity swaps with its predecessor while its key is smaller.
		// Otherwise it swaps with its successor while its key is larger. Each swap updates both
		// listIndex values. Keys 10, 30, 25 with the entity at index 2 moving toward the front
		// become 10, 25, 30 after one swap.
		if (towardFront && found > 0) {
			entity.listIndex = found;
			for (int j = found; j > 0; --j) {
				if (sortKey < sortKey(neighbour = (Entity)this.drawOrder.elementAt(j - 1))) {
					this.drawOrder.setElementAt(neighbour, j);
					++neighbour.listIndex;
					this.drawOrder.setElementAt(entity, j - 1);
					--entity.listIndex;
				} else {
					j = 0;
				}
			}
		} else if (!towardFront && found < this.drawOrder.size() - 1) {
			entity.listIndex = found;
			for (int k = found; k < this.drawOrder.size() - 1; ++k) {
				if (sortKey > sortKey(neighbour = (Entity)this.drawOrder.elementAt(k + 1))) {
					this.drawOrder.setElementAt(neighbour, k);
					--neighbour.listIndex;
					this.drawOrder.setElementAt(entity, k + 1);
					++entity.listIndex;
				} else {
					k = this.drawOrder.size() - 1;
				}
			}
		}
	}
}
