/*
 * Change listener for the tabbed pane: when the selected component is an IndexedPanel whose
 * tabIndex differs from the dialog's current tab, it switches the controller's display mode to
 * that index and records it as current.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.selrelix.client.ui.ClientDialog;

public final class TabChangeListener
	implements ChangeListener
{
  //~ Instance variables

  private ClientDialog dialog;

  //~ Constructors

  public TabChangeListener(ClientDialog dialog)
  {
    this.dialog = dialog;
  }

  //~ Methods

  @Override
  public final void stateChanged(ChangeEvent changeEvent)
  {
    IndexedPanel panel;
    Component selected = ClientDialog.getTabbedPane(dialog).getSelectedComponent();
    if (selected == null || !(selected instanceof IndexedPanel))
      return;
    panel = (IndexedPanel) selected;
    int index;
    // Reselecting a tab with the current index skips setDisplayMode; the repaint still runs.
    if ((index = panel.tabIndex) != ClientDialog.getCurrentTab(dialog)) {
      ClientDialog.getController(dialog).setDisplayMode(index);
      ClientDialog.setCurrentTab(dialog, index);
    }
    dialog.repaint();
  }
  
}
