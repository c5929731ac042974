/*
 * Stand-in for the SelreLix gateway server (test use only): the password change command, run for
 * a "command <name> @passwd" line. Like passwd(1) on a terminal it asks for the old password
 * and twice for the new one, without echo; the new password replaces the user's in the config
 * in memory, so it counts from the next login until the stand-in stops.
 */
package standin.gateway;

import java.io.IOException;
import java.io.InputStream;

import org.apache.sshd.server.command.AbstractCommandSupport;

final class PasswordCommand extends AbstractCommandSupport {
    private final GatewayConfig cfg;
    private final String user;

    PasswordCommand(GatewayConfig cfg, String user) {
        super("passwd-" + user, null);
        this.cfg = cfg;
        this.user = user;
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
        onExit(status);
    }

    private void write(String text) throws IOException {
        getOutputStream().write(text.getBytes("UTF-8"));
        getOutputStream().flush();
    }

    /** Reads a line up to CR or LF (a LF left from CR LF is skipped), without echo. */
    private String ask(String prompt) throws IOException {
        write(prompt);
        InputStream in = getInputStream();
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
