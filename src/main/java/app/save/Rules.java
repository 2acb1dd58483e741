/*
 * Runs once per frame while a level is played, using the ObjectManager it was given for its
 * turrets, players, projectiles and draw order. Reload counts frames, not milliseconds.
 */
package app.save;

import java.util.Vector;

import unnamed.HG;

// a frame of play: objects animate, shooters fire at the party, shots land
public final class Rules {
	private ObjectManager objects;

	public Rules(final ObjectManager objects) {
		this.objects = objects;
	}

	public final void tick() {
		this.objects.update();
		final Vector turrets = this.objects.turrets;
		for (int i = 0; i < turrets.size(); ++i) {
			final Shooter shooter = (Shooter)turrets.elementAt(i);
			// A shooter that is reloading neither fires nor aims this frame.
			if (shooter.reload > 0) {
				--shooter.reload;
			} else if (shooter.armed && shooter.enabled && shooter.magazine.units.size() > 0) {
				this.fire(shooter);
			}
		}
		final Vector projectiles = this.objects.projectiles;
		for (int i = 0; i < projectiles.size(); ++i) {
			final Projectile projectile = (Projectile)projectiles.elementAt(i);
			this.objects.reorder(projectile, projectile.update());
			// A projectile is removed only once both its time left and its death timer are 0.
			if (projectile.timeLeft != 0 || projectile.deathTimer != 0) {
				continue;
			}
			projectiles.removeElementAt(i);
			this.objects.drawOrder.removeElement(projectile);
			// Steps back so the element that moved into slot i is not skipped.
			--i;
			if (projectile.critical) {
				// Health can drop below 0 here; HG.tick clamps it to 0 and ends the level.
				HG.health -= projectile.damage;
				this.objects.addTimed(new HitMark(projectile.posX, projectile.posY));
			}
		}
	}

	// at the nearest player within the range of the shooter's unit
	private void fire(final Shooter shooter) {
		shooter.prepare();
		final UnitTemplate unit = (UnitTemplate)shooter.units[shooter.unitIndex];
		// The range is in tenths of a tile: 40 with 16-pixel tiles gives 64 pixels.
		int nearest = unit.range * HG.tileSize / 10;
		PlayerCharacter target = null;
		final Vector players = this.objects.players;
		for (int i = 0; i < players.size(); ++i) {
			final PlayerCharacter player = (PlayerCharacter)players.elementAt(i);
			final int dx = player.posX - shooter.posX;
			final int dy = player.posY - shooter.posY;
			final int distance = (int)Math.sqrt(dx * dx + dy * dy);
			// The bound shrinks to each hit, so the nearest player wins, and the later one on a
			// tie.
			if (distance <= nearest) {
				nearest = distance;
				target = player;
			}
		}
		if (target == null) {
			return;
		}
		this.objects.add(new Projectile(shooter.posX, shooter.posY, 0, shooter, target, nearest, 1));
		// Reload is set only when a shot was fired.
		shooter.reload = unit.reloadTicks;
	}
}
