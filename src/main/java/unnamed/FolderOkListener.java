/*
 * On OK, sends the inverse of the hide checkbox state to the folder controller, so an unticked box
 * calls setChecked(true).
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FolderOkListener implements ActionListener {
	private FolderPropertyFrame owner;

	FolderOkListener(final FolderPropertyFrame owner) {
		this.owner = owner;
	}

	@Override
  public final void actionPerformed(final ActionEvent e) {
		owner.controller.setChecked(!owner.hideCheckBox.isSelected());
	}
}
