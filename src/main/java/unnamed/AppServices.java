/*
 * Interface for the host services that Platform forwards to once setServices installs an instance.
 * It covers lifecycle, localization, images, the main frame, callbacks for a CertificateView, and
 * file-access notices tied to a ClientSession.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;

public interface AppServices {
	public void dispose();

	public boolean isReady();

	public String localize(String text);

	public String getLabel();

	public Image loadImage(String path);

	public Image[] loadImages(String[] paths);

	public Frame getMainFrame();

	public void addWidgetCallback(CertificateView view, Object extra);

	public void removeWidgetCallback(CertificateView view);
	
	public boolean startFileAccess(ClientSession session, String data, String progName, boolean self, boolean keyOnly);
	
	public void updateFileAccess(ClientSession session, String cmd, String name);
	
	public void refreshFileAccess(ClientSession view);
}
