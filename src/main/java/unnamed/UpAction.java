/*
 * Back action shared by the icon view's Backspace binding and the tab's path button. It calls goUp
 * on the view and shows a back-arrow image as its small icon. The first constructor argument is
 * unused.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

final class UpAction extends AbstractAction
{
	private final IconFolderView view;

	UpAction(IconFolderView iconView, IconFolderView view)
	{
		super();
		this.view = view;
		putValue(
			AbstractAction.SMALL_ICON
		,	new ImageIcon(Platform.getImage("/ic_arrow_back_black_18dp.png"))
		);
	}

	public final void actionPerformed(ActionEvent e)
	{
		view.goUp();
	}
}
