package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/** 
 * Superclass for modal dialogs, with static helpers for placing windows
 * and for building icons and labels.
 */
public abstract class DialogUtils
extends JDialog
{
    /** Option icon order */
    public static final int[] OPTION_ORDER = new int[]
    {
        JOptionPane.PLAIN_MESSAGE,
        JOptionPane.INFORMATION_MESSAGE,
        JOptionPane.ERROR_MESSAGE,
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.WARNING_MESSAGE
    };

    /** Option icons */
    private static Icon[] icons;
	/**
	 * Keyed by the image's string form plus maxSize; entries are never removed, so every cached
	 * icon stays referenced.
	 */
	private static Hashtable iconCache = new Hashtable(); 

    /**
     * Creates a modal dialog.
     * @param wndOwner the owner
     * @param title the title
     * @param modal ignored; the dialog is always modal
     */
    public DialogUtils(Frame wndOwner, String title, boolean modal)
    {
        super(wndOwner, title, true);
        getContentPane().setSize(284, 117);
    }

    /**
     * Creates a modal dialog.
     * @param wndOwner the owner
     * @param modal ignored; the dialog is always modal
     */
    public DialogUtils(Frame wndOwner, boolean modal)
    {
        super(wndOwner, true);
        getContentPane().setSize(284, 117);
    }

    /**
     * Places a toplevel window at an offset from another, or centers it
     * on the screen if that position would be too far off the screen.
     * @param child the child window
     * @param parent the parent window
     * @param offset the offset, in pixels
     */
    public static void centerRelativeTo(Window child, Window parent, int offset)
    {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension cd  = child.getSize();
        // Starting at -1 forces centering when the parent is absent or not showing.
        int left = -1;
        int top  = 0;
        if(parent != null && parent.isShowing())
        {
            Point p = parent.getLocationOnScreen();
            left = p.x + offset;
            top  = p.y + offset;
        }
        // Centers when the offset position is off the left, or more than half the child lies past
        // the right or bottom edge. Example: 1024 wide screen, 400 wide child: any left above 824
        // centers. A negative top alone does not center.
        if(left < 0 || left > dim.width - cd.width / 2 || top > dim.height - cd.height / 2)
        {
            // setSize is never called; clamping only keeps the centered position at or above 0.
            // Example: 1500 wide child on a 1280 screen gets x = 0.
            if(cd.height > dim.height) cd.height = dim.height;
            if(cd.width > dim.width) cd.width = dim.width;
            child.setLocation((dim.width - cd.width) / 2, (dim.height - cd.height) / 2);
        }
        else
        {
            child.setLocation(new Point(left, top));
        }
    }

    /**
     * Centers a toplevel window on top of another.
     * @param anchor the window to center over
     * @param centerOn the child window
     */
    public static void centerOn(Window anchor, Window centerOn)
    {
        centerOn.getLocation();
        if(anchor == null)
        {
            centerRelativeTo(centerOn, null, 0);
            return;
        }
        Dimension anchorSize = anchor.getSize();
        Dimension thisSize   = centerOn.getSize();
        Point anchorPos      = anchor.getLocation();
        // Example: anchor 800x600, child 300x200 gives offsets 250 and 200. A child larger than
        // the anchor gets 0, so its top-left meets the anchor's instead of sticking out up or
        // left.
        int left = anchorSize.width / 2 - thisSize.width / 2;
        int top  = anchorSize.height / 2 - thisSize.height / 2;
        if(left < 0) left = 0;
        if(top < 0)  top  = 0;
        centerOn.setLocation(anchorPos.x + left, anchorPos.y + top);
        // The centered position may still run off screen, so it is pulled back here.
        keepOnScreen(centerOn);
    }

    /**
     * Translates a window, so that it is within the visible area of the screen
     * where possible, and never starts left of or above the screen.
     * @param wnd the window to apply the rule to
     */
    public static void keepOnScreen(Window wnd)
    {
        boolean isChanged = false;
        Point loc = wnd.getLocation();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // A negative dx or dy is how far the window runs past the right or bottom edge.
        int dx = screenSize.width  - (wnd.getSize().width + loc.x);
        int dy = screenSize.height - (wnd.getSize().height + loc.y);
        // Shifts left only if that keeps x at or above 0. Example: screen 1024, window 300 wide at
        // x 900: dx is -176, new x 724. A 1200 wide window at x 100 stays at 100.
        if(loc.x >= 0 && dx < 0 && loc.x + dx >= 0)
        {
                loc.translate(dx, 0);
                isChanged = true;
        }
        if(loc.y >= 0 && dy < 0 && loc.y + dy >= 0)
        {
                loc.translate(0, dy);
                isChanged = true;
        }
        // Negative coordinates are clamped to 0 last, so the top-left corner always ends on
        // screen.
        if(loc.x < 0)
        {
            loc.translate(-loc.x, 0);
            isChanged = true;
        }
        if(loc.y < 0)
        {
            loc.translate(0, -loc.y);
            isChanged = true;
        }
        if(isChanged)
        {
                wnd.setLocation(loc.x, loc.y);
        }
    }

    /**
     * Gets the option pane icon.
     * @param option the index into OPTION_ORDER
     * @return the requested icon, or null if the index is out of range
     */
    public static Icon getOptionIcon(int option)
    {
        // Built lazily on first call, unsynchronized, from a throwaway pane per message type. An
        // entry may be null if its pane shows no icon, and is never retried.
        if(icons == null)
        {
            icons = new Icon[5];
            for(int i = 0; i < 5; i++)
            {
                JOptionPane pane = new JOptionPane("dummy", OPTION_ORDER[i], JOptionPane.DEFAULT_OPTION, null);
                JDialog     dlg  = pane.createDialog(new JFrame(""), "dummy");
                Container   cnt  = dlg.getContentPane();
                icons[i] = findIcon(cnt.getComponents());
            }
        }
        // option is an index into OPTION_ORDER, not a JOptionPane constant: 2 gives the error
        // icon.
        if(option < 5 && option >= 0) return icons[option];
        return null;
    }

    /** Locates an icon within an option pane */
    private static Icon findIcon(Component[] comp)
    {
        // Depth-first; the first label with a non-null icon wins. A JLabel is never searched
        // inside, since the label test comes first.
        if(comp == null || comp.length == 0) return null;

        // locate the top label
        Icon ret;
        for(int i = 0; i < comp.length; i++)
        {
            if(comp[i] instanceof JLabel)
            {
                ret = ((JLabel)comp[i]).getIcon();
                if(ret != null) return ret;
            }
            else if(comp[i] instanceof Container)
            {
                ret = findIcon(((Container)comp[i]).getComponents());
                if(ret != null) return ret;
            }
        }
        return null;
    }
    
    /**
     * Creates an icon no larger than 100 pixels in either direction
     * @param img the image to be scaled and converted into an icon
     * @return the icon
     */
    public static ImageIcon createIcon(Image img)
    {
        return createScaledIcon(img, 100);
    }
    
	/**
	 * Creates an image icon from an image, scaled down if needed; results are cached
	 * @param img the source image (may be null, providing a null return icon)
	 * @param maxSize the maximum width or height of the icon
	 * @return the scaled icon, or an unscaled icon if the image is small enough
	 */
	public static ImageIcon createScaledIcon(Image img, int maxSize)
	{
	    if(img == null) return null;

	    String key = img + ":" + maxSize;
	    ImageIcon ret;
	    if((ret = (ImageIcon)iconCache.get(key)) != null) return ret;
	    ImageIcon icon = new ImageIcon(img);
	    int newHeight = icon.getIconHeight(), newWidth = icon.getIconWidth();
	    // Images within the bound are cached unscaled.
	    if(newWidth <= maxSize && newHeight <= maxSize) 
	    {
			iconCache.put(key, icon);
	        return icon;
	    }
		// Scales the longer side to maxSize, with ties scaling the height; -1 keeps the aspect
		// ratio. Example: 400x200 with max 100 gives 100x50; 150x300 gives 50x100.
		if((newHeight > maxSize && newWidth <= maxSize) || 
		   ((newWidth <= maxSize || newHeight > maxSize) && newWidth <= newHeight))
	    {
			newWidth = -1;
			newHeight = maxSize;
	    }
		else
		{
			newWidth = maxSize;
			newHeight = -1;
	    }
	    ret = new ImageIcon(img.getScaledInstance(newWidth, newHeight, Image.SCALE_DEFAULT));
		iconCache.put(key, ret);
	    return ret;
	}

	/**
	 * Updates items in a combo box, such that only the items that
	 * have been removed and added are changed.
	 * @param combo the combo box
	 * @param strings the strings to have in the combo
	 */
	public static void updateComboItems(JComboBox combo, Object[] strings)
	{
		int len = combo.getItemCount();
		// Null or empty input clears the combo.
		if(strings == null || strings.length == 0)
		{
			if(len != 0)
			{
				combo.removeAllItems();
				combo.invalidate();
			}
			return;
		}
		// only with the same number of items can the contents be unchanged
		if(len == strings.length)
		{
			// check if the items are the same
			boolean isSame = true;
			for(int i = 0; i < strings.length; i++)
			{
				// Compared by toString, so items with equal text in the same order count as
				// unchanged. A null element throws.
				if(!strings[i].toString().equals(combo.getItemAt(i).toString()))
				{
					isSame = false;
					break;
				}
			}
			if(isSame) return;
		}
		// the new set of new strings is different from the old
		// update the combobox
		Vector newItems = new Vector();
		Vector oldItems = new Vector();
		int i;
		// set up a list of the new strings
		for(i = 0; i < strings.length; i++)
		{
			newItems.add(strings[i]);
		}
		// remove the new strings already present in the combo box
		for(i = 0; i < len; i++)
		{
			Object item = combo.getItemAt(i);
			// remove the item from the new strings
			if(!newItems.remove(item)) oldItems.add(item);
		}
		// newItems now only contain new strings added to the combo
		Enumeration items = newItems.elements();
		while(items.hasMoreElements()) combo.addItem(items.nextElement());
		// New items are appended after the kept ones, so order can differ from strings. Example:
		// combo [a, b], strings [c, a] gives [a, c].
		items = oldItems.elements();
		while(items.hasMoreElements()) combo.removeItem(items.nextElement());
		combo.invalidate();
	}

	/**
	 * Wraps a string in html.  This means cr and lf are converted to &lt;br&gt; and
	 * the end and beginning tags are added.
	 * @param str the string 
	 * @param attrs the attributes of the enclosing div
	 * @return the wrapped string
	 */
    private static String wrapHtml(String str, String attrs)
    {
        StringBuffer htmlStr = new StringBuffer();
        
        // Text already containing <html> in any case is not wrapped, so attrs are not applied.
        boolean unwrapped = str.toLowerCase().indexOf("<html>") < 0;
		if(unwrapped) htmlStr.append("<html><div " + attrs + ">");
        // Runs of CR and LF count as one break, so blank lines vanish: "a\r\n\r\nb" becomes
        // "a<br>b". Leading and trailing breaks are dropped.
        StringTokenizer toks = new StringTokenizer(str, "\r\n");
		while(toks.hasMoreTokens())
		{
		    htmlStr.append(toks.nextToken());
		    if(toks.hasMoreTokens()) htmlStr.append("<br>");
		}
		if(unwrapped) htmlStr.append("</html>");
		return htmlStr.toString();
    }

    /**
     * Formats a string to HTML, so that cr/lf are converted
     * to &lt;br&gt;.
     * @param str the string
     * @return the HTML string
     */
    public static String toHtml(String str)
    {
        return wrapHtml(str, "align=left");
    }

    /**
     * Formats a string to HTML, so that cr/lf are converted
     * to &lt;br&gt;, with the font-family <code>fontFamily</code> set on the enclosing div.
     * @param str the string
     * @param fontFamily the font family
     * @return the HTML string
     */
    public static String toHtmlWithFont(String str, String fontFamily)
    {
        return wrapHtml(str, "align=left style=\"font-family: " + fontFamily + "\"");
    }
    
    /**
     * Creates a panel with a label with the string passed in as the argument.
     * <p>The label supports text wrapping and line breaks.
     * @param text the display string
     * @param maxWidth the maximum width allowed for the panel (but the label may be shorter) 
     * @return a component
     */
    public static JComponent createLabelPanel(String text, final int maxWidth)
    {
        // Only the panel's preferred width is capped; the label keeps its own preferred size.
        MaxWidthPanel panel = new MaxWidthPanel(maxWidth);
        panel.add(new JLabel(toHtml(text)));
        return panel;
    }
}
