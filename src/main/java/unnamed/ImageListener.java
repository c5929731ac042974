package unnamed;

import java.awt.Image;

/**
 * View of the role selection.
 */
public interface ImageListener extends CertificateView {
	/** Lays out and shows the window. */
	void showWithTitle(String title, Image icon);

	void close();
}
