/*
 * A message template read from a stream: texts[i] is followed by values[i] when that value is set.
 * Each value is cleared after it is rendered, so it appears only once. All instances write into
 * one static StringBuffer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class MessageTemplate {

    private MessageTemplate next;
    private String[] texts;
    private String[] values;

	/**
	 * The stream format is a short value-slot count, a short text count, and then that many UTF
	 * strings. A value count of zero or less leaves values null.
	 */
	public MessageTemplate(DataInputStream dis) throws IOException {
		int n = dis.readShort();
        if (0 < n) {
        	values = new String[n];
        }
        
		n = dis.readShort();
		texts = new String[n];
        for (int i = 0; i < n; i++) {
            texts[i] = dis.readUTF();
        }
        next = null;
        
        //  Reuse one growable StringBuffer
        if (null == buffer) {
        	buffer = new StringBuffer(64);
    	}
    }
    
	/**
	 * Does nothing when there are no value slots or i is out of range.
	 */
	public void setValue(int i, String s) {
		if ((null != values)
				&& (values.length > i)) {
			values[i] = s;
		}
    }
    
	public void setIntValue(int i, int n) {
		setValue(i, Integer.toString(n));
    }
        
    /**
     * With a single text and no value slots, that text is returned directly. Otherwise, for texts
     * ["Gold: ", "."] and setIntValue(0, 5), the result is "Gold: 5.", and a second call gives
     * "Gold: .".
     */
    public String toString() {
    	if ((null == texts) || (1 != texts.length) || (null != values)) {
            buffer.delete(0, buffer.length());
        	appendParts();
	        return buffer.toString();
        }
		return texts[0];
	}
	
    private void appendParts() {
		if (null != texts) {
	        int i = 0, n = texts.length;
	        for (; n > i; i++) {
	            if (null != texts[i]) {
	                buffer.append(texts[i]);
	            }
	            if ((null != values) && (i < values.length)
	                    && (null != values[i])) {
	                buffer.append(values[i]);
	                values[i] = null;
	            }
	        }
		}
        if (null != next) {
            buffer.append(' ');
            next.appendParts();
            next = null;
        }
	}
	
	public static MessageTemplate[] readArray(DataInputStream dis)
            throws IOException {
        int n = dis.readShort();
        MessageTemplate[] locations = new MessageTemplate[n];
        for (int i = 0; i < n; i++) {
            locations[i] = new MessageTemplate(dis);
        }
        return locations;
    }
    
    private static StringBuffer buffer;
}
