package unnamed;

/**
 * The view of the folder properties dialog.
 */
public interface FolderView {

	/**
	 * FolderController.disposeView calls this when closing.
	 */
	void show();

	/**
	 * @param string
	 */
	void setTitle3(String string);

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
	void setVisible2(boolean b);
}
