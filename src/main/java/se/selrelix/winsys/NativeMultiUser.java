package se.selrelix.winsys;

/**
 *
 * Class that interfaces native multi-user support in AGClient.
 * 
 */
public class NativeMultiUser {

	/**
	 * Will check if we are running and can do mappings.
	 */
	public native static boolean isRunning();
	
	/**
	 * Will add a user mapping for the given user name, used as synch
	 * between logged in users.
	 */
	public native static boolean addUserMapping(String agcUserName);
	
	/**
	 * Will remove the mapping done by the process
	 */
	public native static boolean delUserMapping();
	
}
