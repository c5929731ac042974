package unnamed;

import com.evtarex.terminal.TerminalListener;
import com.evtarex.terminal.TerminalWin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins a terminal window to a session channel. Once the channel runs a shell, connect hands
 * over its streams: the remote output is copied to the screen on a thread of its own, typed keys
 * go to the channel, and size changes of the window become window-change requests.
 */
class TerminalWindowAdapter implements TerminalListener, Runnable {
	private TerminalWin terminal;
	private ControlChannel channel;
	private InputStream fromRemote;
	private OutputStream toRemote;

	TerminalWindowAdapter(TerminalWin terminal) {
		this.terminal = terminal;
		terminal.setTerminalListener(this);
	}

	/**
	 * Called by the channel when its shell has started. The reader thread ends at the end of the
	 * remote output.
	 */
	void connect(ControlChannel channel, InputStream fromRemote, OutputStream toRemote) {
		this.channel = channel;
		this.fromRemote = fromRemote;
		this.toRemote = toRemote;
		Thread reader = new Thread(this, "TerminalReader");
		reader.setDaemon(true);
		reader.start();
	}

	public void run() {
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = fromRemote.read(buf)) >= 0) {
				terminal.write(buf, 0, n);
			}
		} catch (IOException e) {
			// channel closed
		}
	}

	public void sendBytes(byte[] data) {
		if (toRemote == null) {
			return;
		}
		try {
			toRemote.write(data);
			toRemote.flush();
		} catch (IOException e) {
			// channel closed; the keys are dropped
		}
	}

	public void signalWindowChanged(int wchar, int hchar, int wpixels, int hpixels) {
		if (channel != null) {
			channel.sendWindowChange(wchar, hchar, wpixels, hpixels);
		}
	}
}
