/*
 * Lifecycle and controls of a simple text dialog: show, hide, reset, dispose, button switches,
 * text and size.
 */
package unnamed;

public interface DialogView {
	void show();

	void hide();

	void dispose();

	void reset();

	void setSaveEnabled(boolean arg0);

	void setTitle(String arg0);

	void setEnabled(boolean arg0);

	void setCancelEnabled(boolean arg0);

	void setOkEnabled(boolean arg0);

	void setEditable(boolean arg0);

	void setText(String arg0);

	void setSize(int arg0, int arg1);
}
