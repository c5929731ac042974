package se.selrelix.winsys;

/**
 *
 * Wrapper class to access native address change notification. 
 * 
 */
public class NativeNotifyAddr {

	/**
	 * Native check for an ip address change.
	 */
	public native boolean notifyChange();

}
