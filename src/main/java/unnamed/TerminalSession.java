package unnamed;

import com.evtarex.terminal.TerminalMenuHandler;
import com.evtarex.terminal.TerminalMenuHandlerFull;
import com.evtarex.terminal.TerminalWin;

import java.awt.Frame;

import se.selrelix.agc.StateKeeperInterface;

public final class TerminalSession {

	public TerminalWin terminal;
	public TerminalMenuHandler menuHandler;
	Frame frame;
	MainWinObserver listener;
	Object listenerData;
	StateKeeperInterface stateKeeper;

	public TerminalSession(Frame frame,
			StateKeeperInterface ski) {
		this(frame, ski, false);
	}

	public TerminalSession(Frame frame,
			StateKeeperInterface ski,
			boolean readOnly) {
		this.frame = frame;
		this.stateKeeper = ski;
		terminal = new TerminalWin(frame);
		terminal.setProperties(StringUtils.parseProperties(ski
				.getDefaultServer().getProperty("gui_terminalsettings")), false); //$NON-NLS-1$
		menuHandler = TerminalMenuHandlerFull.getInstance(frame);
		menuHandler.setTerminalWin(terminal);
		menuHandler.addBasicMenus(terminal, frame);
		menuHandler.setReadOnlyMode(readOnly);

		menuHandler.setTerminalMenuListener(new TerminalSettingsSaver(this));
	}

	public final void setListener(MainWinObserver listener,
			Object listenerData) {
		this.listener = listener;
		this.listenerData = listenerData;
	}
}
