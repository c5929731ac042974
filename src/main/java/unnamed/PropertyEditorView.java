package unnamed;

public interface PropertyEditorView {
	void setTitle(String arg0);

	void close();

	void setHeader(String arg0);

	void setCommand(String arg0);

	void showFileChooser(int arg0, String arg1, String arg2, String arg3, String[] arg4);

	void setOkEnabled(boolean arg0);

	void setEditable(boolean arg0);

	void setBrowseEnabled(boolean arg0);

	void setResetEnabled(boolean arg0);

	void setRemoveEnabled(boolean arg0);
}
