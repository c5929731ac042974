/*
 * Runs a check program supplied through the session and returns the last non-blank line it prints.
 * runCheck puts the local path of the binary into slot 0 of the argument array, which copyArgs
 * leaves empty for that purpose. It then reads standard output on the calling thread while an
 * ErrorDrainer reads standard error on a second thread into a shared Vector. Once both streams are
 * done, the stdout result is used if there is one, and otherwise the last stderr line.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class ClientCheck
{

    private String name;
    private String location;
    String attribute;
    private String[] args;

    ClientCheck(final String name, final String loc, final String att, final String[] args)
    {
        this.name = name;
        this.location = loc;
        this.attribute = att;
        this.args = args;
    }


    /**
     * We substitute every occurance of %CD% with the current directory.
     */
    private static String expandCwd(final String arg)
    {
        // On an IOException the argument comes back unchanged. For example, "%CD%\\x" becomes the
        // canonical working directory followed by "\\x".
        String rc = arg;
        String tag = "%CD%";
        if (rc.indexOf(tag) != -1) {
            try {
                File f = new File(".");
                String subst = f.getCanonicalPath();
                rc = StringUtils.replaceAll(rc, tag, subst);
            }
            catch (final IOException exc) {
                return rc;
            }
        }
        return rc;
    }

    static String[] copyArgs(final String[] cmd, final int count)
    {
        //  The first three fields are skipped; slot 0 is left for the executable.
        final String[] rc = new String[cmd.length-3+1];
        // Example: with five fields, rc has three slots: rc[1] is cmd[3], rc[2] is cmd[4], and
        // rc[0] stays null until runCheck fills it.
        for (int i=1; i < rc.length; i++) {
            rc[i] = expandCwd(cmd[i+2]);
        }
        return rc;
    }


    public final String runCheck(final ClientSession conn) throws IOException, InterruptedException
    {
        if (location == null) {
            // The looked-up location is stored in the field, so later calls skip the lookup.
            location = conn.getMd5File(name);
        }
        final File f = conn.getBinaryFile(name, location);
        args[0] = f.getPath();
        conn.log(2, "ccheck: attribute=" + attribute);
        for (int i=0; i < args.length; i++) {
            conn.log(2, "ccheck: arg["+i+"]: " + args[i]);
        }
        final Process proc = Runtime.getRuntime().exec(args);
        String result = null;
        final Vector errs = new Vector();
        // Both pipes are read at the same time so the child cannot block on a full stderr buffer
        // while stdout is being read.
        final Thread drainer = new Thread(new ErrorDrainer(this, proc, conn, errs));
        drainer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                conn.log(2, "ccheck: out << " + line);
                if (!line.equals("")) {
                    result = line;
                }
            }
        } finally {
            in.close();
        }

        // After the join, the drainer has added exactly one entry, which may be null, so
        // firstElement does not throw.
        drainer.join();
        if (result == null) {
            result = (String)errs.firstElement();
        }
        conn.log(2, "ccheck: ret=" + result);
        if (result == null) {
            System.out.println("Client check cmd: " + Messages.format("fdsh.clientcheck.error3", name));
            // If neither stream gave a non-blank line, the method returns null without waiting for
            // the process to exit.
            return null;
        }
        int rc = proc.waitFor();
        if(rc != 0) {
           // A non-zero exit code is only printed, and the output line is still returned.
           System.out.println("Failed to wait for exit of '" + name + "' exit code = " + rc);
        }
        return result;
    }
}
