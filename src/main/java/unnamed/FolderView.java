package unnamed;

/**
 * The view of the folder properties dialog.
 */
public interface FolderView {

	/**
	 * FolderController.disposeView calls this when closing.
	 */
	void close();

	/**
	 * @param string
	 */
	void open(String string);

	/**
	 * @param visible
	 */
	void setFolderVisible(boolean visible);

	/**
	 * @param path
	 */
	void setPath(String path);

	/**
	 * @param b
	 */
	void setCancelEnabled(boolean b);

	/**
	 * @param b
	 */
	void setHelpEnabled(boolean b);

	/**
	 * @param b
	 */
	void setHideEnabled(boolean b);
}
