package unnamed;

/**
 * This interface describes the view for the SSH server settings. It is to be implemented by a 
 * View class.
 */
public interface SshSettingsView {
	
	void setServerAddress(String address);
	
	/**
	 * Clean the display.
	 */
	void clearForm();

	/**
	 * Add an entry to the authentication methods for View to choose from.
	 * @param authMethods An array of AuthMethod:s applicable to this authentication form.
	 */
	void setEntries(AuthMethod[] authMethods);
	
	void setAltPorts(String[] altPorts);	

	void setStrictHostKey(boolean use);

	void setAgentForwarding(boolean use);

	void setLogEnabled(boolean use);

	void setKeepAliveEnabled(boolean use);

	void setTcpNoDelay(boolean use);

	void setFirewallTraversal(boolean use);

	void setAutoReconnect(boolean use);

	void setCheckHost(boolean use);

	void setShowBanner(boolean use);

	void setPromptPassword(boolean use);

	void setAllowForwarding(boolean use);

	void setX11Forwarding(boolean use);

	void setKeepAliveActive(boolean use);

	void setCompressionActive(boolean use);

	void setPollEnabled(boolean use);

	void setRoamingEnabled(boolean use);

	void setAutoResumeEnabled(boolean use);

	void setAutoSuspend(boolean use);

	void setUseIdent(boolean on);

	void setUseDefaultIdentity(boolean on);

	void setServerName(String host);

	/**
	 * authParmCode holds one kind per child entry, in child order: 2 for a certificate, 1 for
	 * method type 2, 0 otherwise.
	 */
	void setCertSources(AuthMethod method,
			int[] authParmCode);

	void setPort(String port);

	void setUseProxy(boolean use);

	void setKeyboardInteractive(boolean use);

	void setGssApi(boolean use);

    /**
     * Index i is the position among the child entries passed to setCertSources. applyCertificate
     * and setCertAuthMethod set exactly one of these three to true.
     */
    void setCertUseDefault(int i, boolean useDefault);
    void setCertUseFile(int i, boolean useFile);
    void setCertUseAuto(int i, boolean useAuto);

    /**
     * For certificate entries this is the third comma field of the prompt, or blank when the
     * prompt has fewer than three fields.
     */
    void setCertSource(int i, String source);

    void setCertName(int i, String name);

    void setCertAutoMatch(int i, String certValue);

	/**
	 * @param index
	 * @param authMethod
	 */
	void setCertAuthMethodIndex(int index, int authMethod);

	
}
