package unnamed;

/**
 * Told when a terminal window opened for it is closed through its menu. source is the object
 * given to TerminalSession.setListener with it.
 */
public interface MainWinObserver {
	void restoreStreams(Object source);
}
