/*
 * A ConfirmDialog variant that passes its arguments straight to the superclass, but always sends
 * false for two flags and null for one argument.
 */
package unnamed;

import java.awt.Frame;

public final class EntryEditDialog extends ConfirmDialog {
	public EntryEditDialog(Frame parent, String title, String msg,
			String optionYes, String optionDo, boolean optionCancel,
			boolean optionDetails, int optionYesIndex, DialogListener l,
			boolean defaultDetails, boolean alwaysCentered) {
		// The hard-coded false, false and null sit among the superclass's positional arguments, so
		// keep their positions if that constructor changes.
		super(parent, title, msg, optionYes, optionDo, false, false,
				optionCancel, optionDetails, optionYesIndex, l, null,
				defaultDetails, alwaysCentered);

	}

}
