package app.save;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Projectile extends Board {
	public Entity target;
	public Board board;
	public boolean hasTarget, finished;
	private boolean arrived;
	public boolean critical;
	private int originX, originY, targetX, targetY, travelRange, minDamage, maxDamage;
	public int damage;
	private int kind;
	public int splashRadius, effect, deathTimer, level;
	public int health;
	private int maxHealth, deathTime;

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
		int hitChance = 0, critBonus = 0, hp = 0;

		if (target instanceof PlayerCharacter) {
			final PlayerCharacter player = (PlayerCharacter)((target instanceof PlayerCharacter) ? target : null);
			player.prepare();

			if (player.upgrades[7]) {
				hitChance = 10 + player.upgradeLevels[7] * 5;
			}
		}

		final Unit unit;
		if ( (unit = board.units[board.unitIndex]) instanceof UnitTemplate) {
			final UnitTemplate template = (UnitTemplate)((unit instanceof UnitTemplate) ? unit : null);
			this.damage = template.minValue + GameUtil.random(template.maxValue - template.minValue);
			this.damage = this.damage;

			this.travelRange = template.range * HG.tileSize / 10;
			this.minDamage = template.minDamage;
			this.maxDamage = template.maxDamage;
			this.kind = template.kind;
			this.splashRadius = 0;
			this.effect = 0;

			if (board instanceof PlayerCharacter) {
				final PlayerCharacter player2 = (PlayerCharacter)((board instanceof PlayerCharacter) ? board : null);
				if (player2.upgrades[3]) {
					final int cost = 2000 + player2.upgradeLevels[3] * -250;
					if (cost <= player2.credits) {
						player2.credits -= cost;
						critBonus = 15 + player2.upgradeLevels[3] * 5;
					}
				}
			}

			switch (this.kind) {
				case 100: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 300;
					this.effect = 1;
					break;
				}
				case 101: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 300;
					this.effect = 1;
					break;
				}
				case 11: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 300;
					break;
				}
				case 0: {
					this.deathTime = 0;
					hp = 100;
					this.maxHealth = 100;
					break;
				}
				case 75: {
					this.deathTime = 1000;
					hp = 0;
					this.maxHealth = 300;
					this.splashRadius = 31 * HG.tileSize / 10;
					break;
				}
				case 30: {
					this.deathTime = 1000;
					hp = 50;
					this.maxHealth = 1000;
					this.splashRadius = 20 * HG.tileSize / 10;
					break;
				}
				case 12: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 300;
					break;
				}
				case 91: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 1000;
					this.effect = 2;
					break;
				}
				case 90: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 100;
					this.effect = 2;
					break;
				}
				case 10: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 300;
					break;
				}
				case 13: {
					this.deathTime = 0;
					hp = 10;
					this.maxHealth = 300;
					this.splashRadius = 10 * HG.tileSize / 10;
					break;
				}
			}
			final int mod = this.minDamage + critBonus + (this.maxDamage - this.minDamage) * (this.travelRange - distance) / this.travelRange;
			if (GameUtil.random(100) < mod) {
				this.critical = true;
			}

			if (GameUtil.random(100) < hitChance) {
				this.critical = false;
			}

			if (this.effect == 2) {
				this.critical = true;
			}
		}

		this.maxHealth = ( hp * this.maxHealth + (100 - hp) * this.maxHealth * distance / this.travelRange ) / 100;

		this.originX = board.posX;
		this.originY = board.posY;

		this.health = this.maxHealth;
		this.deathTimer = deathTime;

		if (board instanceof PlayerCharacter) {
			if (unit.charges > 0 && !HG.stage.unitList.contains(unit) ) {
				final PlayerCharacter player3 = (PlayerCharacter)((board instanceof PlayerCharacter) ? board : null);
				player3.units[player3.unitIndex] = null;
				player3.secondary = null;
				player3.primary = null;
			}
		}
	}

	public final boolean update() {
		this.screenX = this.posX;
		this.screenY = this.posY;

		if (this.hasTarget) {
			if (this.target != null && !this.arrived) {
				this.targetX = this.target.posX;
				this.targetY = this.target.posY + this.target.radius;
			}

			if (this.target == null) {
				this.hasTarget = false;
			}
		}

		this.health -= HG.frameTime;

		if (this.health <= 0) {
			this.health = 0;
			this.arrived = true;

			this.deathTimer -= HG.frameTime;

			if (this.deathTimer <= 0) {
				this.deathTimer = 0;
			}
		}

		final int newX = (this.originX * this.health + this.targetX * (this.maxHealth - this.health)) / this.maxHealth;
		final int newY = (this.originY * this.health + this.targetY * (this.maxHealth - this.health)) / this.maxHealth;

		this.posX = newX;
		this.posY = newY;

		if (this.arrived) {
			this.posY++;
		}

		if (this.screenY > this.posY) {
			return true;
		}

		return false;
	}

	public final void render(final Graphics g, final int translateX, final int translateY, final int dimmed) {
		final int offset = 0;
		final int halfTile = HG.tileSize / 2;
		final int tileSize = HG.tileSize * 3;
		int spriteId = 0, fixed2 = 0, fixed3 = 0;


		if (this.kind == 30) {

			spriteId = (this.health << 8) / this.maxHealth;

			fixed3 = GameUtil.cosine(256 - spriteId);

			fixed2 = ( halfTile * spriteId / 256 + fixed3 * (tileSize * 75 / 100) / 65536 );

		}
		if (this.kind == 91) {
			fixed2 = halfTile;
		}

		switch (this.kind) {
			case 10:
			case 11:
			case 12:
			case 13:
				break;
			case 30: {
				if (this.health > 0) {
					g.setColor(0x000000);
					g.drawLine(this.posX - translateX - 4, this.posY - translateY + dimmed, this.posX - translateX + 4, this.posY - translateY + dimmed);

					GameUtil.drawSprite(g, this.posX - translateX, this.posY - translateY - this.height - fixed2 + dimmed, 179, offset, 33);
				}

				this.renderDeathIcon(g, translateX, translateY, dimmed);
				break;
			}
			case 75: {
				this.renderDeathIcon(g, translateX, translateY, dimmed);
				break;
			}
			case 91: {
				g.setColor(0x000000);
				g.drawLine(this.posX - translateX - 4, this.posY - translateY + dimmed, this.posX - translateX + 4, this.posY - translateY + dimmed);

				GameUtil.drawSprite(g, this.posX - translateX, this.posY - translateY - this.height - fixed2 + dimmed, 181, offset, 33);
				break;
			}
			case 100:

			case 101:

				break;
		}
	}

	private void renderDeathIcon(final Graphics g, final int translateX, final int translateY, final int dimmed) {
		int id = 264;
		if (!GameUtil.isAvailable(id)) {
			id = 265;
		}

		if (this.health <= 0) {
			final int spriteCount = GameUtil.getParam(id, 2);

			final int spriteId =  (this.deathTime - this.deathTimer) * (spriteCount - 1) / this.deathTime;

			GameUtil.drawSprite(g, this.posX - translateX, this.posY - translateY + dimmed, id, spriteId, 33);
		}
	}


}
