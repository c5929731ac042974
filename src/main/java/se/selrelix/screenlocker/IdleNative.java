package se.selrelix.screenlocker;

/**
 *
 * This class is a wrapper for the native library that returns screen idle time.
 * 
 */
public class IdleNative {

	/**
	 * Wrapper for the native supported() call that reports false if the
	 * native call fails.
	 * @return True if this is supported
	 */
	public static boolean isSupported() {
		try {
			return supported();
		} catch (Throwable e) {
			return false;
		}
	}
	
	private static native boolean supported();

	/**
	 * Will return the number of milliseconds that has elapsed since the last 
	 * keyboard or mouse input was received.
	 * @return Current system idle time in milliseconds
	 */
	public static native long getIdleTimeMillis();
}
