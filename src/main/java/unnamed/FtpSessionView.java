package unnamed;

/**
 * The view of the FTP properties dialog.
 */
public interface FtpSessionView {

	void showWithTitle(String string);
	
	/**
	 * FtpCloser calls this when the dialog closes.
	 */
	void close();
	
	void setDescription(String description);
	
	void setManagedBy(String host);
}
