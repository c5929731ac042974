package unnamed;

/**
 * The view of the FTP properties dialog.
 */
public interface FtpSessionView {

	void setHostName(String string);
	
	/**
	 * FtpCloser calls this when the dialog closes.
	 */
	void show2();
	
	void setDirectory(String path);
	
	void setStatusText(String text);
}
