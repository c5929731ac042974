package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ItemMenuAction extends AbstractAction
{
	private final SelectablePanel item;
	private IconFolderView view;

	ItemMenuAction(IconFolderView iconView, SelectablePanel item)
	{
		super();
		this.view = iconView;
		this.item = item;
	}

	/**
	 * Expects a non-null popupMenu; the menu is centred on the item in view coordinates.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		item.popupMenu.show(
			view.self
		,	item.getX() + item.getWidth() / 2
		,	item.getY() + item.getHeight() / 2
		);
	}
}
