package se.selrelix.winsys;

public class NativeCredAPI {
	
	/**
	 * Will write a credential for target, with only user or both user and pass if not null
	 * @return The result
	 */
	public final native boolean writeCred(String target, String user, String pass);
	
	/**
	 * Will delete the credential for target
	 * @return The result
	 */
	public final native boolean deleteCred(String target, String user);
}
