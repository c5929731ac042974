package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A panel with radiobuttons for siginify yes/no questions.
 * 
 * 
 */
final class YesNoPanel extends JPanel {
	/**
	 * The only button kept as a field. Callers read the answer from its selection, and the group
	 * makes Yes and No exclusive.
	 */
	JRadioButton yesButton;

	/**
	 * Creates new yes/no panel, with "No" selected.
	 * 
	 * @param dialog
	 *            the window creating this panel
	 */
	public YesNoPanel(final OpenConnectionWindow dialog) {
		super();

		ButtonGroup bg = new ButtonGroup();
		yesButton = new JRadioButton("Yes");
		bg.add(yesButton);
		this.add(yesButton);

		JRadioButton noButton = new JRadioButton("No");
		bg.add(noButton);
		this.add(noButton);

		// "No" is the default answer.
		noButton.setSelected(true);
	}
}
