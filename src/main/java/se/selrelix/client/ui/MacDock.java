package se.selrelix.client.ui;

import java.awt.Image;
import java.lang.reflect.Method;

import unnamed.Platform;

public class MacDock {
	/**
	 * Tries to set a custom application icon in the Dock on Mac OS X
	 * using reflection.
	 * 
	 * @param path location of the icon image, loaded through Platform.getImage.
	 */
	@SuppressWarnings("unchecked")
	public static void setIcon(String path) {
		// Skipped when not on Mac OS X or when launched through Java Web Start
		if (!Platform.isMacOsX() || Platform.isLaunchedByWebStart()) {
			return;
		}
		try {
			// Reflection keeps this class loadable where com.apple.eawt is absent; any failure,
			// including a missing class or method, is only printed.
			Class applicationClass = Class.forName("com.apple.eawt.Application");
			Method getApplication = applicationClass.getMethod("getApplication");
			Object application = getApplication.invoke(null);
			Method setDockIconImage = application.getClass().getMethod("setDockIconImage", Image.class);
			setDockIconImage.invoke(application, Platform.getImage(path));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
