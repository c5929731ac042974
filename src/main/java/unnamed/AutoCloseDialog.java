/*
 * Modal dialog for a countdown of a given number of seconds; disposing it wakes a thread waiting
 * on its monitor, and close marks it closed rather than timed out before disposing.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;

public final class AutoCloseDialog extends DialogUtils {
    public int seconds;
    public Frame parent;
    AutoCloseDialog self;
    public JDialog timeoutDialog;
    public JLabel messageLabel;
    public boolean timedOut = false;
    public boolean closed = false;

    public AutoCloseDialog(Frame parent, int seconds) {
        super(parent, true);
        this.self = this;
        this.parent = parent;
        this.seconds = seconds;
        this.addWindowListener(new CountdownWindowCloseListener(this));
        this.setTitle(Platform.localize(""));
    }

    @Override
    public final void dispose() {
        super.dispose();
        synchronized(this) {
            // notify lets a thread blocked in wait on this dialog resume once the window is gone.
            this.notify();
        }
    }

    public final synchronized void close() {
        this.closed = true;
        this.timedOut = false;
        this.dispose();
    }

    public static String formatTimeout(int seconds) {
        // Picks the singular unit only for exactly 1; 0 and 2 both use the plural key.
        String unit = seconds != 1 ? Messages.getString("autoclosedialog.seconds") : Messages.getString("autoclosedialog.second");
        return Messages.getString("autoclosedialog.timeout") + " " + seconds + " " + unit;
    }
}
