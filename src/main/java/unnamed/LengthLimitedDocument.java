package unnamed;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Length limited text document
 */
final class LengthLimitedDocument extends PlainDocument {
	private int maxLength; // maximum number of characters to permit
	
	/**
	 * Construct length-limited document
	 * @param tf Reference to the text field that this class complements
	 * @param max Maximum number of characters to allow
	 */
	public LengthLimitedDocument(LengthLimitedTextField tf, int max) {
		super();
		maxLength = max;		
	}

	public final void insertString(int offset, String str, 
			AttributeSet attr) throws BadLocationException {
		// Don't permit null inserts
		if( str == null )
			return;
		
		// A negative maximum turns the limit off. An insert that would overflow is dropped whole,
		// not cut short: with a maximum of 10 and 8 characters present, pasting 3 inserts nothing.
		if( maxLength >= 0 &&
				getLength()+str.length() > maxLength) {
			// Insertion would take us over the limit so we simply ignore the
			// insertion but issue an audible warning as to the error.
			Toolkit.getDefaultToolkit().beep();		
			return;
		}
		
		super.insertString(offset, str, attr);
	}
}
