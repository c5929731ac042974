package unnamed;

import java.awt.Dimension;

public final class LengthLimitedTextField extends SelectWordPasswordField
{
	// determined at runtime
	private int starWidth = -1;

	public LengthLimitedTextField(String startValue, int length)
	{
		this(startValue, length, length);
	}

	public LengthLimitedTextField(String startValue, int columns, int maxLength)
	{
		// have super construct the widget
		super(startValue, columns);

		setMaxLength(maxLength);
	}

	public final void setMaxLength(int length)
	{
		setDocument(new LengthLimitedDocument(this, length));
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// The star width is measured once, on first use, so a later font change does not update
		// it.
		if(starWidth < 0)
		{
			starWidth = getFontMetrics(getFont()).charWidth('*');
		}

		// base the preferred width on the column count plus two characters
		Dimension d = super.getPreferredSize();
		// For example, 6 columns with a 7-pixel star give (6+2)*7 = 56 pixels, whatever the text.
		d.width = (getColumns() + 2) * starWidth;
		return d;
	}
}
