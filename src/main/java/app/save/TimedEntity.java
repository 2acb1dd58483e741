/*
 * Entity with a countdown. ObjectManager ticks it each frame and drops it once timeLeft is
 * negative.
 */
package app.save;

public abstract class TimedEntity extends Entity {
	public int timeLeft, lifetime;

	public abstract void tick();
}
