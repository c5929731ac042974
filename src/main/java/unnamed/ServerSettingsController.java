/*
 * Drives the SSH server properties form. The constructor looks up the named server, edits a copy
 * of it called config, and fills the view from that copy. The option setters change only config.
 * saveSettings copies config's values and each row's certificate path and name back into the
 * stored server and reports success. cancel, disconnect, confirmDelete and a failed lookup report
 * failure to the connection callback. loadEntries and applyCertificate set entryCount,
 * selectedIndex and certIdentity, which applyOptions and applyEntryValues read later.
 */
package unnamed;

import java.awt.EventQueue;
import java.util.StringTokenizer;

import se.selrelix.agc.StateKeeperInterface;

public final class ServerSettingsController implements MainWindowView {

    /**
     * Reference to this instance, passed as the controller argument to the window factory, the
     * tunnel controller and the certificate controller.
     */
    ServerSettingsController self;
	ClientUiFactory factory;
	
	private ConnectionController callback;
	MainWindowController executor;
	private ProxyPanelController tunnelSession;
	/**
	 * Set on the event queue by MonitorStarter after initAsync and null until then, which is why
	 * disconnect checks it before closing.
	 */
	CertificateController monitor;
	StateKeeperInterface stateKeeper;
	SshSettingsView settingsView;
	/**
	 * The authentication method being edited; when its method type is 9 it is treated as a
	 * ChainedAuthMethod, and each child gets its own form row.
	 */
	AuthMethod entry;
	/**
	 * Working copy of server that the form edits; its values reach the stored server only in
	 * saveSettings.
	 */
	ServerInformation config;
	/**
	 * Stored entry from the state keeper; when the lookup returns null the constructor stops
	 * early, leaving config and settingsView null.
	 */
	ServerInformation server;
	/**
	 * First two comma-separated fields of the last certificate setting applied, or null when it
	 * had fewer than three fields; starts as the empty string.
	 */
	private String certIdentity;
	/**
	 * Number of form rows built by the last loadEntries, used by applyOptions to reach every row.
	 */
	private int entryCount;
	/**
	 * Row index of the last certificate entry, method type 6, found by loadEntries; keeps its
	 * previous value, initially 0, when none is found.
	 */
	int selectedIndex = 0;
	
    public ServerSettingsController(
    		ClientUiFactory factory, 
    		String server, 
    		AuthMethod method, 
    		StateKeeperInterface inf, 
    		ConnectionController listener, 
    		MainWindowController executor,
    		boolean isPro) {
    	self = this;
        stateKeeper = inf;
        this.factory = factory;
        callback = listener;
        this.executor = executor;
        entry = method;
        certIdentity = "";

        // A null result means no stored server has that name, so the callback gets failure with
        // the requested name and no window is created.
        this.server = stateKeeper.findServer(server);
        if(this.server == null) {
        	callback.onFinished(false, server);
        	return;
        }
        
        // Edits go to a copy so that cancel can drop them; the copy takes the given method's spec
        // instead of the stored one.
        config = this.server.copy();
        config.setAuthMethod(method.methodSpec);
        // The window is created with this controller before any field below is set.
        settingsView = this.factory.createWindowOnEdt(executor, self);
         
        settingsView.setServerName(config.host);
        settingsView.setEntries(config.createAuthMethods(stateKeeper));
        settingsView.setAltPorts(config.getList("ssh_altports"));
        settingsView.setPort(Integer.toString(config.getInt("ssh_serverport")));
        settingsView.setFirewallTraversal(true);
        settingsView.setCompressionActive(config.getBoolean("ssh_compression"));
        settingsView.setX11Forwarding(config.getBoolean("ssh_x11"));
        // Keepalive and polling show as on for any positive stored interval.
        settingsView.setKeepAliveActive(config.getInt("ssh_keepalive") > 0);
        settingsView.setPollEnabled(config.getInt("print_pollint") > 0);
		// The stored roaming keys inhibit, so their values are inverted for the view; auto-suspend
		// is shown as stored.
		settingsView.setRoamingEnabled(!config.getBoolean("roaming_inhibit"));
		settingsView.setAutoResumeEnabled(!config.getBoolean("roaming_inhibitautoresume"));
		settingsView.setAutoSuspend(config.getBoolean("roaming_enableautosuspend"));
        settingsView.setUseIdent(config.getBoolean("ag_useident"));
        // The default identity option is offered only on Unix-like platforms.
        settingsView.setUseDefaultIdentity(Platform.isUnixLike());
        // loadEntries sets entryCount, which applyOptions reads, so it has to run before
        // applyOptions.
        loadEntries(entry);
        
        // Force this setting?
        if (isPro) {
        	applyOptions(isPro);
        }
        settingsView.setServerAddress(Messages.getString("serverprop.properties"));
    }

