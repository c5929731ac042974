package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** 
 * Click listener for labels. A single click highlights, and a double click
 * launches the selected label.
 */
public final class SelectionMouseAdapter extends MouseAdapter {

  private SelectablePanel item;
  private SelectablePanel panel;

  /** Creates the click listener for items.
   * @param owner the label that created this adapter
   * @param item label to mouse-listen to
   */
  public SelectionMouseAdapter(final SelectablePanel owner,
                                final SelectablePanel item)
  {
    super();

    panel = owner;
    this.item = item;
  }

  /** Show popup menu if this is a popup trigger.
   * @param event the event that triggered the popup menu being shown
   */
  @Override
  public final void mousePressed(final MouseEvent event) {
    // Popup triggers come on press on some platforms and on release on others, so both are
    // checked.
    maybeShowPopup(event);
  }

  /** Show popup menu if this is a popup trigger.
   * @param event the event that triggered the popup menu being shown
   */
  @Override
  public final void mouseReleased(final MouseEvent event) {
    maybeShowPopup(event);
  }

  /**
   * Mark label or launch it on double-click.
   * @param event the click event
   */
  @Override
  public final void mouseClicked(final MouseEvent event) {
    // don't do anything if the label is disabled
    if (!panel.iconLabel.isEnabled()) {
      // The enabled state is read from the owner's icon label, not the item's.
      return;
    }

    final SelectablePanel l = item;
    // Each click of a double click is delivered. The first, with count 1, selects and fires an
    // ItemEvent; the second launches and unselects.
    if (event.getClickCount() > 1) { // double click launches
      // FolderSelection panels go to clickListener, if one is set, instead of the handler.
      if (l instanceof FolderSelection) { 
        if (null != panel.clickListener) {
          panel.clickListener.onSelected((FolderSelection) l);
        }
        l.setSelected(false);
        return;
      }
      panel.handler.setProgress(l.index);
      l.setSelected(false);
    } else { // single click selects
      final SelectablePanel selectable = l;
      // the keys of the item (Enter runs it) act on the focused item
      l.requestFocusInWindow();
      // Clicking an already selected panel fires no further event.
      if (!l.selected) {
        l.setSelected(true);
        // fires an item event 
        l.fireItemEvent(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, 
                                      l, ItemEvent.SELECTED));
      }
    }
  }

  /**
   * Show popup menu.
   * @param event the event that triggered the popup
   */
  private void maybeShowPopup(final MouseEvent event) {
    if (event.isPopupTrigger() && panel.iconLabel.isEnabled()) {
      if (((SelectablePanel) item).popupMenu != null) {
        ((SelectablePanel) item).popupMenu.show(event.getComponent(),
                                       event.getX(), event.getY());
      }
    }
  }
}
