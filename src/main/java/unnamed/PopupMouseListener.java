/*
 * Mouse listener that shows the popup menu of the selected ServerTab at the pointer. It acts only
 * on a popup trigger that lands inside the selected tab's header bounds. The menu is found by
 * matching the tab panel table's ids against the selected component, then looking each id up in
 * the popup table.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPopupMenu;

import se.selrelix.client.ui.ClientDialog;

public final class PopupMouseListener
	extends MouseAdapter
{
  //~ Instance variables

  private ClientDialog dialog;

  //~ Constructors

  public PopupMouseListener(ClientDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  //~ Methods

  @Override
  public final void mousePressed(MouseEvent mouseEvent)
  {
    // Press and release both check, since the popup trigger comes on press on some platforms and
    // on release on others.
    showPopup(mouseEvent);
  }

  @Override
  public final void mouseReleased(MouseEvent mouseEvent)
  {
    showPopup(mouseEvent);
  }

  /**
   * Find the correct popupmenu and display it
   */
  private void showPopup(MouseEvent mouseEvent)
  {
    if (!mouseEvent.isPopupTrigger())
      return;
    Component c = ClientDialog.getTabbedPane(dialog).getSelectedComponent();
    if (!(c instanceof ServerTab))
      return;
    // getBoundsAt gives bounds in the tabbed pane's coordinates and the event point is not
    // converted. The listener is therefore meant to sit on the tabbed pane itself.
    Rectangle rect = ClientDialog.getTabbedPane(dialog).getBoundsAt(ClientDialog.getTabbedPane(dialog).getSelectedIndex());
    if (!rect.contains(mouseEvent.getPoint()))
      return;
    Enumeration enumeration = ClientDialog.getTabPanels(dialog).keys();
    while (enumeration.hasMoreElements()) {
      Integer id = (Integer) enumeration.nextElement();
      if (c == ClientDialog.getTabPanels(dialog).get(id)) {
        JPopupMenu popup = (JPopupMenu) ClientDialog.getTabPopups(dialog).get(id);
        if (popup != null)
          popup.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
      }
    }
  }
}
