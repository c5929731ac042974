/*
 * Abstract base for launchers that start an RDP client for an access entry. Callers use prepare,
 * then launch, then execute. By default launch asks buildConfig for config text and, if there is
 * any, writes it with writeFile into the environment's RDP directory. execute then runs the array
 * from getCommand as a new process, so subclasses must have filled that array before execute is
 * called. deleteFile removes the written file afterwards.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

abstract class ClientLauncher implements Cloneable {
    /**
     * Set only after writeFile succeeds; while null, deleteFile does nothing.
     */
    protected String outputPath = null;

    // Running
    abstract boolean prepare(ClientSession session);
    protected abstract String[] getCommand();

    // File writing
    String buildConfig(RdpAccess data, RdpForwarding comp, ServerInformation settings) { return null; }
    protected String getFileName(RdpAccess data) { return data.getName(); }

    public void launch(
            AppContext context,
            RdpAccess data,
            RdpForwarding comp,
            ServerInformation settings) throws IptProtocolException {

        String config = buildConfig(data, comp, settings);
        if (config == null)
            return;
        writeFile(config, context, data);
    }

    protected final void writeFile(String config, AppContext context, RdpAccess data) throws IptProtocolException {
        // The file goes in the RDP directory under getFileName's name. FileOutputStream truncates
        // any existing file of that name.
        File file = new File(context.getEnvironment().getRdpDir(), getFileName(data));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (config != null)
                    out.write(config.getBytes());
                out.flush();
                // sync pushes the bytes to the storage device before the path is recorded in
                // outputPath.
                out.getFD().sync();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Any IOException, from opening, writing or closing, becomes this exception, and
            // outputPath keeps its old value.
            throw new IptProtocolException(Messages.getString("fdsh.rdpaccess.configwritefailed"), e.getMessage());
        }
        outputPath = file.getPath();
    }

    public final void execute(ClientSession session, AppContext context, RdpAccess data) throws IptProtocolException {
        String[] cmd = getCommand();
        // Joins the arguments with spaces for the debug log only. For example
        // {"/usr/bin/rdesktop","-T","t"} logs "component 'n' running command '/usr/bin/rdesktop -T
        // t'".
        StringBuffer msg = new StringBuffer("component '");
        msg.append(data.getName()).append("' running command '");
        for (int i = 0; i < cmd.length; i++) {
            if (i > 0)
                msg.append(' ');
            msg.append(cmd[i]);
        }
        msg.append('\'');
        context.messageDebug(session.sessionId, msg.toString());
        Runtime rt = Runtime.getRuntime();
        try {
            // exec takes the array as it is, with no shell and no re-splitting. The process is not
            // waited for; its streams go to logProcessStreams.
            Process p = rt.exec(cmd);
            StringUtils.logProcessStreams(p, "remoterdp");
        } catch (Exception e) {
            throw new IptProtocolException(Messages.getString("fdsh.rdpaccess.runclient"), e.getMessage());
        }

    }

    void deleteFile() {
        if (outputPath == null)
            return;
        File file = new File(outputPath);
        // The result of delete is ignored, and outputPath is not cleared.
        file.delete();
    }


    /**
     * Object.clone makes a shallow copy: outputPath and subclass fields are copied by reference.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
