package unnamed;

import javax.swing.JPasswordField;

/**
 * Extends <code>JPasswordField</code> with a "select-word" action that does
 * nothing.
 * 
 */
public class SelectWordPasswordField extends JPasswordField {

	/**
	 * Creates a new empty passwordfield with 16 columns; the argument is not
	 * used.
	 */
	SelectWordPasswordField(int columns) {
		this("", 16);
	}
    
    /**
     * Constructs a new <code>SelectWordPasswordField</code>.
     *
     * @param text the initial text
     * @param columns The initial number of columns to display
     */
    public SelectWordPasswordField(String text, int columns) {
        super(text, columns);
    	
        // Replaces the inherited "select-word" entry in this field's action map with an action
        // that does nothing, so invoking it leaves the selection as it is.
        getActionMap().put("select-word", new SelectWordAction(this, "select-word"));
    }
  

  
}
