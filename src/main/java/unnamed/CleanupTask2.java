package unnamed;

import com.evtarex.terminal.GlobalClipboard;

import java.awt.Frame;

/**
 * Runs on its own thread. It waits until the channel is closed, unregisters the terminal's menu
 * handler from the shared clipboard handler, then disposes the frame.
 */
final class CleanupTask2 implements Runnable {
    private ControlChannel session;
    private TerminalSession terminal;
    private Frame frame;

    CleanupTask2(ServerCommand cmd,
            ControlChannel session,
            TerminalSession terminal,
            Frame frame) {
        this.session  = session;
        this.terminal = terminal;
        this.frame    = frame;
    }

    @Override
    public final void run() {
        session.waitFor(0L);
        GlobalClipboard.getClipboardHandler().removeMenuHandler(terminal.menuHandler);
        frame.dispose();
    }
}
