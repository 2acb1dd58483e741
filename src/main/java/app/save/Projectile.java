/*
 * A shot fired by a board's current unit at a target entity. The constructor rolls damage and the
 * critical state from the unit's UnitTemplate stats and from the shooter's and target's upgrades,
 * then sets the flight time from the distance. update moves the shot in a straight line from the
 * shooter's position toward the target and runs a death timer after arrival. render draws the shot
 * according to its kind.
 */
package app.save;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Projectile extends Board {
	public Entity target;
	public Board board;
	public boolean hasTarget, finished;
	private boolean arrived;
	public boolean critical;
	private int originX, originY, targetX, targetY, travelRange, minCritical, maxCritical;
	public int damage;
	private int kind;
	public int splashRadius, effect, deathTimer, level;
	public int timeLeft;
	private int flightTime, deathTime;

	public Projectile(final int centerX, final int centerY, final int centerH, final Board board, final Entity target, final int distance, final int level) {
		this.posX = centerX;
		this.posY = centerY;
		this.height = 0;
		this.target = target;
		this.board = board;
		this.level = level;
		this.hasTarget = true;
		this.finished = false;
		this.arrived = false;
		this.critical = false;

		board.prepare();

		if (board instanceof PlayerCharacter) {
			((PlayerCharacter) board).upgrades[1] = false;
		}

		// hitChance: chance for the target to cancel a critical hit; critBonus: extra critical chance of the shooter
		// fixedPercent: the part of the flight time, in percent, that does not grow with the distance to the target
		int hitChance = 0, critBonus = 0, fixedPercent = 0;

		if (target instanceof PlayerCharacter) {
			final PlayerCharacter player = (PlayerCharacter)target;
			player.prepare();

			// A target with upgrade 7 cancels a critical with percent chance 10 + 5 per level, for
			// example 20 at level 2.
			if (player.upgrades[7]) {
				hitChance = 10 + player.upgradeLevels[7] * 5;
			}
		}

		final Unit unit;
		if ( (unit = board.units[board.unitIndex]) instanceof UnitTemplate) {
			final UnitTemplate template = (UnitTemplate)unit;
			this.damage = template.minDamage + GameUtil.random(template.maxDamage - template.minDamage);

			// range is in tenths of a tile, so a range of 25 with tileSize 16 gives 40 pixels.
			this.travelRange = template.range * HG.tileSize / 10;
			this.minCritical = template.minCritical;
			this.maxCritical = template.maxCritical;
			this.kind = template.kind;
			this.splashRadius = 0;
			this.effect = 0;

			if (board instanceof PlayerCharacter) {
				final PlayerCharacter owner = (PlayerCharacter)board;
				// At level 2, upgrade 3 costs 2000 - 500 = 1500 credits per shot and adds 25
				// critical chance. It is skipped when credits fall short.
				if (owner.upgrades[3]) {
					final int cost = 2000 + owner.upgradeLevels[3] * -250;
					if (cost <= owner.credits) {
						owner.credits -= cost;
						critBonus = 15 + owner.upgradeLevels[3] * 5;
					}
				}
			}

			switch (this.kind) {
				case 100: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 300;
					this.effect = 1;
					break;
				}
				case 101: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 300;
					this.effect = 1;
					break;
				}
				case 11: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 300;
					break;
				}
				case 0: {
					this.deathTime = 0;
					fixedPercent = 100;
					this.flightTime = 100;
					break;
				}
				case 75: {
					this.deathTime = 1000;
					fixedPercent = 0;
					this.flightTime = 300;
					this.splashRadius = 31 * HG.tileSize / 10;
					break;
				}
				case 30: {
					this.deathTime = 1000;
					fixedPercent = 50;
					this.flightTime = 1000;
					this.splashRadius = 20 * HG.tileSize / 10;
					break;
				}
				case 12: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 300;
					break;
				}
				case 91: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 1000;
					this.effect = 2;
					break;
				}
				case 90: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 100;
					this.effect = 2;
					break;
				}
				case 10: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 300;
					break;
				}
				case 13: {
					this.deathTime = 0;
					fixedPercent = 10;
					this.flightTime = 300;
					this.splashRadius = 10 * HG.tileSize / 10;
					break;
				}
			}
			// Critical chance falls linearly from maxCritical at distance 0 to minCritical at
			// travelRange. With min 5, max 25, travelRange 40 and distance 10, it is 5 + 20 * 30 /
			// 40 = 20, plus any bonus.
			final int criticalChance = this.minCritical + critBonus + (this.maxCritical - this.minCritical) * (this.travelRange - distance) / this.travelRange;
			if (GameUtil.random(100) < criticalChance) {
				this.critical = true;
			}

			if (GameUtil.random(100) < hitChance) {
				this.critical = false;
			}

			// Effect 2 kinds are always critical, even after the target's cancel roll.
			if (this.effect == 2) {
				this.critical = true;
			}
		}

		// fixedPercent of the base time applies at any distance, and the rest scales with distance
		// / travelRange. Base 1000 at 50 percent and half range gives (50000 + 25000) / 100 = 750.
		this.flightTime = ( fixedPercent * this.flightTime + (100 - fixedPercent) * this.flightTime * distance / this.travelRange ) / 100;

		this.originX = board.posX;
		this.originY = board.posY;

		this.timeLeft = this.flightTime;
		this.deathTimer = deathTime;

		if (board instanceof PlayerCharacter) {
			// A unit with charges that is not in the stage's unit list is used up, so the
			// shooter's slot, primary and secondary are cleared.
			if (unit.charges > 0 && !HG.stage.unitList.contains(unit) ) {
				final PlayerCharacter owner = (PlayerCharacter)board;
				owner.units[owner.unitIndex] = null;
				owner.secondary = null;
				owner.primary = null;
			}
		}
	}

	public final boolean update() {
		// screenX and screenY keep the position from before this frame's move, for the return
		// value.
		this.screenX = this.posX;
		this.screenY = this.posY;

		if (this.hasTarget) {
			// The aim point follows the target's posY + radius until arrival. Once target is null,
			// the last aim point is kept.
			if (this.target != null && !this.arrived) {
				this.targetX = this.target.posX;
				this.targetY = this.target.posY + this.target.radius;
			}

			if (this.target == null) {
				this.hasTarget = false;
			}
		}

		this.timeLeft -= HG.frameTime;

		// After arrival, timeLeft stays at 0 and the death timer counts down to 0.
		if (this.timeLeft <= 0) {
			this.timeLeft = 0;
			this.arrived = true;

			this.deathTimer -= HG.frameTime;

			if (this.deathTimer <= 0) {
				this.deathTimer = 0;
			}
		}

		// Linear blend weighted by time. flightTime 300 and timeLeft 100 give one third origin and
		// two thirds target.
		final int newX = (this.originX * this.timeLeft + this.targetX * (this.flightTime - this.timeLeft)) / this.flightTime;
		final int newY = (this.originY * this.timeLeft + this.targetY * (this.flightTime - this.timeLeft)) / this.flightTime;

		this.posX = newX;
		this.posY = newY;

		if (this.arrived) {
			this.posY++;
		}

		// True only when the shot ends the frame higher on screen than it started.
		if (this.screenY > this.posY) {
			return true;
		}

		return false;
	}

	public final void render(final Graphics g, final int translateX, final int translateY, final int offsetY) {
		final int halfTile = HG.tileSize / 2;
		final int threeTiles = HG.tileSize * 3;
		int remaining = 0, lift = 0, arc = 0;


		if (this.kind == 30) {

			// remaining runs from 256 at launch to 0 on arrival. lift adds half a tile scaled by
			// remaining to a GameUtil.cosine term scaled by three quarters of three tiles and
			// divided by 65536.
			remaining = (this.timeLeft << 8) / this.flightTime;

			arc = GameUtil.cosine(256 - remaining);

			lift = ( halfTile * remaining / 256 + arc * (threeTiles * 75 / 100) / 65536 );

		}
		if (this.kind == 91) {
			lift = halfTile;
		}

		switch (this.kind) {
			// Kinds 10 to 13, 100 and 101 draw nothing here.
			case 10:
			case 11:
			case 12:
			case 13:
				break;
			case 30: {
				if (this.timeLeft > 0) {
					// A short black line marks the ground position under the raised sprite.
					g.setColor(0x000000);
					g.drawLine(this.posX - translateX - 4, this.posY - translateY + offsetY, this.posX - translateX + 4, this.posY - translateY + offsetY);

					GameUtil.drawSprite(g, this.posX - translateX, this.posY - translateY - this.height - lift + offsetY, 179, 0, Graphics.BOTTOM | Graphics.HCENTER);
				}

				this.renderDeathIcon(g, translateX, translateY, offsetY);
				break;
			}
			case 75: {
				this.renderDeathIcon(g, translateX, translateY, offsetY);
				break;
			}
			case 91: {
				g.setColor(0x000000);
				g.drawLine(this.posX - translateX - 4, this.posY - translateY + offsetY, this.posX - translateX + 4, this.posY - translateY + offsetY);

				GameUtil.drawSprite(g, this.posX - translateX, this.posY - translateY - this.height - lift + offsetY, 181, 0, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			case 100:

			case 101:

				break;
		}
	}

	private void renderDeathIcon(final Graphics g, final int translateX, final int translateY, final int offsetY) {
		// Sprite 264 is used when available, otherwise 265. It appears only after the flight has
		// ended.
		int id = 264;
		if (!GameUtil.isAvailable(id)) {
			id = 265;
		}

		if (this.timeLeft <= 0) {
			final int frameCount = GameUtil.getParam(id, 2);

			// frame runs from 0 to frameCount - 1 over the death time. deathTime 1000, deathTimer
			// 500 and 5 frames give 500 * 4 / 1000 = 2.
			final int frame = (this.deathTime - this.deathTimer) * (frameCount - 1) / this.deathTime;

			GameUtil.drawSprite(g, this.posX - translateX, this.posY - translateY + offsetY, id, frame, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}


}
