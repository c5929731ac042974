package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * This class extends the GridLayout-class and adds scaling to the resulting
 * layout. No distinction is made between fixed and variable sized components.
 * 
 **/
public final class ScaledGridLayout extends GridLayout {

	/**
	 * True if the layout may also be stretched vertically
	 */
	private boolean allowVerticalStretch;

	/**
	 * Creates a grid layout with only one row
	 */
	public ScaledGridLayout() {
		// Builds one row whose column count comes from the number of components. Vertical stretch
		// is allowed and both gaps are 0. The byte argument makes this call pick the private
		// constructor, not the public (int, int) one, which ignores its arguments.
		this(1, 0, (byte) 0);
	}

	/**
	 * Creates a grid layout with only one column. The given values are not
	 * used.
	 * 
	 * @param rows rows of grid (not used)
	 * @param columns columns of grid (not used)
	 */
	public ScaledGridLayout(int rows, int columns) {
		// Both arguments are ignored: the result always has one column, its row count comes from
		// the components, and vertical stretch is allowed.
		this(0, 1, (byte) 0);
	}

	/**
	 * Creates a layout with the requested properties and specified gaps
	 * 
	 * @param rows rows of grid
	 * @param columns columns of grid
	 * @param hgap Horizontal gap
	 * @param vgap vertical gap (not used, the vertical gap is always 0)
	 * @param allowVerticalStretch true if the layout may be stretched vertically
	 */
	public ScaledGridLayout(int rows, int columns, int hgap, int vgap,
			boolean allowVerticalStretch) {
		// The vertical gap is always 0, so getVgap() adds nothing in the size and layout
		// calculations below.
		super(rows, columns, hgap, 0);
		this.allowVerticalStretch = allowVerticalStretch;
	}

	/**
	 * The byte value is never read; it only gives this constructor a signature apart from the
	 * public (int, int) one.
	 */
	private ScaledGridLayout(int rows, int columns, byte marker) {
		this(rows, columns, 0, 0, true);
	}

	/**
	 * Returns preferred layout dimensions
	 * 
	 * @param parent Target to layout
	 * @return Preferred dimension
	 */
	public final Dimension preferredLayoutSize(Container parent) {
		// The tree lock keeps the component list and sizes from changing while the size is
		// computed.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// A positive row count wins and the column count is derived; 7 components in 3 rows
			// give 3 columns. Otherwise rows come from columns; GridLayout does not accept both as
			// zero, so ncols is positive here.
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			// Unlike GridLayout's equal cells, each column takes its widest and each row its
			// tallest component. For widths 40 and 60 in one row with hgap 5, the width is 105
			// plus insets.
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getPreferredSize();
				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			int nw = 0;
			for (int j = 0; j < ncols; j++) {
				nw += w[j];
			}
			int nh = 0;
			for (int i = 0; i < nrows; i++) {
				nh += h[i];
			}
			// Gaps lie only between cells, so n cells add n - 1 gaps.
			return new Dimension(insets.left + insets.right + nw + (ncols - 1)
					* getHgap(), insets.top + insets.bottom + nh
					+ (nrows - 1) * getVgap());
		}
	}

	/**
	 * Returns minimum layout dimensions
	 * 
	 * @param parent Target to layout
	 * @return Minimum dimension
	 */
	public final Dimension minimumLayoutSize(Container parent) {
		// Same calculation as preferredLayoutSize, but it uses each component's minimum size.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getMinimumSize();
				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			int nw = 0;
			for (int j = 0; j < ncols; j++) {
				nw += w[j];
			}
			int nh = 0;
			for (int i = 0; i < nrows; i++) {
				nh += h[i];
			}
			return new Dimension(insets.left + insets.right + nw + (ncols - 1)
					* getHgap(), insets.top + insets.bottom + nh
					+ (nrows - 1) * getVgap());
		}
	}

	/**
	 * Lays out the container, scaling the components if needed to fit the
	 * totally available space.
	 * 
	 * @param parent to layout
	 */
	public final void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// With no components there is nothing to place, so the size and scale work is skipped.
			if (ncomponents == 0) {
				return;
			}
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			int hgap = getHgap();
			int vgap = getVgap();

			// The scale is available size over preferred size. A parent 300 wide with a preferred
			// width of 200 gives 1.5. The width may shrink or grow; the height may grow only when
			// vertical stretch is allowed.
			Dimension desired = preferredLayoutSize(parent);
			double scale = 1.0 * parent.getWidth() / desired.width;
			double vscale = 1.0 * parent.getHeight() / desired.height;

			if (!allowVerticalStretch && vscale > 1) {
				vscale = 1;
			}

			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getPreferredSize();

				// The compound assignment truncates back to int: 33 * 1.5 = 49.5 becomes 49. Only
				// component sizes are scaled; insets and gaps keep their size.
				d.width *= scale;
				d.height *= vscale;

				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			// Cells are placed column by column, but index r * ncols + c keeps the row-major order
			// used above. Missing cells in the last row stay empty and still advance y.
			for (int c = 0, x = insets.left; c < ncols; c++) {
				for (int r = 0, y = insets.top; r < nrows; r++) {
					int i = r * ncols + c;
					if (i < ncomponents) {
						parent.getComponent(i).setBounds(x, y, w[c], h[r]);
					}
					y += h[r] + vgap;
				}
				x += w[c] + hgap;
			}
		}
	}
}
