package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a process's standard error on its own thread and logs each trimmed line. It then adds
 * exactly one entry to the shared Vector: the last non-blank line, or null if there was none.
 * ClientCheck joins this thread before reading that entry.
 */
final class ErrorDrainer implements Runnable
{
    private Process proc;
    private ClientSession conn;
    private Vector errs;

    ErrorDrainer(final ClientCheck cmd, final Process proc, final ClientSession conn, final Vector errs)
    {
        this.proc = proc;
        this.conn = conn;
        this.errs = errs;
    }

    @Override
    public final void run()
    {
        String err = null;
        try {
            final BufferedReader in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                conn.log(2, "ccheck: err << " + line);
                if (!line.equals("")) {
                    err = line;
                }
            }
        }
        catch (final Throwable e) {
        }
        // Added even after a read failure, so the joining thread always finds an element. The
        // Vector is synchronized, which lets both threads use it.
        errs.add(err);
    }
}
