/*
 * Action that shows the selected tab's popup menu at that tab component's top-left corner. It does
 * nothing unless the selected component is a ServerTab. It then scans the dialog's tab panel table
 * for ids mapped to that component and shows each popup stored under such an id.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import se.selrelix.client.ui.ClientDialog;

public final class PopupMenuAction
	extends AbstractAction
{
  //~ Instance variables

  private ClientDialog dialog;

  //~ Constructors

  public PopupMenuAction(ClientDialog dialog)
  {
    this.dialog = dialog;
  }

  //~ Methods

  @Override
  public final void actionPerformed(ActionEvent actionEvent)
  {
    Component c;
    if (!((c = ClientDialog.getTabbedPane(dialog).getSelectedComponent()) instanceof ServerTab))
      return;
    Enumeration enumeration = ClientDialog.getTabPanels(dialog).keys();
    while (enumeration.hasMoreElements()) {
      Integer id = (Integer) enumeration.nextElement();
      if (c == ClientDialog.getTabPanels(dialog).get(id)) {
        JPopupMenu popup = (JPopupMenu) ClientDialog.getTabPopups(dialog).get(id);
        if (popup != null)
          popup.show(c, 0, 0);
      }
    }
  }
  
}
