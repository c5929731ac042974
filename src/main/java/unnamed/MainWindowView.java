package unnamed;

public interface MainWindowView {
	void show();

	void hide();

	void focus();

	void clearSelection();

	void setConnectionInfo(String arg0, String arg1, String[] arg2, String[] arg3);

	void setConnected(boolean arg0);

	void setLoginEnabled(boolean arg0);

	void setLogoutEnabled(boolean arg0);

	void setSettingsEnabled(boolean arg0);

	void setHelpEnabled(boolean arg0);

	void setCloseEnabled(boolean arg0);

	void setExitEnabled(boolean arg0);

	void setSearchEnabled(boolean arg0);

	void setAuthMethod(AuthMethod arg0);

	void setSize(int arg0, int arg1);

	void refreshTable();

	void clearStatus();

	void updateStatusBar();
}
