package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Changes the cursor when the mouse enters or leaves a label. */
public final class HoverCursorListener implements MouseListener {

  private SelectablePanel panel;

  /** 
   * Creates a mouse listener changing the cursor of the given label.
   * @param owner label that created this listener (not used)
   * @param item  label whose cursor is changed
   */
  public HoverCursorListener(final SelectablePanel owner,
                            final SelectablePanel item)
  {
    super();
    // Only item is kept; owner is ignored.
    this.panel = item;
  }

  /** Shows the wait cursor if the label asks for it.
   *  @param event the event causing the cursor state change
   */
  @Override
  public final void mouseEntered(final MouseEvent event) {
    // The waitCursor flag selects the wait cursor. When it is false, entering changes nothing.
    if (true == ((SelectablePanel) panel).waitCursor) {
      // setCursor is overridden to set the cursor on the icon and text labels, not on the panel
      // itself.
      panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
  }
  
  /** Restores the default cursor.
   *  @param event the event causing the cursor state change 
   */
  @Override
  public final void mouseExited(final MouseEvent event) {
    // Always restores the default cursor, whatever waitCursor is.
    panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  
  /** not used */
  @Override
  public final void mousePressed(final MouseEvent event) {
  }
  
  /** not used */
  @Override
  public final void mouseReleased(final MouseEvent event) {
  }
  
  /** not used */
  @Override
  public final void mouseClicked(final MouseEvent event) {
  }
}
