package app.save;

import unnamed.HG;

// the mark a hit leaves: its 4 frames play once over its life
public final class HitMark extends TimedEntity {
	public HitMark(final int posX, final int posY) {
		this.posX = posX;
		this.posY = posY;
		this.typeId = 70;
		this.lifetime = this.timeLeft = 600;
		this.period = 150;
	}

	public final void tick() {
		this.timeLeft -= HG.frameTime;
		this.phase += HG.frameTime;
	}
}
