/*
 * Swaps the component's border between the shared FOCUS_BORDER and EMPTY_BORDER as keyboard focus
 * is gained and lost; both borders take 2 pixels per side, so the layout does not shift.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

final class FocusBorderListener 
implements FocusListener
{
    private JComponent component; // outer

    FocusBorderListener(JComponent c)
    {
        component = c;
    }
    public final void focusLost(FocusEvent e) 
    {
        component.setBorder(ComponentStyles.EMPTY_BORDER);
    }
    public final void focusGained(FocusEvent e) 
    {
        component.setBorder(ComponentStyles.FOCUS_BORDER);
    }
}
