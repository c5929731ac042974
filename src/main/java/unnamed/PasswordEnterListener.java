package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A listener that confirms enter keystroke.
 * 
 * 
 */
public final class PasswordEnterListener extends KeyAdapter {
	private PasswordDialog dialog;

	/**
	 * Creates a new password enter listener.
	 * 
	 * @param d
	 *            the associated dialog
	 */
	public PasswordEnterListener(final PasswordDialog d) {
		super();

		this.dialog = d;
	}

	/**
	 * On enter, collects the entered passwords and confirms the dialog.
	 */
	@Override
	public final void keyPressed(final KeyEvent e) {
		int key = e.getKeyCode();
		// Only Enter acts. Passwords are copied in field order, so passwordFields must hold at
		// least fieldCount entries. The OK value set on the pane marks the dialog as confirmed.
		if (KeyEvent.VK_ENTER == key) {
			dialog.passwords = new String[dialog.fieldCount];

			for (int i = 0; i < dialog.fieldCount; ++i) {
				dialog.passwords[i] = new String(dialog.passwordFields[i]
						.getPassword());

				dialog.optionPane.setValue(Messages.getString(
						"multilinedialog.ok"));
			}
		}
	}
}
