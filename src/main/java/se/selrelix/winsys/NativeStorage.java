package se.selrelix.winsys;

import unnamed.NativeLibraryLoader;

/**
 *
 * Wrapper class to access native storage path support. 
 * 
 */
public class NativeStorage {

	public static void main(String[] args) {		
		NativeLibraryLoader.loadNatagc(null);
		new NativeStorage();
	}

	public native String getShortPathName(String longPathName);

}
