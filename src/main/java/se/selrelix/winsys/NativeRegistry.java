package se.selrelix.winsys;

import unnamed.NativeLibraryLoader;

/**
 *
 * Wrapper class to access native registry support. 
 * 
 */
public class NativeRegistry {

	/**
	 * Main method for testing
	 */
	public static void main(String[] args) {		
		NativeLibraryLoader.loadNatagc(null);
		NativeRegistry nr = new NativeRegistry();

		String outh = "machine";
		String outk = "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters";
		String outv = "DataBasePath";
		System.out.println(nr.readRegistry(outh,outk,outv));

		outh = "machine";
		outk = "SYSTEM\\CurrentControlSet\\Services\\Tcpip";
		outv = "ErrorControl";
		System.out.println(nr.readRegistry(outh,outk,outv));

		outh = "user";
		outk = "Software\\SelreLix";
		outv = "stest1";
		nr.readRegistry(outh,outk,outv);

		outh = "user";
		outk = "Software\\SelreLix";
		outv = "test";
		nr.readRegistry(outh,outk,outv);

		System.exit(0);
	}

	/**
	 * Protected last info.
	 */
	protected String lastWriteFailReason_ = "";	// Message for last write fail.

	/**
	 * Will read a value from the registry
	 * @param subKey valid subkeys, "machine" and "user"
	 * @param keypath where the value is located.
	 * @param valuename the value to read
	 * @return null if something fails.
	 */
	public native String readRegistry(String subKey, String keypath, String valuename);

}
