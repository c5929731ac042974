package unnamed;

import java.util.Hashtable;

/**
 * Represents configuration data stored in the client as key-values,
 * used for configuring and controlling client behaviour.
 */
public abstract class ClientConfig {

	/**
	 * Set a property (key-value pair).
	 * Key names are case-sensitive.
	 * @param key The property key name
	 * @param value The property value
	 */
	public abstract void setProperty(final String key, final String value);

	/**
	 * Check whether the given key is one of those registered as being valid
	 * for configuration. Anything after an '@' in the key is ignored.
	 * @param key the key to check for validity.
	 * @return true if a valid key was passed.
	 */
	public static boolean isKnownKey(String key)
	{
		int atPos;
		
		// Remove everything after the '@', which separates a base key from its index
		if ( (atPos = key.indexOf('@')) != -1 )
			key = key.substring(0, atPos);

		// Lookup is exact and case-sensitive, with only the base key registered. For example,
		// "authmethod_chained@2" reduces to "authmethod_chained" and is accepted, while
		// "AG_USERNAME" is rejected. The cut happens at the first '@', so "a@b@c" is checked as
		// "a". A null key throws NullPointerException at indexOf.
		if ( knownKeys.get(key) == null )
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Store a boolean using the specified key-name
	 * @param key The property key name
	 * @param value The boolean value, stored as "yes" or "no"
	 */
	public void setBoolean(final String key, final boolean value) 
	{ 
		// The "yes"/"no" strings round-trip through getBoolean, which treats "yes" as true and any
		// other text as false.
		setProperty(key, value ? "yes" : "no");
	}

	/**
	 * Store an integer using the specified key-name
	 * @param key The property key name
	 * @param value An int value
	 */
	public void setInt(final String key, final int value)
	{ 
		// Integer.toString produces plain decimal with a leading '-' for negatives, e.g. -5
		// becomes "-5", which getInt parses back unchanged.
		setProperty(key, Integer.toString(value));
	}

	/**
	 * Store a list of strings using the specified key-name
	 * @param key The property key name
	 * @param values A string array
	 */
	public void setList(final String key, final String[] values)
	{ 
		// getList reads this value back by splitting it on ','.
		setProperty(key, StringUtils.join(values));
	}

	/**
	 * Extracts a string using the specified key name
	 * @param key The property key name
	 * @return The string found, with the environment expanded
	 */
	public String getProperty(final String key)
	{ 
		// Environment expansion happens on every read rather than when the value is stored, so
		// getRawProperty still returns the unexpanded text.
		return StringUtils.expandEnvironment(getRawProperty(key));
	}

	/**
	 * Extract a boolean using the specified key-name and return its value
	 * @param key The property key name
	 * @return true if the value is "yes", "true" or "on" (ignoring case), false otherwise or if missing
	 */
	public boolean getBoolean(final String key)
	{
		final String value;
		// A missing key is not an error here. It is logged to stderr and reported as false, so
		// callers cannot tell an absent key from a stored "no".
		if ( (value = StringUtils.expandEnvironment(getRawProperty(key))) == null )
		{
			System.err.println("getB: got null when reading property " + key);
			return false;
		}
		else
		{
			final String temp;
			
			// The comparison ignores case, so "YES", "True" and "On" all give true. Every other
			// value, including "1", gives false.
			temp = value.toLowerCase();
			return (temp.equals("yes") || temp.equals("true") || temp.equals("on"));
		}
	}

	/**
	 * Extract an integer using the specified key-name and return its value as an int.
	 * @param key The property key name
	 * @return An int representing the value, or 0 if missing
	 */
	public int getInt(final String key)
	{
		final String value;
		// A missing key returns 0, which is indistinguishable from a stored "0".
		if ( (value = StringUtils.expandEnvironment(getRawProperty(key))) == null )
		{
			System.err.println("getI: got null when reading property " + key);
			return 0;
		}
		else
		{
			// Integer.parseInt accepts only an optional sign followed by digits. An empty string,
			// surrounding spaces or a value such as "yes" throws NumberFormatException to the
			// caller.
			return Integer.parseInt(value);
		}
	}

	/**
	 * Extract a list of values (stored as a comma-separated list) as an array of strings.
	 * @param key The property key name
	 * @return An array of Strings, one per value in the list
	 */
	public String[] getList(final String key)
	{
		final String value;
		
		// Unlike getBoolean and getInt, this has no null check or log message for a missing key.
		value = StringUtils.expandEnvironment(getRawProperty(key));

		return StringUtils.splitToArray(value, ",");
	}


	/**
	 * Extract a raw property using the specified key-name.
	 * @param key The property key name 
	 * @return The string found for that key
	 */
	public abstract String getRawProperty( final String key );
	
    /** Register a key as being known and therefore a valid configuration option.
     * @param key the key to register as being valid.
     */
    private static void registerKey(String key) { knownKeys.put(key, key); }

    /**
     * Set the authentication method.
     * @param authMethod The authentication method.
     */
    public final void setAuthMethod(String authMethod) { setProperty("ag_authmethod", authMethod); }

    /**
     * Set the hosts directory path.
     * @param hostsDirPath The hosts directory path.
     */
    public final void setHostsDirPath(String hostsDirPath) { setProperty("ag_hostsdirpath", hostsDirPath); }
    
    /**
     * Get the address that gateway services should listen on
     */
    public String getLocalListenAddress() { return getProperty("ag_locallistenaddress"); }
    
    /**
     * Set the server name.
     * @param serverName The server name.
     */
    public void setServerName(String serverName) { setProperty("ag_servername", serverName); }

    /**
     * Set the username.
     * @param username The username.
     */
    public final void setUsername(String username) { setProperty("ag_username", username); }
    
    /**
     * Whether to use a unique IP for every service.
     * @return true iff we are using unique IPs
     */
    public boolean isUseUniqueIps() { return getBoolean("ag_useuniqueips"); }    

    /**
     * Get the user's web browser.
     * @return The user's web browser.
     */
    public String getWebBrowser() { return getProperty("ag_webbrowser"); }

    /**
	 * Get the chained authentication method at the specified index.
	 * We use @ to separate the base key from the index.
	 * @param index The index
	 * @return The chained method's name.
	 */
    public final String getChainedAuthMethod(int index)
    {
        // For example, index 2 reads "authmethod_chained@2". isKnownKey strips everything from '@'
        // onward, so every index counts as the registered base key.
        return getProperty("authmethod_chained@" + index);
    }

    /**
     * Set the file access view mode.
     * @param fileAccessViewMode The view mode.
     */
    public final void setFileAccessViewMode(String fileAccessViewMode) { setProperty("fileaccess_view_mode", fileAccessViewMode); }

    /**
     * Set the GUI position.
     * @param guiPosition The position.
     */
    public final void setGuiPosition(String guiPosition) { setProperty("gui_position", guiPosition); }

    /**
     * Set the client certificate id (the current active one).
     * @param pkiCertId The client certificate id.
     */
    public final void setPkiCertId(String pkiCertId) { setProperty("pki_certid", pkiCertId); }

    /**
     * Set the proxy authentication data.
     * @param proxyAuthData The authentication data.
     */
    public void setProxyAuthData(String proxyAuthData)
    {
        setProperty("proxy_authdata", proxyAuthData);
    }

    /**
     * Get the proxy authentication data.
     * @return The authentication data.
     */
    public String getProxyAuthData()
    {
        return getProperty("proxy_authdata");
    }

    /**
	 * Sets the user ID to use when authenticating to proxies.
	 */
	public final void setProxyAuthUser(String proxyAuthUser) { setProperty("proxy_authuser", proxyAuthUser); }

    /**
	 * Sets the address of the proxy we will use.
	 */
	public final void setProxyServer(String proxyServerAddress) { setProperty("proxy_server", proxyServerAddress); }
    
    /**
     * Set the server port to which the SSH connector will establish connections.
     * @param sshServerPort The SSH server port
     */
    public void setSshServerPort( int sshServerPort ) { setInt("ssh_serverport", sshServerPort); }

    /**
     * Get the TCP "no delay" value.
     */
    public int getTcpNoDelay()
    {
        // The value is read as an int, so a stored boolean word such as "yes" throws
        // NumberFormatException rather than reading as true.
        return getInt( "tcp_nodelay" );
    }

    
	/** Maps keys to keys - but only to allow for quick check for membership.
     *
     *	Each key is stored as its own value so we can explicitly verify that a key exists or not.
     */
    private static Hashtable knownKeys = new Hashtable();
    /**
     * This block must stay below the knownKeys declaration. Static initializers run in source
     * order, so registering before the Hashtable exists would throw a NullPointerException when
     * the class loads. A key has to be added here for isKnownKey to accept it. Registering a name
     * twice is harmless, because put overwrites the entry with the same key.
     */
    static
    {
        // Base level configuration keys
        registerKey("ag_atendbaseport");               
        registerKey("ag_attributes");
        registerKey("ag_authmethod");                   
        registerKey("ag_autoconnect");                  
        registerKey("ag_clientid");                     
        registerKey("ag_debuglevel");                   
        registerKey("ag_hostkeyhandling");              
        registerKey("ag_hostsdirpath");                 
        registerKey("ag_language");                     
        registerKey("ag_locallistenaddress");           
        registerKey("ag_modifyieproxy");                
        registerKey("ag_osname");                       
        registerKey("ag_platform");                     
        registerKey("ag_startupportcheck");             
        registerKey("ag_reusepassforshares");
        registerKey("ag_runclientchecks");              
        registerKey("ag_saveusername");                 
        registerKey("ag_servername");                   
        registerKey("ag_useident");                     
        registerKey("ag_username");                     
        registerKey("ag_useuniqueips");                 
        registerKey("ag_webbrowser");                   
        registerKey("ag_writetohostsfile");
        registerKey("ag_allowswinstall");
        registerKey("ag_storessocreds");

        // Authentication: chained auths, SecurID, etc
        registerKey("authmethod_chained");           
        registerKey("ca_securid");                   
        registerKey("pinsafe_method");               
        registerKey("pinsafe_url");                  
        registerKey("unsafe_image_load");
        
        // Forward proxy configuration
        registerKey("fwdproxy_port");
        registerKey("fwdproxy_prompt");
        
        // File Access
        registerKey("fileaccess_position");          
        registerKey("fileaccess_view_mode");         
        registerKey("fileaccess_show_hidden");       
        registerKey("fileaccess_enable_invoke");     
        registerKey("fileaccess_hide_invoke_warning");
        registerKey("fileaccess_sync_interval");     
        
        // GUI configuration
        registerKey("gui_accessdetails");            
        registerKey("gui_authmethods");              
        registerKey("gui_authmethod_names");
        registerKey("gui_changepassword");           
        registerKey("gui_ciphers");                  
        registerKey("gui_clientstrings");            
        registerKey("gui_expertmode");               
        registerKey("gui_extraprompts");
        registerKey("gui_helpurl");                  
        registerKey("gui_hiddenservices");           
        registerKey("gui_hideabout");                
        registerKey("gui_hideafterconnect");         
        registerKey("gui_hidechangepassword");       
        registerKey("gui_hideconnect");              
        registerKey("gui_hideexit");                 
        registerKey("gui_hidehostsfilewarning");     
        registerKey("gui_hidemainwindow");           
        registerKey("gui_hidemethod");               
        registerKey("gui_hideport");                 
        registerKey("gui_hidemenuhelpabout");        
        registerKey("gui_hidemenuhelpcontents");     
        registerKey("gui_hidemenuopen");             
        registerKey("gui_hidemenuresume");           
        registerKey("gui_hidemenususpend");          
        registerKey("gui_hidemenuclose");            
        registerKey("gui_hidemenurecently");         
        registerKey("gui_hidemenupreferences");      
        registerKey("gui_hidemenuexit");             
        registerKey("gui_hidemenutabsuspend");       
        registerKey("gui_hidemenutabresume");        
        registerKey("gui_hidemenutabchangepassword");
        registerKey("gui_hidemenutabinfo");          
        registerKey("gui_hidemenutabclose");         
        registerKey("gui_hidemenurightrun");         
        registerKey("gui_hidemenurightstop");        
        registerKey("gui_hidemenurightenable");      
        registerKey("gui_hidemenurightauto");        
        registerKey("gui_hidemenurightprops");       
        registerKey("gui_hidepassword");             
        registerKey("gui_hideproperties");           
        registerKey("gui_hideserver");               
        registerKey("gui_hidesplash");               
        registerKey("gui_hideusername");
        registerKey("gui_hideinstallappgatefwd");    
        registerKey("gui_locale");                   
        registerKey("gui_lookandfeel");              
        registerKey("gui_minimizetosystemtray");     
        registerKey("gui_opendebug");                
        registerKey("gui_position");                 
        registerKey("gui_radiuspassword");           
        registerKey("gui_savesettings");             
        registerKey("gui_securid_maxpinlength");     
        registerKey("gui_securid_separatepinprompt");
        registerKey("gui_securid_password");         
        registerKey("gui_serviceview");              
        registerKey("gui_showcryptocard");           
        registerKey("gui_splashdelay");              
        registerKey("gui_terminalsettings");
        registerKey("gui_unavailservices");
        registerKey("gui_unavailroles");
        registerKey("gui_usesplash");                

        // Host certificate configuration
        registerKey("hostcert_cadevice");            
        registerKey("hostcert_cafiles");             
        registerKey("hostcert_crldistpoints");       
        registerKey("hostcert_crlproxyhost");        
        registerKey("hostcert_crlproxyport");        
        registerKey("hostcert_subcafiles");          

        // IPT configuration data
        registerKey("ipt_baseport");                 
        registerKey("ipt_enable");                   
        registerKey("ipt_port");  

        // Kerberos
        registerKey("krb5_kdc");                     
        registerKey("krb5_realm");

        // Roles
        registerKey("merge_combinable_roles");
        registerKey("last_selected_roles");

        // MUD
        registerKey("mud_port");                     

        // PFW
        registerKey("pfw_enable");                   
        registerKey("pfw_pollinterval");             
        registerKey("pfw_port");                     

        // PKI (certificates)
        registerKey("pki_autoselectmatch");          
        registerKey("pki_certfilter");               
        registerKey("pki_certid");                   
        registerKey("pki_certsources");              
        registerKey("pki_checkforcard");             
        registerKey("pki_checkforcard_screenlock");  
        registerKey("pki_filename");                 
        registerKey("pki_pkcs11lib");                
        registerKey("pki_usingfile");                

        // Printer configuration
        registerKey("print_autoprint");              
        registerKey("print_commands");               
        registerKey("print_descriptions");           
        registerKey("print_defaultcommand");         
        registerKey("print_defaultdevice");          
        registerKey("print_defaultprinter");         
        registerKey("print_devices");                
        registerKey("print_inactivity_timeout");     
        registerKey("print_pollint");                
        registerKey("print_showatstart");  
        
        // Proxy
        registerKey("proxy_authdata");        
        registerKey("proxy_id");        
        registerKey("proxy_authuser");        
        registerKey("proxy_port");        
        registerKey("proxy_server");        
        registerKey("proxy_type");        

        // RDP
        registerKey("rdp_usejavardp");               
        registerKey("rdp_experience");               
        registerKey("rdp_redirect_disks");           
        registerKey("rdp_redirect_clipboard");       
        registerKey("rdp_redirect_printers");        
        registerKey("rdp_redirect_sound");           
        registerKey("rdp_colour_depth");             

        // Roaming configuration
        registerKey("roaming_autosuspendtimeout");           
        registerKey("roaming_enableautosuspend");            
        registerKey("roaming_inhibit");                      
        registerKey("roaming_inhibitautoresume");            
        registerKey("roaming_reconnect_interval"); 

        // SSH configuration
        registerKey("ssh_altports");                 
        registerKey("ssh_altservers");               
        registerKey("ssh_cipher");                   
        registerKey("ssh_compression");              
        registerKey("ssh_hellotimeout");             
        registerKey("ssh_keepalive");                
        registerKey("ssh_privatekey");               
        registerKey("ssh_serverport");               
        registerKey("ssh_x11");

        // TCP configuration
        registerKey("tcp_keepalive");                
        registerKey("tcp_nodelay");                  
        registerKey("tcp_recvbufsize");              
        registerKey("tcp_sendbufsize");              
        registerKey("tcp_solinger");                 
        registerKey("tcp_sotimeout");

        // Autoclose ports values
        registerKey("autoclose_ports");              
        registerKey("autoclose_delay");
        
        // Screenlocker settings
        registerKey("screenlocker_enable");          
        registerKey("screenlocker_delay");
     
        // Internal
        registerKey("internal_changedautos");
        registerKey("internal_changedcommands");
        registerKey("internal_changedstarturls");
        registerKey("internal_changedicons");        
        registerKey("internal_changedports");        
        registerKey("internal_changedvisibles");     
        registerKey("internal_motdsum");             
    }    
}
