package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// awt adapter wrapper
final class KeyPressListener extends KeyAdapter
{
	// parent
	private RoleSelectionFrame owner;

	KeyPressListener(RoleSelectionFrame frame)
	{
		super();

		// reference to parent passed in from parent
		owner = frame;
	}

	@Override
	public final void keyPressed(KeyEvent event)
	{
		// Every key press rechecks the owner's combined enabled state, whatever key was pressed.
		owner.updateCombinedEnabled();
	}
}
