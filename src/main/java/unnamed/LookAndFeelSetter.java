/*
 * Applies a named Swing look and feel when run and ignores any exception; the factory runs it on
 * the event thread.
 */
package unnamed;

import javax.swing.UIManager;

final class LookAndFeelSetter implements Runnable {
	
	private String className;
	
	LookAndFeelSetter(SwingUiFactory swingUiFactory, String s) {
		className = s;
	}
	
    @Override
    public final void run() {
        try {
            UIManager.setLookAndFeel(this.className);
        } catch (Exception ex) {
        }
    }

}
