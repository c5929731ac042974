/*
 * Text field for a whole number whose typed digits are capped by maxDigits (5). Its document model
 * is a DigitsOnlyDocument that reads maxDigits and toolkit from here, and getIntValue parses the
 * text with a US-locale integer-only format.
 */
package unnamed;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.Document;

final class NumericTextField extends JTextField
{
    Toolkit toolkit;

    int maxDigits;

    public NumericTextField(ProxySettingsFrame frame, int value, int columns)
    {
        // The JTextField constructor calls createDefaultModel before this body runs, so the
        // document is created while toolkit is still null and maxDigits is 0. It only reads them
        // on later inserts.
        super(5);

        this.toolkit = Toolkit.getDefaultToolkit();

        this.numberFormat.setParseIntegerOnly(true);
        this.maxDigits = 5;
    }

    public final int getIntValue()
    {
        int value = 0;

        try
        {
            // For example, "12345" gives 12345. Empty or non-numeric text makes parse throw, so
            // the method beeps and returns 0.
            value = numberFormat.parse(getText()).intValue();
        }
        catch (ParseException e)
        {
            this.toolkit.beep();
        }
        return value;
    }

    @Override
    protected final Document createDefaultModel()
    {
        return new DigitsOnlyDocument(this);
    }

    private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
}
