/*
 * Tree cell renderer that starts from the default look and recolours the text for each item.
 * Active items are black, or white when selected. Inactive items are blue, or red when selected.
 * It greys out disabled items and gives leaves the item's small icon.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ItemTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * The tab argument is not stored or used.
	 */
	public ItemTreeCellRenderer(ServerTab x) {}

	public final Component getTreeCellRendererComponent
		(	JTree tree
		,	Object value
		,	boolean sel
		,	boolean expanded
		,	boolean leaf
		,	int row
		,	boolean hasFocus
		)
	{
		super.getTreeCellRendererComponent(
			tree, value, sel, expanded, leaf, row, hasFocus
		);

		SelectablePanel item = (SelectablePanel)value;

		if (item.active)
		setForeground(sel ? Color.white : Color.black);
		else setForeground(sel ? Color.red : Color.blue);

		setEnabled(item.enabled);

		// Only leaves get the item's icon; non-leaf nodes keep the default folder icon.
		if (leaf)
		if (value instanceof SelectablePanel)
		setIcon(item.currentSmallIcon);

		return this;
	}
}