	/**
	 * Sets every listed option in the view to the opposite of isPro, except logging, which is
	 * always set to true, and does the same for the three certificate choices of each of the
	 * entryCount rows.
	 */
	public final void applyOptions(boolean isPro) {
        settingsView.setStrictHostKey(!isPro);
        settingsView.setAgentForwarding(!isPro);
        settingsView.setLogEnabled(true);
        settingsView.setKeepAliveEnabled(!isPro);
        settingsView.setTcpNoDelay(!isPro);
        settingsView.setAllowForwarding(!isPro);
        settingsView.setFirewallTraversal(!isPro);
        settingsView.setAutoReconnect(!isPro);
        settingsView.setCheckHost(!isPro);
        settingsView.setShowBanner(!isPro);
        settingsView.setPromptPassword(!isPro);
        settingsView.setUseProxy(!isPro);
        settingsView.setKeyboardInteractive(!isPro);
        settingsView.setGssApi(!isPro);
        for (int i=0; i < entryCount; i++) {
	        settingsView.setCertUseDefault(i, !isPro);
	        settingsView.setCertUseFile(i, !isPro);
	        settingsView.setCertUseAuto(i, !isPro);
        }
	}
    
    /**
     * Load the method stored in e.  If e is a chained authmethod, all the subentries 
     * will be loaded into the form.
     * @param e
     */
    private void loadEntries(AuthMethod e) {
    	 // config is switched to the new method first, so the later getPrompt and getSuggestion
    	 // calls read it.
    	 config.setAuthMethod(e.methodSpec);
    	 
        //get relevant information from e, send to the settingsView (or store it for later use)
         AuthMethod[] children;
         // method type 9 is a chained method
         if (AuthMethod.getMethodType(e.methodSpec) == 9) {
             // The cast relies on every type 9 method being a ChainedAuthMethod.
             children = ((ChainedAuthMethod)e).getChildMethods();
         }
         else {
             children = new AuthMethod[] { e };
         }

         entryCount = children.length;
         // entry kinds for the view; 2 marks a certificate entry
         int[] types = new int[children.length];
         for (int j = 0; j < children.length; j++) {
             // Method type 6 maps to kind 2 and type 2 to kind 1, and anything else to 0; for
             // example, children of types 2 and 6 give kinds {1, 2} and selectedIndex 1.
             switch (AuthMethod.getMethodType(children[j].methodSpec)) {
         		case 6:
         	        types[j] = 2;
         	        break;
         		case 2:
         	        types[j] = 1;
         	        break;
         		default:
                     types[j] = 0;
             }
             // With several certificate rows, the last one becomes selectedIndex.
             if (types[j] == 2) {
             	selectedIndex = j;
             }
         }
         // The view gets every row's kind before any row's source or name is set.
         settingsView.setCertSources(e, types);
         
         for (int j = 0; j < children.length; j++) {
         	 // Each row's source comes from getPrompt and its name from getSuggestion, both read
         	 // against config.
         	 String source = children[j].getPrompt(config, stateKeeper);
             String name = children[j].getSuggestion(config, stateKeeper);

             // Certificate rows parse their source in applyCertificate, which also sets the row's
             // certificate mode and certIdentity; other rows show the source as it is.
             if(types[j] == 2) {
                 applyCertificate(j, source);
             }
             else {
                 settingsView.setCertSource(j, source);
             }
             
             settingsView.setCertName(j, name);
         }
         
         
    }
    
    /**
	 * Applies the certificate settings to the entry at the given index
	 */
	void applyCertificate(final int monitorIndex, String settings) {
        // 1 = default certificate, 2 = certificate file, 3 = autoselect
        int mode = 1;
        // pki_usingfile selects file mode, and a non-empty autoselect match below overrides either
        // choice with mode 3.
        if (config.getBoolean("pki_usingfile")) {
            mode = 2;
        }
        
        // A non-empty pki_autoselectmatch value turns on certificate autoselection
        String autoselectValue = config.getProperty("pki_autoselectmatch");
        if (autoselectValue != null && !autoselectValue.equals("")) {
            settingsView.setCertAutoMatch(monitorIndex, autoselectValue);
            mode = 3;
        }
        
        // Exactly one of the three choices is turned on for the row, and the view also receives
        // the mode number.
        settingsView.setCertUseDefault(monitorIndex, mode == 1);
        settingsView.setCertUseFile(monitorIndex, mode == 2);
        settingsView.setCertUseAuto(monitorIndex, mode == 3);
        
        settingsView.setCertAuthMethodIndex(monitorIndex, mode);
        

        //extract the certificate name
        StringTokenizer st = new StringTokenizer(settings, ",");
        // Fewer than three fields sets certIdentity to null and clears the row's source, and
        // applyEntryValues then stores null for certificate rows; "a,b,c,d" instead gives identity
        // "a,b" and name "c", ignoring the rest.
        if (st.countTokens() < 3) {
            certIdentity = null;
            settingsView.setCertSource(monitorIndex, "");
        }
        else {
            //extract, apply
            certIdentity = st.nextToken() + "," + st.nextToken();
            String certname = st.nextToken();
            settingsView.setCertSource(monitorIndex, certname);
        }
	}
    
