package se.selrelix.winsys;

import unnamed.Messages;
import unnamed.NativeException;

/**
 * Class that interfaces MS printing subsystem in windows.
 */
public class NativeMSPrinting {

	private final static String defaultTitle = Messages.getString("printjob.title");

	/**
	 * Open a printing stream to given printer.
	 * @return	udt for use when closing stream.
	 */
	protected final native byte[] jobStart(String printer, String title);

	/**
	 * Close a printing job.
	 * @param udt	data returned when opening the stream.
	 */
	public final native void jobEnd(byte udt[]);

	/**
	 * Will send a bulk of data to the printer
	 * @param udt	data returned when opening the stream.
	 * @param start offset of data into data[] to start from.
	 * @param len	number of bytes to print.
	 * @param data	the actuall bytes.
	 * @return		true on success
	 */
	public final native boolean printData(byte udt[], int start, int len, byte data[]);

	/**
	 * Persistant data between calls
	 */
	protected byte jobContext[];


	/**
	 * Creates a new printing queue utility
	 * @param prnName the printer netbios unit to open
	 * @param aTitle the name of the job in the queue
	 * @exception NativeException if prnName is null.
	 */
	public NativeMSPrinting(String prnName,String aTitle)
		throws NativeException {
		if (prnName==null) throw new NativeException(Messages.getString("winsys.error5"));
		if (aTitle!=null)
			jobContext = jobStart(prnName, aTitle);
		else
			jobContext = jobStart(prnName, defaultTitle);
	}

	/**
	 * Same as NativeMSPrinting(prnName,null) (e.g. with default title)
	 * @param prnName the printer netbios unit to open
	 * @exception NativeException if prnName is null.
	 */
	public NativeMSPrinting(String prnName)
		throws NativeException {
		this(prnName,null);
	}

	public byte[] getJobContext() {
		return jobContext;
	}

}
