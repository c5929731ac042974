/*
 * Switches the Swing look and feel when run, then refreshes the shared parent frame's component
 * tree and revalidates its content pane so that visible widgets redraw; failures are printed, not
 * thrown.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class LookAndFeelUpdater implements Runnable {

	private String className;
	
	LookAndFeelUpdater(SwingUiFactory swingUiFactory, String s) {
		this.className = s;
	}

	@Override
	public final void run() {
		try {
			UIManager.setLookAndFeel(this.className);
			SwingUtilities.updateComponentTreeUI(SwingUiFactory.getParentFrame());
			((JComponent)SwingUiFactory.getParentFrame().getContentPane()).revalidate();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
