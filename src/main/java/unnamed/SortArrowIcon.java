package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints an arrow.
 *
 */
final class SortArrowIcon implements Icon {
    /**
     * ascending is true for keys with direction -1, which the renderer draws with the tip below
     * the baseline.
     */
    private boolean ascending;
    private int size;
    /**
     * Position of the sort key in the sort order; later keys get smaller arrows.
     */
    private int depth;

    public SortArrowIcon(boolean ascending, int size, int depth) {
	this.ascending = ascending;
	this.size = size;
	this.depth = depth;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
	Color color = (c == null) ? Color.GRAY : c.getBackground();
	// Each later sort key shrinks the arrow by a factor of 0.8. With size 12, dx is 6 at depth 0,
	// 4 at depth 1 (4.8 truncated) and 3 at depth 2.
	int dx = (int)(((size / 2) * Math.pow(0.8, depth)));
	int dy = ascending ? dx : -dx;
	// In both directions the tip sits at 5/6 of size. An ascending tip points down, so its
	// baseline is raised by dx.
	y = y + 5 * size / 6 + (ascending ? -dy : 0);
	int shift = ascending ? 1 : -1;
	g.translate(x, y);

	// Left diagonal.
	g.setColor(color.darker());
	g.drawLine(dx / 2, dy, 0, 0);
	// The second line is one pixel toward the tip, which makes the diagonal two pixels thick.
	g.drawLine(dx / 2, dy + shift, 0, shift);

	// Right diagonal.
	g.setColor(color.brighter());
	g.drawLine(dx / 2, dy, dx, 0);
	g.drawLine(dx / 2, dy + shift, dx, shift);

	// Horizontal line.
	if (ascending) {
	    g.setColor(color.darker().darker());
	} else {
	    g.setColor(color.brighter().brighter());
	}
	g.drawLine(dx, 0, 0, 0);

	g.setColor(color);
	// Undoing the translation leaves the caller's Graphics origin as it was.
	g.translate(-x, -y);
    }

    public final int getIconWidth() {
	return size; 
    }

    public final int getIconHeight() { 
	return size; 
    }
}
