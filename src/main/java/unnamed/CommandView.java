/*
 * Setters a command-list dialog exposes to its presenter: a separate enable switch for each
 * button, lock and editable flags, and content setters for the header, command, item list, column
 * layout and values, plus clear and close.
 */
package unnamed;

public interface CommandView {
	void setTitle(String arg0);

	void close();

	void setOkEnabled(boolean arg0);

	void setEditable(boolean arg0);

	void setBrowseEnabled(boolean arg0);

	void setResetEnabled(boolean arg0);

	void setRemoveEnabled(boolean arg0);

	void setAddEnabled(boolean arg0);

	void setHeader(String arg0);

	void setEditEnabled(boolean arg0);

	void setMoveUpEnabled(boolean arg0);

	void setMoveDownEnabled(boolean arg0);

	void setCancelEnabled(boolean arg0);

	void setSaveEnabled(boolean arg0);

	void setLocked(boolean arg0);

	void setSelectEnabled(boolean arg0);

	void setDeleteEnabled(boolean arg0);

	void setItems(boolean arg0, String[] arg1);

	void setHelpEnabled(boolean arg0);

	void setCommand(String arg0);

	void setValues(String[] arg0);

	void setColumns(int arg0, String[] arg1);

	void clear();
}
