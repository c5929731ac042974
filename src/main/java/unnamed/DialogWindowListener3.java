package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// awt adapter wrapper
final class DialogWindowListener3 extends WindowAdapter
{
	// parent
	private PropertyDialog owner;

	DialogWindowListener3(PropertyDialog dialog)
	{
		super();

		// reference to parent passed in from parent
		owner = dialog;
	}

	@Override
	public final void windowOpened(WindowEvent event)
	{
		// focus the OK button when the dialog opens
		owner.okButton.requestFocusInWindow();
	}

	@Override
	public final void windowClosing(WindowEvent event)
	{
		// Closing the window through its frame reports close, while the OK button reports shutdown
		// instead.
		owner.callback.close();
	}
}
