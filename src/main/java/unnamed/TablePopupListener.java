/*
 * Listens to mouse presses and releases on a JTable and, when the event is the platform's popup
 * trigger, shows the popup menu of the ConfigItem under the pointer at the click position. Both
 * events are checked because platforms differ on which one reports the popup trigger.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Shows the popup menu of the table row under the mouse, if it has one.
 */
public final class TablePopupListener extends MouseAdapter
{
	private AccessPanel model;

	public TablePopupListener(AccessPanel model)
	{
		super();

		this.model = model;
	}

	@Override
	public final void mousePressed(MouseEvent me)
	{
		showPopupMenu(me);
	}

	@Override
	public final void mouseReleased(MouseEvent me)
	{
		showPopupMenu(me);
	}

	private void showPopupMenu(MouseEvent me)
	{
		if(me.isPopupTrigger())
		{
			Component cm;
			if((cm = me.getComponent()) instanceof JTable)
			{
				JTable ctab;
				int irow = (ctab = (JTable) cm).rowAtPoint(me.getPoint());

				ConfigItem titem;
				if(null != (titem = model.tableModel.getItem(irow)).popupMenu)
				{
					titem.popupMenu.show(ctab, me.getX(), me.getY());
				}
			}
		}
	}
}
