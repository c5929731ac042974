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
		NativeStorage ns = new NativeStorage();
		for (int i = 0; i < args.length; i++) {
			System.out.println(ns.getShortPathName(args[i]));
		}
	}

	public native String getShortPathName(String longPathName);

}
