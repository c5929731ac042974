package unnamed;

/**
 * A callback interface that receives a FolderSelection object.
 */
interface SelectionCallback {
	/**
	 * Called with the chosen FolderSelection.
	 */
	public void onSelected(FolderSelection sf);
}
