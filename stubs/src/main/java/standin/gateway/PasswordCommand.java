/*
 * Stand-in for the SelreLix gateway server (test use only): the password change command, run for
 * a "command <name> @passwd" line. Like passwd(1) on a terminal it asks for the old password
 * and twice for the new one, without echo; the new password replaces the user's in the config
 * in memory, so it counts from the next login until the stand-in stops.
 */
package standin.gateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;

final class PasswordCommand implements Command, Runnable {
    private final GatewayConfig cfg;
    private final String user;
    private InputStream in;
    private OutputStream out;
    private ExitCallback exit;

    PasswordCommand(GatewayConfig cfg, String user) {
        this.cfg = cfg;
        this.user = user;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    public void setErrorStream(OutputStream err) {
    }

    public void setExitCallback(ExitCallback exit) {
        this.exit = exit;
    }

    public void start(ChannelSession channel, Environment env) {
        new Thread(this, "passwd-" + user).start();
    }

    public void destroy(ChannelSession channel) {
    }

    public void run() {
        int status = 1;
        try {
            String[] u = cfg.user(user);
            write("Changing password for " + user + ".\r\n");
            String old = ask("Current password: ");
            String first = ask("New password: ");
            String second = ask("Retype new password: ");
            if (u == null || !u[0].equals(old)) {
                write("passwd: Authentication failure\r\n");
            } else if (first.length() == 0 || !first.equals(second)) {
                write("passwd: The passwords do not match or are empty\r\n");
            } else {
                u[0] = first;
                write("passwd: password updated successfully\r\n");
                status = 0;
            }
            Gateway.log(user, "--", "password " + (status == 0 ? "changed" : "not changed"));
        } catch (IOException e) {
            Gateway.log(user, "!!", "passwd: " + e);
        }
        exit.onExit(status);
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
        out.flush();
    }

    /** Reads a line up to CR or LF (a LF left from CR LF is skipped), without echo. */
    private String ask(String prompt) throws IOException {
        write(prompt);
        StringBuffer sb = new StringBuffer();
        int c = in.read();
        while (c == '\n')
            c = in.read();
        for (; c != -1 && c != '\r' && c != '\n'; c = in.read())
            sb.append((char) c);
        if (c == -1)
            throw new IOException("input closed");
        write("\r\n");
        return sb.toString();
    }
}
