package unnamed;

import java.awt.Frame;
import java.util.Vector;

import se.selrelix.client.MainWinControlInterface;

public interface ClientUiFactory {
	void setVisible(boolean arg0);

	void runCallbacks();

	void setLookAndFeel(String arg0);

	ServiceDialogActions createTextEntry(String arg0);

	TrayController getTrayIcon(MainWinControlInterface arg0);

	ClientEventListener createMainWindow(MainWinControlInterface arg0);

	ConnectionEvents createMainPanel(MainWinControlInterface arg0, ConnectionController arg1);

	SecurIdPromptView createConnectionView(MainWinControlInterface arg0, StatusView arg1);

	SecurIdDialog createStatusView(SecurIdCallback arg0);

	SshSettingsView createWindowOnEdt(MainWinControlInterface arg0, MainWindowView arg1);

	ProxyPanelView createFrameSubview(SshSettingsView arg0, MainWinControlInterface arg1, ProxyPanelListener arg2);

	CertificatePanel createFrameDialog(SshSettingsView arg0, MainWinControlInterface arg1, CertificatePanelListener arg2);

	ImageListener createTreeView(ResultListener arg0, Vector arg1, Vector arg2, boolean arg3, String[] arg4);

	PropertyEditorView createProgressView(PropertyEditorListener arg0);

	EventSink createRdpPropertyView(RdpPropertyPresenter arg0);

	ServicePropertyView createOwnedFrame(MainWinControlInterface arg0, ServicePropertyListener arg1);

	FolderView createHelpView(MainWinControlInterface arg0, FolderController arg1);

	AdminView createListView(AdminPanel arg0);

	SettingsView createSearchView(IpStatePresenter arg0);

	IpPropertiesView createFormView(Startable arg0);

	SessionView createSecureView(RecordEditor arg0);

	SessionListener createTableView(Session2 arg0);

	FtpSessionView createMenuView(FtpView arg0);

	ConnectionCallback createRipPropertyView(Startable arg0);

	IcmpEntryView createPanelView(IcmpEntryController arg0);

	LoginHandler createSettingsView(Disposable arg0);

	HostsEntryView createCardView(SessionController arg0);

	Frame getMainFrame();

	void setTitle(String arg0);

	void refresh();
}
