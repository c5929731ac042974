package unnamed;

/**
 * View of the login dialog, driven by ConnectionController. OpenConnectionWindow shows it;
 * SecurIdController stands in for it during a token login.
 */
public interface ConnectionEvents {
	/** Lays out and shows the view. */
	void setup(String title, String body);

	void closeWindow();

	void setServers(String[] servers);

	void setAuthMethods(Object[] authMethods);

	/** A non-empty message means a connection attempt is running. */
	void setStatusMessage(String message);

	void setServerHidden(boolean hidden);

	void setAuthMethodHidden(boolean hidden);

	void setUsernameHidden(boolean hidden);

	void setPropertiesHidden(boolean hidden);

	void setCancelHidden(boolean hidden);

	void setOkHidden(boolean hidden);

	void setHelpHidden(boolean hidden);

	void enableServer(boolean enabled);

	void enableProperties(boolean enabled);

	void enableOk(boolean enabled);

	void enableCancel(boolean enabled);

	void enableHelp(boolean enabled);

	void setUsernameEnabled(boolean enabled);

	void enableAuthMethod(boolean enabled);

	void setServer(String server);

	void setUsername(String username);

	void setAuthMethod(Object authMethod);

	void setExtraChoices(Object[] choices);

	void setExtraIndex(int index);

	void setExtraFields(AuthInputField[] fields);

	/** Triples of name, label and type, as in gui_extraprompts. */
	void setDynamicFields(String[] fieldSpecs);

	void setColumnCount(int count);
}
