/*
 * Builds the command line for the native rdesktop client found on the PATH. prepare succeeds only
 * on Unix-like platforms where the executable is found. launch writes no file. It assembles
 * arguments from the access entry, the server settings (disk and sound redirection, experience
 * level) and the forwarding's local address and port, and stores them for getCommand and execute.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * Launches the native rdesktop client.
 */

final class RdesktopLauncher extends ClientLauncher {
    private String rdesktopPath = null;
    private String[] arguments = null;

    RdesktopLauncher(RdpAccess dat) {
    }

    @Override
    final boolean prepare(ClientSession session) {
        // On other platforms prepare returns false and rdesktopPath stays null.
        if (!Platform.isUnixLike())
            return false;
        File path = StringUtils.findInPath("rdesktop");
        // A null from findInPath means rdesktop is not on the PATH.
        if (path == null)
            return false;
        rdesktopPath = path.getPath();
        return true;
    }

    @Override
    public final void launch(
            AppContext context,
            RdpAccess data,
            RdpForwarding comp,
            ServerInformation settings) {
        Vector v = new Vector();
        v.add(rdesktopPath);

        if (!"".equals(data.getDomain())) {
            v.add("-d");
            v.add(data.getDomain());
        }

        // Same -s/-c rules as the Java launcher, but here they come after -d.
        if (!data.direct) {
            v.add("-s");
            v.add(data.getName());
        } else if (data.remoteApp) {
            String scmd = data.shellCommand;
            if (!scmd.equals("")) {
                v.add("-s");
                v.add(scmd);
            }
            String wrkd = data.workingDirectory;
            if (!wrkd.equals("")) {
                v.add("-c");
                v.add(wrkd);
            }
        }

        if (data.height != 0 && data.width != 0) {
            v.add("-g");
            v.add(data.width + "x" + data.height);
        } else {
            v.add("-g");
            v.add("95%");
        }


        // Shares the local home directory with the remote side as a disk named "home".
        if (settings.getBoolean("rdp_redirect_disks")) {
            v.add("-r");
            v.add("disk:home=" + System.getProperty("user.home"));
        }

        // The setting must be non-null. Only "remote" and "local" add a sound option; any other
        // value adds none.
        String m = settings.getProperty("rdp_redirect_sound");
        if (m.equals("remote") || m.equals("local")) {
            v.add("-r");
            v.add("sound:" + m);
        }

        // Maps the level to -x: below 2 gives "m", above 2 gives "l", exactly 2 gives "b". For
        // example 0 gives "-x m" and 5 gives "-x l".
        int exp = settings.getInt("rdp_experience");

        v.add("-x");
        if (exp < 2)
            v.add("m"); //modem
        else if (exp > 2)
            v.add("l"); //lan
        else
            v.add("b"); //broadband

        v.add("-T");
        v.add(data.getTitle());

        // The final argument is the local endpoint set by RdpForwarding.start.
        v.add(comp.localAddress + ":" + comp.port);
        String[] tmpval = new String[v.size()];
        for (int i = 0; i < tmpval.length; i++)
            tmpval[i] = (String) v.get(i);
        arguments = tmpval;
    }
    @Override
    protected final String[] getCommand() {
        return arguments;
    }
}
