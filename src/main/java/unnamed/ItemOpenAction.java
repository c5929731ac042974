/*
 * Open action for an icon-view item. A folder is entered through the view's onSelected; any other
 * item, only if enabled, passes its index to the tab listener's setProgress.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ItemOpenAction extends AbstractAction
{
	private final SelectablePanel item;
	private IconFolderView view;

	ItemOpenAction(IconFolderView iconView, SelectablePanel item)
	{
		super();
		this.view = iconView;
		this.item = item;
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (item instanceof FolderSelection)
		{
			view.onSelected((FolderSelection)item);
			return;
		}

		if (!item.enabled) return;
		view.browser.listener.setProgress(item.index);
	}
}
