package se.selrelix.winsys;

/**
 *
 * Netbios unit and service status diagnosticator
 * 
 */
public class NativeNetbiosDiag {

	public native boolean isSvcRunning(String computerAndService);

}
