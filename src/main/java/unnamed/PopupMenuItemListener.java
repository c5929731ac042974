package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class PopupMenuItemListener implements ActionListener {
  
  private SelectablePanel panel;
  
  /** Create a new item listener for the given label
   *  @param selectablePanel this listener's label
   */
  PopupMenuItemListener(final SelectablePanel selectablePanel) {
    super();
    panel = selectablePanel;
  }
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    SelectablePanel selectable = panel;
    JMenuItem mi = (JMenuItem) e.getSource();
    // The handler receives this panel's index and the item's visible text, so menu labels act as
    // the command names.
    selectable.handler.setLabel(selectable.index, mi.getText());
  }

}
