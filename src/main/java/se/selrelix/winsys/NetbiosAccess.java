/*
 * Java-side front end for mounting and dismounting network share units, delegating to
 * NativeNetbiosService and returning message strings instead of throwing. The constructor catches
 * any Throwable while creating the native service, and leaves nns null on failure. mount first
 * turns a wildcard unit into a concrete free unit, then passes itself to the native call as the
 * event hook. The eventOn methods forward to the signal methods, whose empty bodies can be
 * overridden.
 */
package se.selrelix.winsys;

import java.io.File;

import unnamed.Messages;
import unnamed.NativeLibraryLoader;

/**
 *
 * Netbios share access interface class
 *
 */

public class NetbiosAccess {

	private NativeNetbiosService nns;


	public NetbiosAccess() {
		try {
			nns = new NativeNetbiosService();
		}
		catch (Throwable t) {
			nns = null;
		}
	}

	public void signalMountEvent(String unit) {
	}

	public void signalDisMountEvent(String unit) {
	}

	public void eventOnMount(String unit) {
		signalMountEvent(unit);
	}

	public void eventOnDisMount(String unit) {
		signalDisMountEvent(unit);
	}
	
	public String mount(String unit,String mount,String username,String domain) {
		if (nns==null) return Messages.getString("winsys.error6");

		// The *print test must come first, since *print also starts with * and would otherwise be
		// treated as a disk request.
		if (unit.startsWith("*print")) {
			String avp = listFreePrinterUnits();
			unit = parseUnitName(avp);
		} else if (unit.startsWith("*")) {
			String avd = listFreeDiskUnits();
			unit = parseUnitName(avd);
		}
		// An empty unit means the free-unit list was empty or did not end with a colon.
		if (unit.equals("")) return Messages.getString("winsys.error7");

		try {
			String agstart = NativeLibraryLoader.getAgstartPath();

			if (agstart == null) {
				agstart = System.getProperty("user.dir")+File.separator+"agstart.exe";
			}
			// The path is wrapped in double quotes so that a directory containing spaces stays one
			// token.
			agstart = '"'+agstart+'"';

			return nns.mount(this,agstart,unit,mount,username,domain);
		}
		catch (Throwable t) {
			return Messages.getString("winsys.error6");
		}
	}

	public String dismount(String unit,boolean force) {
		if (nns==null) return Messages.getString("winsys.error6");
		if (unit==null) return Messages.getString("winsys.error8");
		try {
			if (force) 
				return nns.dismountHard(this,unit);
			else
				return nns.dismount(this,unit);
		}
		catch (Throwable t) {
			return Messages.getString("winsys.error6");
		}
	}

	public String dismount(String unit) {
		return dismount(unit,false);
	}

	// Takes the last space-separated token of a unit list ending in ':'
	private static String parseUnitName(String avp) {
		// For "E: F: G:", idx is 5 and the result is "G:", the last entry. A single entry with no
		// space gives idx -1, so the whole string is returned.
		int idx = avp.lastIndexOf(" ");
		if (avp.endsWith(":")) {
			return avp.substring(idx+1);
		}
		return "";
	}

	/**
	 * If nns is null, the call throws a NullPointerException, which this catch turns into "", as
	 * it does in every list method.
	 */
	public String listAvailablePrinters() {
		try {
			return nns.listAvailablePrinters();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String listFreePrinterUnits() {
		try {
			return nns.listFreePrinterUnits();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String listTakenPrinterUnits() {
		try {
			return nns.listTakenPrinterUnits();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String listNetPrinterUnits() {
		try {
			return nns.listNetPrinterUnits();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String listFreeDiskUnits() {
		try {
			return nns.listFreeDiskUnits();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String listTakenDiskUnits() {
		try {
			return nns.listTakenDiskUnits();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String listNetDiskUnits() {
		try {
			return nns.listNetDiskUnits();
		}
		catch (Throwable t) {
			return "";
		}
	}

	public String canMountAGShares() {
		return "";
	}

}
