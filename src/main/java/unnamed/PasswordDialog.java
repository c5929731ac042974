package unnamed;

import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * A dialog that requests multiple passwords.
 * 
 */
public final class PasswordDialog extends DialogUtils {

	/**
	 * Alias of this dialog, through which the close listeners reach cancel().
	 */
	PasswordDialog self = this;

	/**
	 * The passwords requested by this dialog.
	 */
	public String[] passwords;

	/**
	 * Information about the passwords in the dialog.
	 */
	public String[] prompts;

	/**
	 * One flag for each prompted password.
	 */
	public boolean[] maskFlags;

	/**
	 * The title of this dialog.
	 */
	public String title;

	/**
	 * The user-defined message.
	 */
	public String message;

	/**
	 * The fields of the prompted passwords.
	 */
	public JPasswordField passwordFields[];

	/**
	 * The number of prompted passwords.
	 */
	public int fieldCount;

	/**
	 * The parent frame of this dialog.
	 */
	public Frame owner;

	/**
	 * The message as a label.
	 */
	public JLabel messageLabel;

	/**
	 * The pane used for the dialog.
	 */
	public JOptionPane optionPane;

	/**
	 * The callback to call when a decision is reached.
	 */
	public DialogCallback callback;

	/**
	 * Creates a new multiline dialog that prompts for passwords.
	 * 
	 * @param o
	 *            a frame that represents the parent of this dialog
	 * @param t
	 *            the title of the dialog
	 * @param msg
	 *            the message header to display above the specified password
	 *            items to display
	 * @param l
	 *            the message header as a label
	 * @param p
	 *            a list of values that prompts the passwords to display
	 * @param m
	 *            one flag for each displayed password
	 * @param call
	 *            the callback to notify with the entered values
	 */
	public PasswordDialog(Frame o, String t, String msg, JLabel l,
			String p[], boolean m[], DialogCallback call) {
		super(o, t, true);

		owner = o;
		title = t;
		prompts = p;
		maskFlags = m;
		message = msg;
		messageLabel = l;

		fieldCount = prompts.length;

		callback = call;

		// Closing the window does nothing by itself. The listener added below turns a close into
		// cancel(), so a close always leaves an empty password list.
		setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new DialogCloseListener(this));
	}

	/*
	 * Wraps the specified string as an html string. Line breaks are replaced
	 * by spaces and a paragraph is started after about 60 characters. The
	 * length argument is not used.
	 */
	public static String wrapHtml(String orig, final int maxLineLength) {
		// Text already starting with "<html>" is returned untouched. A null string throws
		// NullPointerException.
		if (orig.startsWith("<html>")) {
			return orig;
		}

		StringBuffer newBuffer = new StringBuffer();
		int lineSize = 0;

		orig = StringUtils.replaceAllRecursive(orig, "\r", " ");
		orig = StringUtils.replaceAllRecursive(orig, "\n", " ");

		StringTokenizer t = new StringTokenizer(orig);

		newBuffer.append("<html>");

		while (t.hasMoreTokens()) {
			String nextWord = t.nextToken();

			// A paragraph starts once the next word would push the line past 60 characters,
			// counting one space per word. With two 30-character words, the first leaves lineSize
			// at 31; 31 + 30 = 61, so the second opens a new paragraph. A first word longer than
			// 60 characters gets "<p>" in front of it.
			if (lineSize + nextWord.length() > 60) {
				newBuffer.append("<p>");
				lineSize = 0;
			}

			newBuffer.append(nextWord);
			newBuffer.append(' ');

			lineSize += nextWord.length() + 1;
		}

		newBuffer.append("</html>");
		return newBuffer.toString();
	}

	/**
	 * Notifies that this dialog has got a response.
	 */
	@Override
	public final void dispose() {
		super.dispose();

		// After the window is gone, wakes a thread waiting on this dialog's monitor so it can read
		// passwords.
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Cancels this dialog by clearing the password list and disposing the modal
	 * dialog.
	 */
	public final synchronized void cancel() {
		// Set before dispose() so the woken thread sees an empty array rather than earlier input.
		// The lock is reentrant, so the synchronized block in dispose() does not block here.
		passwords = new String[0];
		dispose();
	}
}
