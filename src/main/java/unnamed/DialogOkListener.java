/*
 * Sends each OK-button action to shutdown on the dialog's Session2 callback, which is read from
 * the dialog when the event fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkListener implements ActionListener
{
	// parent reference
	private PropertyDialog owner;

	DialogOkListener(PropertyDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		owner.callback.shutdown();
	}
}
