/*
 * Action listener that, on every action event from the component it is registered on, re-runs
 * updateCombinedEnabled on the RoleSelectionFrame given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionTriggerListener implements ActionListener
{
	// reference to parent
	private RoleSelectionFrame owner;

	ActionTriggerListener(RoleSelectionFrame frame)
	{
		owner = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// delegate to parent
		owner.updateCombinedEnabled();
	}
}
