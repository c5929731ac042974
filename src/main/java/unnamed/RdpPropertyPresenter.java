package unnamed;

/**
 * Receives OK (launch) and window closing (connect) from the remote desktop properties dialog.
 */
public interface RdpPropertyPresenter {
	void launch();

	void connect();
}
