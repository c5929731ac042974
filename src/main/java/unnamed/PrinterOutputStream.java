/*
 * Sends bytes as a native print job to a named printer on a remote host, and lists the printers a
 * native service offers. open hides a construction failure by returning null. Writes go straight
 * to the native job with no buffering, so flush has nothing to do, and close ends the job.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import se.selrelix.winsys.NativeMSPrinting;
import se.selrelix.winsys.NativeNetbiosService;

/**
 * Output stream over a native print job; a failed write throws, and close never throws.
 */
public final class PrinterOutputStream extends OutputStream {

    private NativeMSPrinting printer;

    private PrinterOutputStream(String ip, String printerName) throws IOException {
        try {
            printer = new NativeMSPrinting(ip, printerName);
        } catch (Throwable t) {
            printer = null;
            // Turning the native failure into IOException lets open report it as a null stream.
            throw new IOException(Messages.getString("winsys.error2"));
        }
    }

    public static OutputStream open(String remoteHost, String printer) {
        try {
            return new PrinterOutputStream(remoteHost, printer);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Vector listPrinters() {
        try {
            NativeNetbiosService service = new NativeNetbiosService();
            String devices = service.listAvailablePrinters();
            StringTokenizer st = new StringTokenizer(devices, ",");
            // The device list is comma separated and read in pairs, keeping the first item of each
            // pair. Example: "A,x,B,y" gives [A, B], and an odd trailing item is dropped. Fewer
            // than two items give an empty list.
            if (st.countTokens() < 2)
                return new Vector(0);
            int count = st.countTokens() / 2;
            Vector list = new Vector(count);
            for (int i = 0; i < count; i++) {
                String printer = st.nextToken();
                st.nextToken();
                list.add(printer);
            }
            return list;
        } catch (Throwable t) {
            // Any failure, including the native service not loading, returns null rather than an
            // empty list.
            return null;
        }
    }

    public final void close() {
        if (printer != null) {
            try {
                printer.jobEnd(printer.getJobContext());
            } catch (Throwable t) {}
        }
    }

    public final void flush() {}

    public final void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    public final void write(byte b[], int start, int length) throws IOException {
        if (printer != null) {
            try {
                // The whole array is passed to the native call together with the offset and
                // length. A false return becomes IOException, which the next catch rethrows
                // unchanged.
                if (!printer.printData(printer.getJobContext(), start, length, b)) {
                    throw new IOException(Messages.getString("winsys.error3"));
                }
            } catch (IOException e) {
                throw e;
            } catch (Throwable t) {
                throw new IOException(Messages.getString("winsys.error3"));
            }
        }
    }

    public final void write(int b) throws IOException {
        byte[] buffer = new byte[1];
        // Only the low eight bits of b are kept, as OutputStream.write(int) requires.
        buffer[0] = (byte)b;
        write(buffer);
    }

}
