package unnamed;

/**
 * Receives OK (open) and window closing (close) from the FTP proxy properties dialog.
 */
public interface FtpView {
	void open();

	void close();
}
