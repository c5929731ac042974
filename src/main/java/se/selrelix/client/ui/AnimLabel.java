/*
 * Shows a looping image animation in a Swing label. The constructor loads each resource path into
 * an ImageIcon up front, keeping the array in path order. start and stop only switch a 75 ms Swing
 * Timer whose listener is an AnimLabelTicker built with this label, and code outside the class
 * reaches the frame array and index through the static accessors.
 */
package se.selrelix.client.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

import unnamed.AnimLabelTicker;

public class AnimLabel extends JLabel {
	private ImageIcon[] frames;
	private int frameIndex = 0;
	private Timer timer = new Timer(75, new AnimLabelTicker(this, (byte) 0));
	
	public AnimLabel(String[] paths) {
		frames = new ImageIcon[paths.length];
		for (int i = 0; i < paths.length; i++) {
			frames[i] = loadFrame(paths[i]);
		}
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	/**
	 * Returns null when the resource is missing or a read fails, so the frame array may hold null
	 * entries.
	 */
	private ImageIcon loadFrame(String path) {
		InputStream instream = getClass().getResourceAsStream(path);
		if (instream == null) {
			return null;
		}
		
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		int b;
		try {
			while ((b = instream.read()) >= 0) {
				outstream.write(b);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				instream.close();
			} catch (IOException e) {
			}
		}
		byte[] data = outstream.toByteArray();
		return new ImageIcon(data);
	}

	// Static accessors for the frame state
	public static ImageIcon[] getFrames(AnimLabel label) {
		return label.frames;
	}

	public static int getFrameIndex(AnimLabel label) {
		return label.frameIndex;
	}

	public static int setFrameIndex(AnimLabel label, int frameIndex) {
		label.frameIndex = frameIndex;
		return frameIndex;
	}
}