    /**
     * Method disconnect.
     */
    @Override
    public final void disconnect() {
    	// The tunnel and the certificate controller are closed only if they were started, then the
    	// form is cleared and failure is reported under config's host.
    	if (tunnelSession != null) {
    		tunnelSession.close();
    	}
    	
    	if (monitor != null) {
    		monitor.close();
    	}
    	
        settingsView.clearForm();
        
        callback.onFinished(false, config.host);
    }

    /**
     * Method confirmDelete.
     */
    @Override
    public final void confirmDelete() {
        // The lookup uses config's host; when no server has it, nothing is deleted.
        ServerInformation tl = stateKeeper.findServer(config.host);
        if (tl != null) {
            ServerInformation global = stateKeeper.getDefaultServer();
            
            // Expert mode, read from the default server, skips the prompt; declining returns
            // before cancel, so the callback is not notified.
            if(!global.getBoolean("gui_expertmode")) {
                boolean ok = Platform.askChoice(
                	Platform.localize(Messages.getString("serverprop.delete.title")),
                	Messages.format("serverprop.delete.text", config.host),
                	null
                );
                if(!ok) {
                	return;
                }
            }

            stateKeeper.deleteServer(tl);
        }
        // Runs whether or not a server was found.
        cancel();
    }

    /**
     * Method startTunnel.
     */
    @Override
    public final void startTunnel() {
    	// Replaces any earlier tunnel reference, which onTunnelClosed and onTunnelStopped clear
    	// again.
    	tunnelSession = new ProxyPanelController(factory, executor, self, settingsView, config);
    }
    
    /**
     * Method saveSettings.
     */
    @Override
    public final void saveSettings(String serverName, String port, String[] certPaths, String[] certNames) {
    	// The form is cleared first, then values are copied from config into the stored server.
    	settingsView.clearForm();
        config.setServerName(serverName);
        
        // An unparsable port keeps config's previous port, which is still copied to server below.
        try {
        	config.setSshServerPort(Integer.parseInt(port));
        } catch (Exception e) {
        	System.out.println("The specified value was not a port number...");
        }
        
        server.setServerName(config.host);
        server.setSshServerPort(config.getInt("ssh_serverport"));
        server.setBoolean("ssh_x11", config.getBoolean("ssh_x11"));
        server.setInt("ssh_keepalive", config.getInt("ssh_keepalive"));
        server.setInt("print_pollint", config.getInt("print_pollint"));
		server.setBoolean("roaming_inhibit", config.getBoolean("roaming_inhibit"));
		server.setBoolean("roaming_inhibitautoresume", config.getBoolean("roaming_inhibitautoresume"));
		server.setBoolean("roaming_enableautosuspend", config.getBoolean("roaming_enableautosuspend"));
        server.setBoolean("ssh_compression", config.getBoolean("ssh_compression"));
        server.setBoolean("ag_useident", config.getBoolean("ag_useident"));
        
        server.setProxyServer(config.getProperty("proxy_server"));
        server.setInt("proxy_port", config.getInt("proxy_port"));
        server.setProxyTypeId(config.getProxyTypeId());
        server.setProxyAuthUser(config.getProperty("proxy_authuser"));
        server.setProxyAuthData(config.getProxyAuthData());
        
        // The auth method comes from config, where loadEntries last set it.
        String authMethod = config.getProperty("ag_authmethod");
        System.out.println("Got auth method " + authMethod);
        System.out.println("Got original auth method " + server.getProperty("ag_authmethod"));
        server.setAuthMethod(authMethod);
        System.out.println("Got original auth method now..." + server.getProperty("ag_authmethod"));
        
        // certPaths and certNames need at least as many elements as there are rows, or the
        // indexing in applyEntryValues fails.
        applyEntryValues(certPaths, certNames);
        
        server.setBoolean("pki_usingfile", config.getBoolean("pki_usingfile"));
        server.setPkiCertId(config.getProperty("pki_certid"));
        
        server.setList("pki_certsources", config.getList("pki_certsources"));
        server.setList("ssh_altports", config.getList("ssh_altports"));
        
        // Success is reported under the server's host as just saved from the form.
        callback.onFinished(true, server.host);
    }

