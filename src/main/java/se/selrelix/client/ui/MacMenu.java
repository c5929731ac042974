/*
 * Registers itself as the MRJ quit handler and requests the screen menu bar. On quit it queues a
 * MenuRefreshTask on the Swing thread, then throws IllegalStateException, which MRJ takes as
 * refusing the quit.
 */
package se.selrelix.client.ui;

import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJQuitHandler;

import javax.swing.SwingUtilities;

import unnamed.MenuRefreshTask;

public class MacMenu implements MRJQuitHandler {
	public MacMenu(ClientDialog dialog) {
		this.dialog = dialog;
		MRJApplicationUtils.registerQuitHandler(this);
		System.setProperty("com.apple.macos.useScreenMenubar", "true");
	}

	public ClientDialog dialog;
	public void handleQuit() {
		SwingUtilities.invokeLater(new MenuRefreshTask(this));
		throw new IllegalStateException("Let the quit handler do it");
	}
}
