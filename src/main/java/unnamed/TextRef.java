/*
 * Holds three byte fields, read and written in the same order. resolveText uses only index,
 * looking it up in the world's textsA array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextRef {
	public int kind, style, index;

	public TextRef(DataInputStream istrm)
		throws IOException {
		kind = istrm.readByte();
		style = istrm.readByte();
		index = istrm.readByte();
	}


	public void write(DataOutputStream ostrm)
		throws IOException {
		ostrm.writeByte(kind);
		ostrm.writeByte(style);
		ostrm.writeByte(index);
	}


	public String resolveText(GameWorld context) {
		return context.textsA[index].toString();
	}


	public boolean isValid() {
		return true;
	}
}