	/**
	 * Builds the same row list that loadEntries built from entry, so index j matches form row j.
	 */
	private void applyEntryValues(String[] certPaths, String[] certNames) {
		AuthMethod[] children;
		if (AuthMethod.getMethodType(entry.methodSpec) == 9) {
		    children = ((ChainedAuthMethod)entry).getChildMethods();
		}
		else {
		    children = new AuthMethod[] { entry };
		}

		for (int j = 0; j < children.length; j++) {
			String pw = certPaths[j];
            // For certificate rows the stored value is certIdentity plus the path, so identity
            // "a,b" with path "c" gives "a,b,c", the form applyCertificate parses; with no
            // identity, null is stored.
            if(AuthMethod.getMethodType(children[j].methodSpec) == 6) {
            	if (certIdentity != null) {
            		pw = certIdentity + "," + certPaths[j];
            	}
            	else {
            		pw = null;
            	}
            }
            children[j].setAttribute(server, pw, certNames[j]);
        }
	}

	/**
     * Method cancel.
     */
    @Override
    public final void cancel() {
        // config is dropped by not copying it; the form is cleared and failure is reported.
        settingsView.clearForm();
        callback.onFinished(false, config.host);
    }

    /**
     * Method setX11.
     * @param use boolean
     */
    @Override
    public final void setX11(boolean use) {
        config.setBoolean("ssh_x11", use);
    }

    /**
     * Method setCompression.
     * @param use boolean
     */
    @Override
    public final void setCompression(boolean use) {
        config.setBoolean("ssh_compression", use);
    }

    /**
     * Method setPollInterval.
     * @param poll boolean
     */
    @Override
    public final void setPollInterval(boolean poll) {
        // Polling on stores a fixed interval of 10, off stores 0; the constructor treats any
        // positive value as on.
        config.setInt("print_pollint", poll ? 10 : 0);
    }

    /**
     * Method setRoamingInhibit.
     * @param enable boolean
     */
    @Override
    public final void setRoamingInhibit(boolean enable) {
    	// The view's flag means enabled and the key means inhibit, so the value is inverted.
    	config.setBoolean("roaming_inhibit", !enable);
    }

    /**
     * Method setRoamingInhibitAutoResume.
     * @param enable boolean
     */
    @Override
    public final void setRoamingInhibitAutoResume(boolean enable) {
    	config.setBoolean("roaming_inhibitautoresume", !enable);
    }

    /**
     * Method setRoamingAutoSuspend.
     * @param enable boolean
     */
    @Override
    public final void setRoamingAutoSuspend(boolean enable) {
    	config.setBoolean("roaming_enableautosuspend", enable);
    }

    @Override
    public final void setKeepAlive(boolean enable) {
        // On stores 60, the same interval onTunnelClosed sets.
        config.setInt("ssh_keepalive", enable ? 60 : 0);
    }
    
    @Override
    public final void setUseIdent(boolean use) {
        config.setBoolean("ag_useident", use);
    }

    /**
     * Method setEntry.
     * @param e AuthMethod
     */
    @Override
    public final void setEntry(AuthMethod e) {
        // entry always changes, but rows reload only when the spec differs from config's current
        // auth method, so choosing the same method keeps the form as it is.
        entry = e;
        if (!e.methodSpec.equals(config.getProperty("ag_authmethod"))) {
            loadEntries(e);
        }
    }
    
    @Override
    public final void setCertAuthMethod(int index, int authType) {
        settingsView.setCertUseDefault(index, authType == 1);
        settingsView.setCertUseFile(index, authType == 2);
        settingsView.setCertUseAuto(index, authType == 3);

        settingsView.setCertAuthMethodIndex(index, authType);

        // Only file mode is kept in config; modes 1 and 3 both store false.
        config.setBoolean("pki_usingfile", authType == 2);
    }


	@Override
	public final void initAsync() {
		// The certificate controller is built later on the AWT event queue, so monitor stays null
		// until MonitorStarter runs.
		EventQueue.invokeLater(new MonitorStarter(this));
	}

	@Override
	public final void onTunnelClosed() {
    	tunnelSession = null;
    	// For proxy type 2, turn on keepalive if it is off and notify the user
    	if (config.getProxyTypeId() == 2)  {
            // Only a zero keepalive is changed, and the notice appears only when that change is
            // made.
            if(config.getInt("ssh_keepalive") == 0) {
                config.setInt("ssh_keepalive",60);
                settingsView.setKeepAliveActive(true);
                Platform.showDialog(
                	Platform.localize(Messages.getString("serverprop.notification")),
                	Messages.getString("serverprop.keepalive.enabled"),
                	null,
                	false
                );
            }
        }
	}

	@Override
	public final void onTunnelStopped() {
		// Clears the tunnel reference without the keepalive check done on close.
		tunnelSession = null;
	}
}
