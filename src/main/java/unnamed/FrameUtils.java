package unnamed;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Frames for the terminal windows: a Swing frame while the main window is up, else the caller
 * makes a plain AWT frame. getContentPane gives the container to fill for either kind.
 */
final class FrameUtils {
	private FrameUtils() {
	}

	static boolean isValidFrame(Frame frame) {
		return frame != null && frame.isDisplayable();
	}

	/** Closing is left to the window listeners the callers add. */
	static Frame getFrame() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		return frame;
	}

	static Container getContentPane(Frame frame) {
		if (frame instanceof JFrame) {
			return ((JFrame) frame).getContentPane();
		}
		return frame;
	}
}
