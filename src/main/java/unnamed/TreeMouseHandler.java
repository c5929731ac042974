/*
 * Mouse handler for the server tree. It opens an enabled item on a double click by passing the
 * item's index to the tab listener's setProgress, and ignores folders there. On a popup trigger it
 * shows the popup menu of the row closest to the pointer.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

final class TreeMouseHandler implements MouseListener
{
	private JTree tree;
	private ServerTab browser;

	public TreeMouseHandler(ServerTab x, JTree tree)
	{
		this.browser = x;
		this.tree = tree;
	}

	/**
	 * Both press and release are checked because whether the popup trigger comes on press or on
	 * release depends on the platform.
	 */
	public final void mousePressed(MouseEvent e)
	{
		showPopupIfTrigger(e);
	}

	public final void mouseReleased(MouseEvent e)
	{
		showPopupIfTrigger(e);
	}

	public final void mouseClicked(MouseEvent e)
	{
		// Single clicks are ignored here; only the second and later clicks of a burst open the
		// item.
		if (e.getClickCount() > 1)
		{
			TreePath tp
				=	tree.getClosestPathForLocation(
						e.getX()
					,	e.getY()
					);

			Object last = tp.getLastPathComponent();

			if (last instanceof FolderSelection)
			return;

			else if (last instanceof SelectablePanel)
			{
				SelectablePanel item = (SelectablePanel)last;

				if (item.enabled)
				browser.listener.setProgress(item.index);
			}
		}
	}

	private void showPopupIfTrigger(MouseEvent e)
	{
		// The closest row is used, so a click below the last row still resolves to that row.
		TreePath tp
			=	tree.getClosestPathForLocation(
					e.getX()
				,	e.getY()
				);

		if (e.isPopupTrigger())
		{
			SelectablePanel item = (SelectablePanel)tp.getLastPathComponent();
			JPopupMenu p = item.popupMenu;

			if (p != null)
			p.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public final void mouseEntered(MouseEvent e) {}
	public final void mouseExited (MouseEvent e) {}
}
