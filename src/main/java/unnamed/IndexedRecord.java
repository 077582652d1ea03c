/*
 * A TextRef that reads one extra byte and keeps its starting index and that byte as two choices.
 * selectIndex switches index between them, and resolveText looks the current index up in the
 * world's textsR. write outputs kind, style and both choices as bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndexedRecord extends TextRef {

	private int[] extras;

	public IndexedRecord(final DataInputStream dataInputStream) throws IOException {
		super(dataInputStream);
		this.extras = new int[2];
		this.extras[0] = this.index;
		this.extras[1] = dataInputStream.readByte();
	}

	public void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.kind);
		dataOutputStream.writeByte(this.style);
		dataOutputStream.writeByte(this.extras[0]);
		dataOutputStream.writeByte(this.extras[1]);
	}

	public String resolveText(final GameWorld gameWorld) {
		return gameWorld.textsR[this.index].toString();
	}

	public void selectIndex(final int n) {
		this.index = this.extras[n];
	}

}
