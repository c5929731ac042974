package unnamed;

import java.io.File;
import java.io.FileWriter;

import se.selrelix.agc.StateKeeperInterface;

/**
 * Handles Kerberos-based single signon authentication (SSO).
 *
 */
public final class KerberosAuthMethod extends AuthMethod {

	/**
	 * Create an authentication method wrapper.
	 *
	 * @param name          name of this method (from config)
	 * @param bracketedSpec name of this method (raw spec)
	 */
	public KerberosAuthMethod(String name, String bracketedSpec) {
		super(name, bracketedSpec);
	}

	/**
	 * Does this authentication method use usernames?
	 *
	 * @return   false.
	 */
	@Override
	public final boolean usesUsername() {
		return false;
	}

	/**
	 * Create an appropriately configured authentication callback object.
	 *
	 * @param   n       the callback to prepare
	 * @param lm		the state keeper instance
	 * @param portNo	the server port
	 * @param serverDetails	 the settings properties
	 * @throws AuthCancelledException if Kerberos authentication cannot be used
	 */
	@Override
	protected final void prepareCallback(AuthCallback n, StateKeeperInterface lm, int portNo, ServerInformation serverDetails) throws AuthCancelledException {
		lm.messageDebug("Initializing Kerberos authentication");

		// Falls back to the OS user name, which is written back to the settings in every case.
		String username = serverDetails.getProperty("ag_username");
		if (username == null || username.equals("")) {
			username = System.getProperty("user.name");
		}
		serverDetails.setProperty("ag_username", username);

		// Bail out if the server revision contains no letter
		String appcontrollerRevision = lm.getConnection(portNo).messageSink.getRevision();
		// A revision with no letter, such as "1234" or "", cancels Kerberos; "5.1a" passes.
		boolean hasLetter = false;
		for (int k = 0; !hasLetter && k < appcontrollerRevision.length(); k++) {
			hasLetter = Character.isLetter(appcontrollerRevision.charAt(k));
		}
		if (!hasLetter) {
			Platform.showInfo(Messages.getString("kerberos.norev.title"),
					Messages.getString("kerberos.norev.info"), true);
			throw new AuthCancelledException("Kerberos auth failed");
		}

		/* Take the KRB5 realm from the settings, else from the Java property,
		 * else from the environment on Windows.
		 */
		String domain = serverDetails.getProperty("krb5_realm");
		// Realm precedence: settings, then Java property, then USERDNSDOMAIN on Windows only. It
		// may still be null.
		if (domain == null || domain.equals("")) {
			domain = System.getProperty("java.security.krb5.realm");
		}
		if ((domain == null || domain.equals("")) && Platform.isWindows()) {
			EnvironmentReader ss = new EnvironmentReader();
			domain = ss.getEnvironmentVariable("USERDNSDOMAIN");
		}

		// Get KDC
		String kdc = serverDetails.getProperty("krb5_kdc");
		// The KDC has no environment fallback and may be null.
		if (kdc == null || kdc.equals("")) {
			kdc = System.getProperty("java.security.krb5.kdc");
		}

		if (Platform.isWindows()) {
			// Check the registry whether TGT session keys are allowed
			boolean allowedGssTgtSessionKey = false;
			RegistryAccess reg = RegistryAccess.getInstance();
			String regPath = "System\\CurrentControlSet\\Control\\Lsa\\Kerberos\\Parameters";
			String regKey = "allowtgtsessionkey";
			if (reg != null) {
				try {
					// Only the exact value "1" counts; a missing value or read error leaves it
					// false, so the user is asked.
					if (reg.loadMachineValue(regPath, regKey)) {
						String regVal = reg.readMachineValue(regPath, regKey);
						allowedGssTgtSessionKey = regVal.equals("1");
					}
				} catch (RegistryException e) {
					e.printStackTrace();
				}
			}
			if (!allowedGssTgtSessionKey) {
				if (!Platform.confirmOptional(Platform.localize(Messages.getString("kerberos.error.title")),
						Messages.getString("kerberos.error.info"),
						Messages.getString("kerberos.error.details"),
						Messages.getString("kerberos.error.button"))) {
					throw new AuthCancelledException("Kerberos auth failed");
				}
				// Write a .reg file and import it to allow TGT session keys
				String[] userinfo = null;
				// Before Vista, regedit runs via runas, so both user name and password must be
				// entered.
				if (!Platform.isWindowsVistaOrLater()) {
					String[] cl = new String[]{
							Messages.getString("kerberos.fixreg.username"),
							Messages.getString("kerberos.fixreg.password")
					};
					boolean[] hdn = new boolean[]{true, false};
					String heading = Messages.getString("kerberos.fixreg.info");
					userinfo = Platform.chooseItems(Platform.localize(
							Messages.getString("kerberos.fixreg.title")),
							heading, cl, hdn);
					if (userinfo == null || userinfo.length < 2) {
						throw new AuthCancelledException("Kerberos auth failed");
					}
				}
				try {
					String rn = System.getProperty("line.separator");
					File batchfile = new File(lm.getEnvironment().getUserAGCDir() +
							File.separator + "kerbon.reg");
					FileWriter fw = new FileWriter(batchfile);
					// Minimal registry file: header, blank line, key path, then the value set to
					// dword 1.
					fw.write("REGEDIT4" + rn);
					fw.write(rn);
					fw.write("[HKEY_LOCAL_MACHINE\\" + regPath + "]" + rn);
					fw.write("\"" + regKey + "\"=dword:00000001" + rn);
					fw.close();
					// Execute it
					if (Platform.isWindowsVistaOrLater()) {
						// Import it with elevated rights
						String windir = "";
						try {
							EnvironmentReader env = new EnvironmentReader();
							windir = env.getEnvironmentVariable("windir");
							// A non-empty windir gets a trailing backslash; if empty, regedit.exe
							// is run without a path prefix.
							if (windir == null || windir.equals("")) windir = ""; else windir += "\\";
						} catch (Throwable t) {}
						ClientCommand.runCommand(
								"agstart runelevated  " + windir + "regedit.exe /S \"" + batchfile.getPath() + "\"", Runtime.getRuntime());
					} else {
						// Use 'agstart runas'
						ClientCommand.runCommand(
								"agstart runas \"" + userinfo[0] + "\" \"" + userinfo[1] +
										"\" regedit.exe /S \"" + batchfile.getPath() + "\"", Runtime.getRuntime());
					}
				} catch (Throwable e) {
					// Failures in writing or running the file are only logged; the GSSAPI handler
					// is added regardless.
					e.printStackTrace();
				}
			}
		}
		GssApiAuthHandler kah = new GssApiAuthHandler(domain, kdc);
		n.addHandler("gssapi-with-mic", kah);
	}

	/**
	 * Get the saved username, or else the system user name, which is then
	 * saved.
	 */
	@Override
	public final String getUsername(ServerInformation serverDetails) {
		// Unlike prepareCallback, this writes the user name back only when it was empty.
		String username = serverDetails.getProperty("ag_username");
		if (username == null || username.equals("")) {
			username = System.getProperty("user.name");
			serverDetails.setProperty("ag_username", username);
		}
		return username;
	}

	/**
	 * @return number of input arguments
	 */
	@Override
	public final int getFieldCount() {
		return 4;
	}

	/**
	 * Create an authentication callback handler object.
	 */
	@Override
	protected final AuthCallback doAuthenticate(StateKeeperInterface lineManager,
											  int portNo, ServerInformation settings) throws AuthCancelledException {
		DelegatingAuthCallback n = new DelegatingAuthCallback(getUsername(settings), this);
		prepareCallback(n, lineManager, portNo, settings);
		return n;
	}

	/**
	 * Get all authentication input fields.
	 *
	 * @return an array with constants indicating field type.
	 */
	@Override
	public final AuthInputField[] getInputFields() {
		// Require no input from user
		return null;
	}

}
