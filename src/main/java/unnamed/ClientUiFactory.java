package unnamed;

import java.awt.Frame;
import java.util.Vector;

import se.selrelix.client.MainWinControlInterface;

public interface ClientUiFactory {
	void setVisible(boolean arg0);

	void close();

	ServiceDialogActions createActions(String arg0);

	TrayController getTrayIcon(MainWinControlInterface arg0);

	ClientEventListener createEventListener(MainWinControlInterface arg0);

	ConnectionEvents createConnectionEvents(MainWinControlInterface arg0, ConnectionController arg1);

	SecurIdPromptView createSecurIdPrompt(MainWinControlInterface arg0, StatusView arg1);

	SecurIdDialog createSecurIdDialog(SecurIdCallback arg0);

	SshSettingsView createSshSettings(MainWinControlInterface arg0, MainWindowView arg1);

	ProxyPanelView createProxyPanel(SshSettingsView arg0, MainWinControlInterface arg1, ProxyPanelListener arg2);

	CommandView createCommandView(SshSettingsView arg0, MainWinControlInterface arg1, DialogView arg2);

	ImageListener createImageListener(ResultListener arg0, Vector arg1, Vector arg2, boolean arg3, String[] arg4);

	PropertyEditorView createPropertyEditorView(PropertyEditorListener arg0);

	EventSink createEventSink(EventSinkListener arg0);

	ServicePropertyView createServicePropertyView(MainWinControlInterface arg0, ServicePropertyListener arg1);

	FolderView createFolderView(MainWinControlInterface arg0, FolderController arg1);

	AdminView createAdminView(AdminPanel arg0);

	SettingsView createSettingsView(SettingsModel arg0);

	IpPropertiesView createIpPropertiesView(IpStatePresenter arg0);

	SessionView createSessionView(RecordEditor arg0);

	EventSinkView createEventSinkView(EventSinkViewListener arg0);

	FtpSessionView createFtpSessionView(FtpView arg0);

	ConnectionCallback createConnectionCallback(ExecutableTask arg0);

	IcmpEntryView createIcmpEntryView(IcmpEntryController arg0);

	LoginHandler createLoginHandler(LoginHandlerInput arg0);

	HostsEntryView createHostsEntryView(HostsEntryInput arg0);

	Frame getMainFrame();

	void setTitle(String arg0);

	void refresh();
}
