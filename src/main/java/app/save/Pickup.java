package app.save;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// something to pick up: it lies where its source stood, drawn height pixels above the ground
public abstract class Pickup extends Entity {
	public byte type;
	public int amount;

	protected Pickup(final byte type, final int typeId, final int height, final int amount, final Entity source) {
		this.type = type;
		this.typeId = typeId;
		this.height = height;
		this.amount = amount;
		if (source != null) {
			this.posX = source.posX;
			this.posY = source.posY;
		}
	}

	public final void write(final DataOutputStream out) throws IOException {
		out.writeInt(this.posX);
		out.writeInt(this.posY);
	}

	public final void read(final DataInputStream in) throws IOException {
		this.posX = in.readInt();
		this.posY = in.readInt();
	}
}
