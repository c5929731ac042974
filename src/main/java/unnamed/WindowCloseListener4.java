package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// awt adapter wrapper
final class WindowCloseListener4 extends WindowAdapter
{
	// parent
	private RoleSelectionFrame owner;

	WindowCloseListener4(RoleSelectionFrame frame)
	{
		super();

		// reference to parent passed in from parent
		owner = frame;
	}

	@Override
	public final void windowClosing(WindowEvent event)
	{
		// The window is removed from Platform first, and only then is the owner's listener
		// reset.
		Platform.post(owner.self);

		owner.listener.reset();
	}
}
