/*
 * Factory through which presenters get their views. Each create method takes the presenter or
 * listener that the new view reports to and returns the view interface that presenter drives;
 * PropertyEditorPresenter does this with createCommandPropertyView. It also exposes app-wide UI
 * operations: the main frame, window title, refresh, visibility and the tray controller.
 * BaseTrayIcon implements the tray, visibility, refresh and title parts and leaves the views to
 * subclasses.
 */
package unnamed;

import java.awt.Frame;
import java.util.Vector;

import se.selrelix.client.MainWinControlInterface;

public interface ClientUiFactory {
	void setVisible(boolean arg0);

	void runCallbacks();

	void setLookAndFeel(String arg0);

	ServiceDialogActions createTextEntry(String arg0);

	/**
	 * May return null; the BaseTrayIcon version does so off Windows or when agc.notray is
	 * non-empty.
	 */
	TrayController getTrayIcon(MainWinControlInterface arg0);

	/**
	 * ServiceAssigner stores the result as the controller's mainWindow.
	 */
	ClientEventListener createMainWindow(MainWinControlInterface arg0);

	ConnectionEvents createMainPanel(MainWinControlInterface arg0, ConnectionController arg1);

	SecurIdPromptView createPromptWindow(MainWinControlInterface arg0, StatusView arg1);

	SecurIdDialog createMultiPromptWindow(SecurIdCallback arg0);

	SshSettingsView createWindowOnEdt(MainWinControlInterface arg0, MainWindowView arg1);

	ProxyPanelView createProxySettingsView(SshSettingsView arg0, MainWinControlInterface arg1, ProxyPanelListener arg2);

	CertificatePanel createCertificateView(SshSettingsView arg0, MainWinControlInterface arg1, CertificatePanelListener arg2);

	ImageListener createRoleSelectionView(ResultListener arg0, Vector arg1, Vector arg2, boolean arg3, String[] arg4);

	PropertyEditorView createCommandPropertyView(PropertyEditorListener arg0);

	EventSink createRdpPropertyView(RdpPropertyPresenter arg0);

	ServicePropertyView createServicePropertyView(MainWinControlInterface arg0, ServicePropertyListener arg1);

	FolderView createFolderPropertyView(MainWinControlInterface arg0, FolderController arg1);

	AdminView createAdminPropertyView(AdminPanel arg0);

	SettingsView createIpStateView(IpStatePresenter arg0);

	IpPropertiesView createIpPropertyView(Startable arg0);

	SessionView createWebPropertyView(RecordEditor arg0);

	SessionListener createTableView(Session2 arg0);

	FtpSessionView createFtpPropertyView(FtpView arg0);

	ConnectionCallback createRipPropertyView(Startable arg0);

	IcmpEntryView createIcmpEntryView(IcmpEntryController arg0);

	LoginHandler createSessionInfoView(Disposable arg0);

	HostsEntryView createHostsEntryView(SessionController arg0);

	Frame getMainFrame();

	void setTitle(String arg0);

	void refresh();
}
