package unnamed;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A JComboBox with a minimum width of the preferred size.
 * 
 */
public final class MinWidthComboBox extends JComboBox {

	private int minWidth = 0;

	/**
	 * Creates a MinWidthComboBox.
	 * 
	 * @param width
	 *            the minimum preferred combo-box width
	 */
	public MinWidthComboBox(final int width) {
		super();
		minWidth = width;
	}

	/**
	 * Gets the preferred size for this combo-box.
	 * 
	 * @return the preferred size
	 */
	@Override
	public final Dimension getPreferredSize() {
		Dimension prefSize = super.getPreferredSize();

		// Only widens: a larger preferred width is kept, and a minWidth of zero or less has no
		// effect. The height stays as computed.
		if (prefSize.width < minWidth) {
			prefSize.width = minWidth;
		}

		return prefSize;
	}
}
