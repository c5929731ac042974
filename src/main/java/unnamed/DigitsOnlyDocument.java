/*
 * Filters text typed or pasted into a NumericTextField so that only digits are kept, and only
 * while each one lands at a position below the owner's maxDigits. Every dropped character beeps
 * through the owner's toolkit.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class DigitsOnlyDocument extends PlainDocument
{
    private NumericTextField owner;

    protected DigitsOnlyDocument(NumericTextField owner)
    {
        this.owner = owner;
    }

    @Override
    public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        char[] source = str.toCharArray();
        char[] result = new char[source.length];
        int j = 0;

        for (int i = 0; i < result.length; i++)
        {
            // For example, with maxDigits 5, offs 3 and str "1a23": '1' goes to 3 and is kept, 'a'
            // beeps, '2' goes to 4 and is kept, and '3' would go to 5, so it beeps. Only "12" is
            // inserted.
            if (Character.isDigit(source[i])
                && ((offs + j) < this.owner.maxDigits))
            {
                result[j++] = source[i];
            }
            else
            {
                this.owner.toolkit.beep();
            }
        }

        super.insertString(offs, new String(result, 0, j), a);
    }
}
