/*
 * Builds the command that runs the bundled Java RDP client in a new JVM. prepare finds the client
 * jar through the session and locates the java executable of the running JVM. launch writes no
 * config file. Instead it turns the access entry and the forwarding's local address and port into
 * an argument array, which getCommand returns to execute.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Launches the Java RDP client (net.propero.rdp.Rdesktop).
 */

final class JavaRdpLauncher extends ClientLauncher {
    private String javaPath = null;
    private String classPath = null;
    private String[] arguments = null;

    /**
     * The argument is ignored; all fields are filled by prepare and launch.
     */
    JavaRdpLauncher(RdpAccess dat) {
    }

    @Override
    final boolean prepare(ClientSession session) {
        try {
            File jar = session.getJarFile(RdpAccess.javaRdpJarName);
            // Uses the running JVM's home, for example /opt/jre/bin/java.
            javaPath = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            classPath = jar.getPath();
            return true;
        } catch (IOException e) {
            System.err.println("Failed to get client check: " + e.getMessage());
            return false;
        }
    }

    /**
     * Overrides the file-writing launch, so outputPath stays null and deleteFile has nothing to
     * remove.
     */
    @Override
    public final void launch(
            AppContext context,
            RdpAccess data,
            RdpForwarding comp,
            ServerInformation settings) {
        Vector v = new Vector();
        v.add(javaPath);
        v.add("-classpath");
        v.add(classPath);
        v.add("net.propero.rdp.Rdesktop");

        // A non-direct entry passes its name with -s. A direct remoteApp entry passes its shell
        // command and working directory, each only when non-empty. A direct entry that is not a
        // remoteApp adds neither.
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

        if (!"".equals(data.getDomain())) {
            v.add("-d");
            v.add(data.getDomain());
        }

        // Geometry is passed only when both sizes are non-zero, for example width 1024 and height
        // 768 give "-g 1024x768".
        if (data.height != 0 && data.width != 0) {
            v.add("-g");
            v.add(data.width + "x" + data.height);
        }

        v.add("-T");
        v.add(data.getTitle());

        v.add(comp.localAddress + ":" + comp.port);
        // Copies the Vector into the String[] that Runtime.exec needs.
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
