/*
 * Text action that takes its action name from the constructor and does nothing when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.TextAction;

final class SelectWordAction extends TextAction {
	
	SelectWordAction(SelectWordPasswordField c, String action) {
    	super(action);    	
	}
	
	// Intentionally does nothing.
	@Override
	public final void actionPerformed(ActionEvent e) {
	}
}
