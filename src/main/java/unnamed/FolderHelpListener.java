/*
 * Handles the folder property frame's Help button by asking the main window to show the tooltip
 * stored under a fixed usage key.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FolderHelpListener implements ActionListener {
	private FolderPropertyFrame owner;

	FolderHelpListener(final FolderPropertyFrame owner) {
		this.owner = owner;
	}

	@Override
  public final void actionPerformed(final ActionEvent e) {
		owner.mainWindow.setTooltip("client.usage.folder_props"); //$NON-NLS-1$
	}
}
