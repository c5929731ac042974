package unnamed;

import java.awt.Color;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/** Constant styles for Swing components */
public final class ComponentStyles
{
    /** the border to use for components without keyboard focus */
    static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    /** the border to use for components that have keyboard focus */
    static final Border FOCUS_BORDER; 
    /** transparent color - for setting background on a component */
    private static Color TRANSPARENT = new Color(0, 0, 0, 0);
    /**
     * A 1-pixel line plus a 1-pixel empty inset gives 2 pixels per side, the same as EMPTY_BORDER,
     * so a focus change does not shift the layout.
     */
    static 
    {
        // create the compound border
        final Border outer = BorderFactory.createLineBorder(Color.BLACK);
        final Border inner = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        FOCUS_BORDER = BorderFactory.createCompoundBorder(outer, inner);
    }

    /**
     * Creates a combo box for use as a JTable editor
     * @return the combo box
     */
    public static JComboBox createComboBox()
    {
        JComboBox ret = new JComboBox();
        applyComboStyle(ret);
        return ret;
    }

    /**
     * Applies combo box styles to a combo box.  This method applies styles appropriate
     * for using the combo as a table cell editor, except under the Aqua look and feel.
     * @param ret the combo
     */
    public static void applyComboStyle(JComboBox ret)
    {
        // The look and feel is matched by class name containing "AQUA" in any case. Under Aqua the
        // property is left as it was, not removed.
        final String lookFeel = UIManager.getLookAndFeel().getClass().getName();
        final boolean isAqua = lookFeel.toUpperCase().indexOf("AQUA") >= 0;
        if(!isAqua) ret.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
    }
    
    /**
     * Sets the accessibility name of a component
     * @param accCtx the accessible context that should receive the accessibility name 
     * @param name the accessibility name
     */
    public static void setAccessibleName(AccessibleContext accCtx, String name)
    {
        // A null context is ignored silently.
        if(accCtx != null) accCtx.setAccessibleName(name);
    }

    /**
     * Applies a focus border to a component, which will appear as an empty border
     * when the focus is lost, and as a black line around the component
     * when the component gains focus.
     * @param c the component
     */
    public static void applyFocusBorder(JComponent c)
    {
        // Added before the initial border is chosen from the current focus; calling this twice
        // adds a second listener.
        c.addFocusListener(new FocusBorderListener(c));
        if(c.hasFocus())
            c.setBorder(FOCUS_BORDER);
        else
            c.setBorder(EMPTY_BORDER);
    }

    /**
     * Applies styles to a component, making the component read-only and labeled.
     * @param c the component
     * @param lbl the label for the component
     */
    public static void makeReadOnlyLabeled(JTextComponent c, JLabel lbl) 
    {
        c.setEditable(false);
        // Read-only but focusable, so keyboard and screen-reader users can still reach the text;
        // the focus border shows where focus is.
        c.setFocusable(true);
        makeReadOnly(c);
        applyFocusBorder(c);
        lbl.setLabelFor(c);
    }

    /**
     * Makes the text component read-only and removes any special background contrast from the component
     * @param c the component
     */
    public static void makeReadOnly(JTextComponent c)
    {
        c.setEditable(false);
        c.setOpaque(false);
        // An alpha-0 colour together with setOpaque(false) lets the parent's background show
        // through.
        c.setBackground(TRANSPARENT);
    }

    public static void setAccessibleNameOf(Accessible comp, String name)
    {
        // comp must be non-null; only a null context is tolerated.
        setAccessibleName(comp.getAccessibleContext(), name);
    }

    public static void setAccessibleDescription(Accessible comp, String descr) 
    {
        final AccessibleContext ctx = comp.getAccessibleContext();
        if(ctx != null) ctx.setAccessibleDescription(descr);
    }
}
