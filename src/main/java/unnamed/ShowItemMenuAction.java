/*
 * Shows the popup menu of the item selected in the tree just below that item's row. It does
 * nothing when there is no selection, the item is disabled or it has no menu. If the row's bounds
 * cannot be found, it only logs a message.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

final class ShowItemMenuAction extends AbstractAction
{
	private JTree tree;

	ShowItemMenuAction(ServerTab x, JTree tree)
	{
		super();
		this.tree = tree;
	}

	public final void actionPerformed(ActionEvent e)
	{
		SelectablePanel item = (SelectablePanel)tree.getLastSelectedPathComponent();
		if (item == null || !item.enabled) return;

		JPopupMenu p = item.popupMenu;
		if (p == null) return;

		Rectangle r = tree.getPathBounds(tree.getSelectionPath());

		if (r == null)
		System.out.println(
			"Can't get bounds of tree selection"
		+	", unable to display the item menu."
		);
		else
		p.show(tree, r.x, r.y + r.height);
	}
}
