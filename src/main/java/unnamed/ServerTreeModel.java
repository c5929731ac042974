/*
 * Tree model over the tab's folder and item tables. Children are not stored in the model. Each
 * call asks the folder for its child ids, which depend on the tab's filter flag and whether the
 * tab is initialized. Each id is then resolved, first in the folder table and then in the item
 * table. Listeners are kept in a Vector and told about changes through fireNodesChanged.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class ServerTreeModel implements TreeModel
{
	FolderSelection root;

	/**
	 * Id to node tables supplied by the caller, keyed by Integer.
	 */
	private Hashtable
		itemsById,
		foldersById;

	private Vector listeners;

	private ServerTab browser;

	public ServerTreeModel
		(ServerTab x, FolderSelection root, Hashtable items, Hashtable folders)
	{
		this.browser = x;
		this.root = new FolderSelection(browser.listener);

		listeners = new Vector();
		this.root = root;
		this.itemsById = items;
		this.foldersById = folders;
	}

	/**
	 * Sends one event for the given path to each registered listener in the order they were added.
	 */
	protected final void fireNodesChanged(TreePath p)
	{
		int k = listeners.size();
		TreeModelEvent e = new TreeModelEvent(this, p);

		for (int i = 0; i < k; i++)
		((TreeModelListener)listeners.get(i)).treeNodesChanged(e);
	}

	public final void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(l);
	}

	public final Object getChild(Object parent, int index)
	{
		FolderSelection group = (FolderSelection)parent;

		// The index must be below getChildCount for the same filter state, or the array access
		// throws.
		int items[]
			=	group.getIds(
					browser.filterEnabled
				,	ServerTab.isInitialized(browser)
				);

		int itemId = items[index];
		Integer itemIdInt = new Integer(itemId);
		Object result;

		// Try as group first
		result = foldersById.get(itemIdInt);

		// Failing that, try as item:
		if (result == null)
		result = itemsById.get(itemIdInt);

		// An id found in neither table is logged and null is returned.
		if (result == null)
		System.out.println(
			"Can't get child '" + index + "'"
		+	" of " + group
		+	" ItemId: " + itemIdInt
		);

		return result;
	}

	public final int getChildCount(Object parent)
	{
		// Nodes that are not folders have no children.
		if (!(parent instanceof FolderSelection))
		return 0;

		FolderSelection group = (FolderSelection)parent;

		return group.getIds(
			browser.filterEnabled
		,	ServerTab.isInitialized(browser)
		).length;
	}

	public final int getIndexOfChild(Object parent, Object child)
	{
		return -1;
	}

	public final boolean isLeaf(Object node)
	{
		// Hashtable.contains tests values, so the node is looked up among the item panels
		// themselves, not among ids.
		if (!itemsById.contains(node)) // not an item
		return true;

		SelectablePanel item = (SelectablePanel)node;
		FolderSelection group = (FolderSelection)node;

		// A disabled item is reported as a leaf.
		if (!item.enabled)
		return true;

		return false;
	}

	public final void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Edits from the tree are only logged and never applied to the model.
	 */
	public final void valueForPathChanged(TreePath path, Object newValue)
	{
		System.out.println(
			"*** valueForPathChanged : "
		+	path + " --> " + newValue
		);
	}

	public final Object getRoot() { return this.root; }
}
