package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Read-only label that shows one text line per entry, used for host and port lists in the
 * property dialogs and in the access table.
 */
public class MultiLineLabel extends JLabel {
	private String[] lines = new String[0];

	public MultiLineLabel(Color background, Color foreground) {
		super("", SwingConstants.LEFT);
		setBackground(background);
		setForeground(foreground);
		setVerticalAlignment(SwingConstants.TOP);
	}

	public MultiLineLabel(String[] text, Color background, Color foreground, int alignment) {
		this(background, foreground);
		setHorizontalAlignment(alignment);
		setLines(text);
	}

	public final void setLines(String[] text) {
		lines = text != null ? text : new String[0];
		StringBuffer sb = new StringBuffer("<html>");
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				sb.append("<br>");
			}
			sb.append(escape(lines[i]));
		}
		sb.append("</html>");
		setText(sb.toString());
	}

	/**
	 * Shows the lines, with the caption and the lines as the accessible description.
	 */
	public final void showWithDetails(String caption) {
		StringBuffer sb = new StringBuffer(caption != null ? caption : "");
		for (int i = 0; i < lines.length; i++) {
			sb.append(' ').append(lines[i]);
		}
		ComponentStyles.setAccessibleDescription(this, sb.toString());
		revalidate();
		repaint();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
