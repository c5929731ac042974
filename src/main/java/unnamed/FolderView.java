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
	 * @param locked
	 */
	void setReadOnly(boolean locked);

	/**
	 * @param path
	 */
	void setPath(String path);

	/**
	 * @param b
	 */
	void setSelectable(boolean b);

	/**
	 * @param b
	 */
	void setCheckable(boolean b);

	/**
	 * @param b
	 */
	void setHideEnabled(boolean b);
}
