/*
 * Command editing dialog driven by PropertyEditorPresenter: description, command text with
 * highlight, button switches and a file chooser; buildLayout is called last, after every field is
 * set.
 */
package unnamed;

public interface PropertyEditorView {
	void buildLayout(String arg0);

	void closeDialog();

	void setDescription(String arg0);

	void setCommand(String arg0);

	void showFileChooser(int arg0, String arg1, String arg2, String arg3, String[] arg4);

	void setCommandHighlighted(boolean arg0);

	void setOkButtonEnabled(boolean arg0);

	void setBrowseEnabled(boolean arg0);

	void setCancelButtonEnabled(boolean arg0);

	void setDefaultEnabled(boolean arg0);
}
