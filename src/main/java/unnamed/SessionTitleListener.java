package unnamed;

import com.evtarex.terminal.TerminalWin;

final class SessionTitleListener extends TerminalWindowAdapter {
	private TerminalWin terminal;
	private String defaultTitle;
	private TerminalSession session;

	public SessionTitleListener(TerminalSession session, TerminalWin terminal, String defaultValue) {
		super(terminal);
		this.terminal = terminal;
		this.defaultTitle = defaultValue;
		this.session = session;
	}

	public final void signalWindowChanged(int wchar, int hchar, int wpixels,
			int hpixels) {
		super.signalWindowChanged(wchar, hchar, wpixels, hpixels);
		final String tt = terminal.getTitle();
		if (tt != null && !tt.equals("")) { //$NON-NLS-1$
			session.frame.setTitle(terminal.getTitle());
		} else {
			session.frame.setTitle(defaultTitle);
		}
	}
}
