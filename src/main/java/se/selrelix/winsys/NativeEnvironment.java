package se.selrelix.winsys;

import unnamed.NativeLibraryLoader;

/**
 *
 * Wrapper class to access native environment support. 
 * 
 */
public class NativeEnvironment {

	public static void main(String[] args) {		
		NativeLibraryLoader.loadNatagc(null);
		new NativeEnvironment();
	}

	/**
	 * Will return the value of a environment variable
	 * @param envvar Name of environment variable 
	 * @return String with the value or null
	 */
	public native String getEnv(String envvar);
	
	/**
	 * Will check for running apps
	 * @param mutexname A unique name used for the mutex
	 * @return true is this is the first app 
	 */
	public native boolean singleInstanceCheck(String mutexname);
	
	/**
	 * Will check for running AGClient window.
	 * @param windowclass AGClient windows class name
	 * @param windowname AGClient windows name, will try to compare (may fail if multi-lingual)
	 * @param processname AGClient exe in case we need to hunt for it
	 * @return false if there is no AGClient window
	 */
	public native boolean findOtherInstanceWindow(String windowclass, 
												  String windowname, 
												  String processname);
	
	/**
	 * Will bring AGClient to front
	 * @param windowclass AGClient windows class name
	 * @param windowname AGClient windows name
	 * @param processname AGClient exe in case we need to hunt for it
	 */
	public native void bringOtherInstanceToFront(String windowclass, 
												 String windowname, 
												 String processname);
	
	/**
	 * Hide windows error messages, like modem problems etc and error dialogs.
	 * @return previous mode
	 */
	public native int hideWindowsLoadErrors();

	/**
	 * Restoes previous error message mode.
	 * @param mode The mode to set
	 */
	public native void resetWindowsLoadErrors(int mode);

}
