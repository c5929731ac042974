/*
 * Shows one folder at a time as a grid of item panels and moves into and out of folders. It keeps
 * a history stack whose bottom is the root. onSelected pushes a folder and goUp pops one. Both
 * clear the panel and call showFolder, which adds only the children that pass the tab's filter and
 * binds keyboard actions to each. It also rebuilds the tab's path label and filter text from the
 * history. One shared UpAction serves Backspace and the tab's path button, and that button is
 * enabled only below the root.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

final class IconFolderView extends JPanel implements SelectionCallback
{
	private ServerTreeModel model;
	/**
	 * Folders from the root to the one shown; a size above 1 means going up is possible.
	 */
	Stack history;
	private AbstractAction upAction;
	/**
	 * Reference to this panel that the item actions use as the popup menu's parent component.
	 */
	final IconFolderView self = this;
	final ServerTab browser;

	IconFolderView(ServerTab x, ServerTreeModel model)
	{
		super(x.gridLayout);

		browser = x;

		browser.pathButton.setEnabled(false);

		setBackground(Color.white);

		this.model = model;
		FolderSelection root = this.model.root;

		history = new Stack();
		history.push(root);

		// One instance is shared by the panel, every item and the path button.
		upAction = new UpAction(self, this);

		final int k = this.model.getChildCount(root);

		// Add all children of the stuff we're currently looking at to our UI
		for (int i = 0; i < k; i++)
		{
			SelectablePanel item
				=	(SelectablePanel)
					this.model.getChild(root, i)
				;

			if (ServerTab.matchesFilter(x, item, root.label))
			{
				add(item);
				bindItemActions(item);
			}
		}

		// Backspace is bound on the panel and again on each item, so it works wherever focus is in
		// the view.
		getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0)
		,	"ICON_VIEW_UP_ACTION"
		);

		getActionMap().put("ICON_VIEW_UP_ACTION", upAction);
		x.pathButton.setAction(upAction);
		x.pathButton.setEnabled(false);
	}

	/**
	 * Enter and Space open the item and Ctrl+Enter shows its menu; these bindings are added each
	 * time the item is shown.
	 */
	private void bindItemActions(SelectablePanel item)
	{
		item.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)
		,	"SERVICE_ITEM_ACTION"
		);

		item.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0)
		,	"SERVICE_ITEM_ACTION"
		);

		item.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK)
		,	"SERVICE_ITEM_ALT_ACTION"
		);

		item.getInputMap().put(
			KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0)
		,	"ICON_VIEW_UP_ACTION"
		);

		item.getActionMap().put(
			"SERVICE_ITEM_ACTION"
		,	new ItemOpenAction(self, item)
		);

		item.getActionMap().put(
			"SERVICE_ITEM_ALT_ACTION"
		,	new ItemMenuAction(self, item)
		);

		item.getActionMap().put("ICON_VIEW_UP_ACTION", upAction);
	}

	private void focusFirstChild()
	{
		if (getComponentCount() > 0)
		getComponent(0).requestFocusInWindow();
		else requestFocusInWindow();
	}

	@Override
	public synchronized final void onSelected(FolderSelection sel)
	{
		// The panel is hidden while its children are replaced and shown again afterwards, so the
		// half-built grid is not painted.
		setVisible(false);
		removeAll();

		history.push(sel);
		showFolder(sel);

		browser.pathButton.setEnabled(true);

		setVisible(true);
		focusFirstChild();
	}

	public synchronized final void goUp()
	{
		// At the root the stack holds only the root, so nothing happens.
		if (history.size() <= 1) return;

		setVisible(false);
		removeAll();

		history.pop();
		showFolder((FolderSelection)history.peek());

		browser.pathButton.setEnabled(history.size() > 1);

		setVisible(true);
		focusFirstChild();
	}

	void showFolder(FolderSelection sel)
	{
		int numChildren = model.getChildCount(sel);

		for (int i = 0; i < numChildren; i++)
		{
			SelectablePanel item = (SelectablePanel)model.getChild(sel, i);

			if (ServerTab.matchesFilter(browser, item, sel.label))
			{
				add(item);
				bindItemActions(item);
			}
		}

		// The root is skipped, e.g. a history of [root, A, B] gives "A >> B".
		String path = "";

		for (int i = 1; i < history.size(); i++)
		{
			if (!path.equals(""))
			path = path + " >> ";

			path = path + history.get(i);
		}

		browser.pathLabel.setText(path);

		// The filter text is written only when it differs from the folder's label.
		if (!sel.label.equals(browser.filterField.getText()))
		browser.filterField.setText(sel.label);

		ComponentStyles.setAccessibleNameOf(
			browser.pathButton
		,	Messages.format("servertab.path", browser.pathLabel.getText())
		);

		revalidate();
	}
}
