/*
 * Opens the item selected last in the tree by passing its index to the tab listener's setProgress.
 * It does nothing when nothing is selected, when a folder is selected, or when the item is
 * disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

final class OpenSelectedAction extends AbstractAction
{
	private JTree tree;
	private ServerTab browser;

	OpenSelectedAction(ServerTab x, JTree tree)
	{
		super();
		browser = x;
		this.tree = tree;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object sel = tree.getLastSelectedPathComponent();
		if (sel == null || sel instanceof FolderSelection) return;
		SelectablePanel item = (SelectablePanel)sel;
		if (item.enabled) browser.listener.setProgress(item.index);
	}
}
