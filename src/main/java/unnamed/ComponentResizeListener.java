package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// awt adapter wrapper
final class ComponentResizeListener extends ComponentAdapter
{
	// parent
	private ServerTab owner;

	ComponentResizeListener(ServerTab tab)
	{
		super();

		// reference to parent passed in from parent
		owner = tab;
	}

	@Override
	public final void componentResized(ComponentEvent event)
	{
		// Columns follow the new width only while the panel is shown. The icon view recomputes
		// them when it is rebuilt.
		if (owner.itemPanel.isVisible())
		{
			owner.updateColumns();
		}
	}
}
