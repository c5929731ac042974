package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Panel whose preferred width is no wider than a certain width 
 * 
 */
final class MaxWidthPanel
extends JPanel
{
    private int maxWidth; // outer
    
    MaxWidthPanel(final int maxWidth)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.maxWidth = maxWidth;
    }
    
    /**
     * Only the width is capped; the height stays FlowLayout's single-row height. Example: 600 wide
     * becomes 400 for maxWidth 400.
     */
    public final Dimension getPreferredSize()
    {
        final Dimension ret = super.getPreferredSize();
        if(ret.width > maxWidth) ret.width = maxWidth;
        return ret;
    }
}
