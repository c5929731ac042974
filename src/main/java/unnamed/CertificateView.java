package unnamed;

/**
 * An open window that the application can raise. Windows register through Platform.show and leave
 * through Platform.post; SwingUiFactory.runCallbacks raises every registered one.
 */
public interface CertificateView {
	void bringToFront();
}
