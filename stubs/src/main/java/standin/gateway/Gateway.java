/*
 * Stand-in for the SelreLix gateway server (test use only), on Apache sshd. It offers, from one
 * config file: an SSH2 server with a persisted host key and the identification
 * SSH-2.0-<name>_<revision>; password, keyboard-interactive (token codes by submethod) and
 * publickey auth, and the further login methods of GatewayAuth; the FDSH control protocol on
 * exec "fdsh" (FdshSession); the FTP proxy on exec "-q <host>" (FtpProxyCommand); a web proxy
 * (WebProxy); the SFTP subsystem (with statvfs@openssh.com) rooted at the configured directory,
 * and the client's file commands there (FileCommands); direct-tcpip and tcpip-forward
 * to any target; shells and exec of other commands as real processes (/bin/sh -c, under a pty
 * when one was requested).
 *
 * Start: java -cp <classpath> standin.gateway.Gateway <config file>
 * In a test: Gateway g = Gateway.start(configFile, 0); ... g.getPort() ... g.stop();
 */
package standin.gateway;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.sshd.common.AttributeRepository;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.InteractiveChallenge;
import org.apache.sshd.server.auth.keyboard.KeyboardInteractiveAuthenticator;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.auth.pubkey.PublickeyAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.command.CommandFactory;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.server.shell.ShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public final class Gateway {
    private static final AttributeRepository.AttributeKey<String> TOKEN_KIND = new AttributeRepository.AttributeKey<String>();
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private final SshServer sshd = SshServer.setUpDefaultServer();
    private final Vector webProxies = new Vector();

    private Gateway() {
    }

    /** Starts a gateway from the config file; port 0 picks a free port, a negative port takes the config's. */
    public static Gateway start(File configFile, int port) throws IOException {
        final GatewayConfig cfg = GatewayConfig.read(configFile);
        Gateway g = new Gateway();
        SshServer s = g.sshd;
        s.setHost(cfg.listenHost);
        s.setPort(port < 0 ? cfg.listenPort : port);
        CoreModuleProperties.SERVER_IDENTIFICATION.set(s, cfg.ident);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(cfg.hostKey.toPath());
        keys.setAlgorithm(cfg.hostKeyType);
        s.setKeyPairProvider(keys);
        if (cfg.hostCert != null)
            X509HostKex.install(s, cfg.hostCert, cfg.hostCertKeys);
        s.setPasswordAuthenticator(new PasswordAuthenticator() {
            public boolean authenticate(String user, String password, ServerSession session) {
                String[] u = cfg.user(user);
                return result(user, "password", u != null && u[0].equals(password));
            }
        });
        s.setKeyboardInteractiveAuthenticator(new KeyboardInteractiveAuthenticator() {
            public InteractiveChallenge generateChallenge(ServerSession session, String user, String lang, String subMethods) {
                String[] kinds = ((subMethods == null ? "" : subMethods) + ",*").split("\\s*,\\s*");
                for (int i = 0; i < kinds.length; i++) {
                    String[] t = (String[]) cfg.tokens.get(user + " " + kinds[i]);
                    if (t == null)
                        continue;
                    session.setAttribute(TOKEN_KIND, kinds[i]);
                    log(user, "--", "keyboard-interactive submethods '" + subMethods + "': token " + kinds[i]);
                    InteractiveChallenge c = new InteractiveChallenge();
                    c.setInteractionName("Token authentication");
                    c.setInteractionInstruction(t[1] != null ? t[1] : "");
                    c.setLanguageTag("");
                    c.addPrompt((kinds[i].equals("*") ? "Token" : kinds[i]) + " code: ", false);
                    return c;
                }
                result(user, "keyboard-interactive (no token for '" + subMethods + "')", false);
                return null;
            }

            public boolean authenticate(ServerSession session, String user, List<String> responses) {
                String[] t = (String[]) cfg.tokens.get(user + " " + session.getAttribute(TOKEN_KIND));
                return result(user, "keyboard-interactive", t != null && responses != null && responses.size() == 1
                        && t[0].equals(responses.get(0)));
            }
        });
        s.setPublickeyAuthenticator(new PublickeyAuthenticator() {
            public boolean authenticate(String user, PublicKey key, ServerSession session) {
                Vector keys = (Vector) cfg.authKeys.get(user);
                for (int i = 0; keys != null && i < keys.size(); i++)
                    if (KeyUtils.compareKeys((PublicKey) keys.get(i), key))
                        return result(user, "publickey " + KeyUtils.getKeyType(key), true);
                return result(user, "publickey " + KeyUtils.getKeyType(key), false);
            }
        });
        GatewayAuth.install(s, cfg);
        s.setCommandFactory(new CommandFactory() {
            public Command createCommand(ChannelSession channel, String command) throws IOException {
                String user = channel.getSession().getUsername();
                log(user, "--", "exec " + command);
                if (command.trim().equals("fdsh"))
                    return new FdshSession(cfg);
                if (command.startsWith("#startprint#") && cfg.spool != null)
                    return cfg.spool.command(command);
                if (command.startsWith("-q "))
                    return new FtpProxyCommand(cfg, command.substring(3).trim());
                String file = FileCommands.shell(command, cfg.sftpRoot);
                if (file != null)
                    return process(channel, file);
                String real = (String) cfg.commands.get(command.trim());
                if ("@passwd".equals(real))
                    return new PasswordCommand(cfg, user);
                return process(channel, real != null ? real : command);
            }
        });
        s.setShellFactory(new ShellFactory() {
            public Command createShell(ChannelSession channel) {
                log(channel.getSession().getUsername(), "--", "shell");
                return process(channel, "/bin/sh -i");
            }
        });
        cfg.sftpRoot.mkdirs();
        s.setFileSystemFactory(new VirtualFileSystemFactory(cfg.sftpRoot.getAbsoluteFile().toPath()));
        s.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory() {
            public Command createSubsystem(ChannelSession channel) {
                log(channel.getSession().getUsername(), "--", "sftp subsystem");
                return new StatvfsSftpSubsystem(channel, this);
            }
        }));
        s.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        s.start();
        for (int i = 0; i < cfg.webProxies.size(); i++) {
            String[] w = (String[]) cfg.webProxies.get(i);
            g.webProxies.add(new WebProxy(w[0], Integer.parseInt(w[1]), java.util.Arrays.copyOfRange(w, 2, w.length)));
        }
        log("-", "--", "stand-in gateway " + cfg.ident + " listening on " + cfg.listenHost + ":" + s.getPort()
                + ", host key " + cfg.hostKey + ", sftp root " + cfg.sftpRoot);
        return g;
    }

    public int getPort() {
        return sshd.getPort();
    }

    public void stop() throws IOException {
        sshd.stop(true);
        for (int i = 0; i < webProxies.size(); i++)
            ((WebProxy) webProxies.get(i)).close();
    }

    /** A shell command as a real process; under a pty (via script(1)) when the client asked for one. */
    static Command process(ChannelSession channel, String command) {
        Map env = channel.getEnvironment().getEnv();
        if (env.get(Environment.ENV_TERM) != null && new File("/usr/bin/script").exists()) {
            command = "stty cols " + env.get(Environment.ENV_COLUMNS) + " rows " + env.get(Environment.ENV_LINES)
                    + " 2>/dev/null; " + command;
            command = "exec /usr/bin/script -qefc '" + command.replace("'", "'\\''") + "' /dev/null";
        }
        return new ProcessShellFactory(command, command).createShell(channel);     // runs /bin/sh -c command
    }

    /** Runs a shell command on its own for a CMD request; its output is discarded. */
    static void runDetached(String user, String command) {
        try {
            ProcessBuilder pb = new ProcessBuilder(new String[] {"/bin/sh", "-c", command});
            pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
            pb.start();
            log(user, "--", "started " + command);
        } catch (IOException e) {
            log(user, "!!", "could not start " + command + ": " + e);
        }
    }

    private static boolean result(String user, String method, boolean ok) {
        log(user, "--", method + (ok ? " accepted" : " refused"));
        return ok;
    }

    static void log(String user, String dir, String text) {
        synchronized (STAMP) {
            System.err.println(STAMP.format(new Date()) + " [" + user + "] " + dir + " " + text);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java standin.gateway.Gateway <config file>");
            System.exit(2);
        }
        start(new File(args[0]), -1);
        Thread.currentThread().join();
    }
}
