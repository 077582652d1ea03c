package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Текст, окончание которого выбирается по состоянию (истина/ложь). 
 *
 * 
 */
public class ConditionalText extends TextRef {

    /**
     * Field order must match write: flag, value index, true-branch text, false-branch text.
     */
    public ConditionalText(DataInputStream userInfo) throws IOException {
        super(userInfo);
        isActive = userInfo.readBoolean();
        valueIndex = userInfo.readByte();
        textIndexT = userInfo.readByte();
        textIndexF = userInfo.readByte();
    }
    
    public void write(DataOutputStream userInfo) throws IOException {
        super.write(userInfo);
        userInfo.writeBoolean(isActive);
        userInfo.writeByte(valueIndex);
        userInfo.writeByte(textIndexT);
        userInfo.writeByte(textIndexF);
    }

    public String resolveText(GameWorld logic) {
        // Result is textsE[index] followed by textsR[textIndexT] when active, or
        // textsR[textIndexF] otherwise.
        final StringBuffer sb = new StringBuffer(logic.textsE[index].toString());
        if(isActive)
            sb.append(logic.textsR[textIndexT].toString());
        else
            sb.append(logic.textsR[textIndexF].toString());
        return sb.toString();
    }

    /** Узнать значение выбранной ветки. */
    public boolean isValid() {
        return isActive;
    }

    /** Включить активное состояние. */
    public void enable() {
        // One-way switch: only the stream value can make the flag false.
        isActive = true;
    }

    // индекс значения, читаемый из потока
    public final int valueIndex;

    // состояние: если истина - добавляется текст textIndexT, если ложь - textIndexF
    private boolean isActive;
    // индексы текста ветки "истина"
    private int textIndexT;
    // индексы текста ветки "ложь"
    private int textIndexF;
}
