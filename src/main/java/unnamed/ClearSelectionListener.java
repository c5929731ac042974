/*
 * On any mouse click, clears the selection of every item panel and every folder held in the tab's
 * two id tables, walking each table's elements and skipping null entries.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

final class ClearSelectionListener extends MouseAdapter
{
	private ServerTab browser;

	private ClearSelectionListener(ServerTab x)
	{
		super();
		browser = x;
	}

	public final void mouseClicked(MouseEvent evt)
	{
		Enumeration e = browser.itemsById.elements();

		while (e.hasMoreElements())
		{
			SelectablePanel item = (SelectablePanel)e.nextElement();
			if (item != null) item.setSelected(false);
		}

		e = browser.groupsById.elements();

		while (e.hasMoreElements())
		{
			FolderSelection item = (FolderSelection)e.nextElement();
			if (item != null) item.setSelected(false);
		}
	}

	/**
	 * Package-visible way to reach the private constructor; the byte argument is ignored.
	 */
	ClearSelectionListener(ServerTab x, byte dummy)
	{
		this(x);
	}
}
