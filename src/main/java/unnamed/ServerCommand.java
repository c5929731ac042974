/*
 * Runs a named command on the server. When tty is false, start asks the protocol to run the
 * command and reports it. When tty is true, start opens a terminal window and a control channel
 * with a title listener, requests an xterm pty sized to the terminal, and starts the shell. It
 * then hands the wait for the channel to close, and the cleanup, to a CleanupTask2 thread, so
 * start returns at once. Closing the window or calling restoreStreams closes the channel and ends
 * that wait. stop only removes the session attribute.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;

/**
 * ServerCommand class. Used to run a remote command. */

public final class ServerCommand extends BaseEntry implements MainWinObserver {
    /**
     * Chooses which path start takes.
     */
    private boolean tty;
    private ServerCommand(String name, String desc, boolean enabled, boolean tty) {
        super(name, desc, enabled);
        this.tty = tty;

    }
    public static ServerCommand parse(String line) {
        String[] element = splitFields(line);
        // Five fields are needed: name, description, enabled flag, a field at index 3 that is not
        // read, and the tty flag.
        if (element == null || element.length < 5) {
            return null;
        }
        boolean enabled = false;
        boolean tty = false;
        try {
            enabled = parseFlag(element[2]);
            tty = parseFlag(element[4]);
        } catch (Exception e) {
            return null;
        }
        return new ServerCommand(element[0], element[1], enabled, tty);
    }

    @Override
    public final String getTypeName() {
        return "Server command";
    }
    @Override
    public final String toString() {
        return "scmd: name=" + name + " desc=" + description
                + " tty=" + tty;
    }

    @Override
    public final void start(
            ClientSession session, AppContext data,
            FdshService service)
    throws IptProtocolException {
        MessageListener observer = data.messageListener;
        if (!tty) {
            String msg;
            // A non-null message from runCommand means the command is refused.
            if ((msg = session.protocol.runCommand(getName())) != null)
                throw new IptProtocolException(Messages.format("fdsh.servercmd.error1", description), msg);
            observer.onWarning(session.sessionId, name);
        } else {
            Frame frame = null;
            // Reuses the shared frame when the main frame is valid; otherwise a new frame is
            // created.
            if (FrameUtils.isValidFrame(Platform.getMainFrame())) {
                frame = FrameUtils.getFrame();
            }
            if (frame == null) {
                frame = new Frame();
            }

            frame.setIconImages(Arrays.asList(Platform.getDefaultImages()));
            // addNotify makes the frame displayable before the terminal is created in it.
            frame.addNotify();
            frame.validate();

            TerminalSession tsess = null;
            try {
                tsess = new TerminalSession(frame, data);
            } catch (Throwable t) {
                frame.dispose();
                throw new IptProtocolException(Messages.format("fdsh.servercmd.error1", description),
                        Messages.getString("fdsh.servercmd.error2"));
            }
            ConnectionInfo transport = session.transport;
            String title = description;
            SessionTitleListener sessionTitler = new SessionTitleListener(tsess, tsess.terminal, title);
            ControlChannel ctChan = transport.openChannel(sessionTitler);
            tsess.setListener(this, ctChan);

            FrameUtils.getContentPane(frame).setLayout(new BorderLayout());
            Container container = FrameUtils.getContentPane(frame);
            container.add(tsess.terminal.getPanelWithScrollbar(), BorderLayout.CENTER);
            frame.setTitle(description);
            frame.pack();
            frame.show();
            // Closing the window closes the channel, which releases the cleanup thread's waitFor.
            frame.addWindowListener(new WindowCloseListener(this, ctChan));
            // Any state other than 1 aborts, and the frame is disposed.
            if (ctChan.getState() != 1) {
                frame.dispose();
                throw new IptProtocolException(Messages.format("fdsh.servercmd.error1", description),
                        Messages.getString("fdsh.servercmd.error3"));
            }
            if (session.settings.getBoolean("ssh_x11"))
                data.addX11Channel(session.sessionId, ctChan);
            // Passed unchanged to requestPty together with the terminal's current rows and
            // columns.
            byte[] mopt =
                { 1,   0, 0, 0,  3,
                    2,   0, 0, 0, 28,
                    3,   0, 0, 0, 127,
                    4,   0, 0, 0,  21,
                    5,   0, 0, 0,  4,
                    8,   0, 0, 0,  15,
                    9,   0, 0, 0,  19,
                    10,   0, 0, 0,  26,
                    33,   0, 0, 0,  0,
                    54,   0, 0, 0,  1,
                    0
                };
            if (!ctChan.requestPty("xterm", tsess.terminal.rows(),
                            tsess.terminal.cols(), mopt))  {
                // On pty failure the channel is closed before the frame is disposed.
                ctChan.closeChannel(0, false);
                frame.dispose();
                throw new IptProtocolException(Messages.format("fdsh.servercmd.error1", description),
                        Messages.getString("fdsh.servercmd.error4"));
            }
            ctChan.startShell(name);
            session.putAttribute(name, this);
            // Maps the channel to this command's name in the session's remoteListeners table.
            session.remoteListeners.put(ctChan, name);
            observer.onWarning(session.sessionId, name);
            tsess.terminal.getDisplay().repaint();
            // The thread waits without a limit for the channel to close, then removes the
            // terminal's menu handler and disposes the frame.
            new Thread(new CleanupTask2(this, ctChan, tsess, frame)).start();
        }
    }

    @Override
    public final void restoreStreams(Object component) {
        // The component must be a ControlChannel, or the cast throws.
        ControlChannel session = (ControlChannel) component;
        session.close();
    }
    @Override
    public final void stop(ClientSession session, AppContext context,
            FdshService service, boolean stopall) {
        // The channel is not closed here; that happens when the window closes or restoreStreams is
        // called.
        session.removeAttribute(name);
    }
}
