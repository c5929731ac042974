package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// forwards clicks on a role button to the owning frame
final class ButtonClickListener implements ActionListener
{
	private RoleSelectionFrame owner;

	ButtonClickListener(RoleSelectionFrame frame)
	{
		owner = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The source is cast to JButton, so registering this on any other component throws
		// ClassCastException.
		owner.onRoleButtonClicked((JButton) event.getSource());
	}
}
