package se.selrelix.winsys;

/**
 *
 * Wrapper class to access native storage path support. 
 * 
 */
public class NativeStorage {

	public static void main(String[] args) {		
		new NativeStorage();
	}

	public native String getShortPathName(String longPathName);

}
