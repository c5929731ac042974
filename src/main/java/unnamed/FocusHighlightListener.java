package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 *  Focus listener to highlight the keyboard focus of
 *  the label
 */
final class FocusHighlightListener implements FocusListener {
  
  private SelectablePanel panel;
  
  /** Create a new focus listener for the given label
   *  @param selectablePanel this listener's label
   */
  FocusHighlightListener(final SelectablePanel selectablePanel) {
    super();
    panel = selectablePanel;
  }
  
  @Override
  public final void focusLost(final FocusEvent e) {
    // Keyboard focus drives the same highlight as a click, so losing focus also unselects the
    // panel.
    panel.setSelected(false);
  }

  @Override
  public final void focusGained(final FocusEvent e) {
    // Unlike a single click, gaining focus selects without firing an ItemEvent.
    panel.setSelected(true);
  }
}
