/*
 * Sends the folder property frame's Cancel button action to the owning frame's controller by
 * calling its cancel method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FolderCancelListener implements ActionListener {
	private FolderPropertyFrame owner;

	FolderCancelListener(final FolderPropertyFrame owner) {
		this.owner = owner;
	}

	@Override
  public final void actionPerformed(final ActionEvent e) {
		owner.controller.cancel();
	}
}
