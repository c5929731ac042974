package se.selrelix.winsys;

import unnamed.NativeLibraryLoader;

/**
 *
 * Netbios share access interface class
 */
public class NativeNetbiosService {

	public static void main(String[] args) {
		NativeLibraryLoader.loadNatagc(null);
		NativeNetbiosService nns = new NativeNetbiosService();
		System.out.println(nns.listFreeDiskUnits());
		System.out.println(nns.listFreeDiskUnits());
		System.out.println(nns.listFreeDiskUnits());
		System.out.println(nns.listTakenDiskUnits());
		System.out.println(nns.listNetDiskUnits());
		System.out.println(nns.listFreePrinterUnits());
		System.out.println(nns.listTakenPrinterUnits());
		System.out.println(nns.listNetPrinterUnits());
		System.out.println(nns.isPrinterResource("\\\\fileserver.example\\pcpd"));
		System.out.println(nns.isPrinterResource("\\\\fileserver.example\\fd1"));
	}

	/**
	 * Will mount the a share with login
	 * @param na The event hook for this mount
	 * @param agstart the quoted path of the agstart executable
	 * @param unit the netbios unit to open
	 * @param share the share name to open
	 * @param auth the name of the authority this username is valid in
	 * @param user the user in the open context
	 * @return error message, or null on success
	 */
	public native String mount(NetbiosAccess na, 
	                           String agstart, 
	                           String unit, 
		                       String share, 
		                       String auth, 
		                       String user);

	/**
	 * Will disconnect the netbios unit without forcing.
	 * @param na	the netbios client wrapper object,
	 * @param unit	the unit to disconnect
	 * @return null if anything works
	 */
	public native String dismount(NetbiosAccess na,
								  String unit);

	/**
	 * Will disconnect the netbios unit and force it
	 * if necessary.
	 * @param na	the netbios client wrapper object,
	 * @param unit	the unit to disconnect
	 * @return null if anything works
	 */
	public native String dismountHard(NetbiosAccess na,
								      String unit);

	public native boolean isPrinterResource(String unit);

	public native String listAvailablePrinters();

	public native String listFreePrinterUnits();

	public native String listTakenPrinterUnits();

	public native String listNetPrinterUnits();

	public native String listFreeDiskUnits();

	public native String listTakenDiskUnits();

	public native String listNetDiskUnits();

	/*
	 * Helper method to yield the currently running thread
	 */
	protected final void callToYield() {
		Thread.yield();
	}

}
