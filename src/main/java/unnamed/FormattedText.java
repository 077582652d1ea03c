/*
 * Resolves its text by putting the text at its own index into slot 0 of the template textsS[0] and
 * returning the filled template, which changes that shared template.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Текст, подставляемый в шаблон сообщения.
 *
 * 
 */
public class FormattedText extends TextRef {
    
    public FormattedText(DataInputStream userInfo) throws IOException {
        super(userInfo);
    }

    public String resolveText(GameWorld logic) {
        final MessageTemplate mt = logic.textsS[0];
        mt.setValue(0, logic.textsS[index].toString());
        return mt.toString();
    }
}
