package unnamed;

import com.evtarex.terminal.TerminalMenuHandler;
import com.evtarex.terminal.TerminalMenuListener;

final class TerminalSettingsSaver implements TerminalMenuListener {

	private TerminalSession session;

	TerminalSettingsSaver(TerminalSession session) {
		this.session = session;
	}

	public void update() {

	}

	public void close(TerminalMenuHandler menu) {
		final ClientConfig settings = session.stateKeeper
				.getDefaultServer();
		final String settingsStr = StringUtils
				.formatProperties(session.terminal.getProperties());
		settings.setProperty("gui_terminalsettings", settingsStr); //$NON-NLS-1$
		if (null != session.listener) {
			session.frame.dispose();
			session.listener.restoreStreams(session.listenerData);
		}
	}
}
