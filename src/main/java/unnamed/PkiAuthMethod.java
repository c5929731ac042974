package unnamed;

import com.evtarex.jca.security.MessageDigest;
import com.evtarex.jca.security.Security;
import com.evtarex.jca.security.cert.Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.auth.AGSignatureException;

/**
 * Handles public key/PKI authentication.
 */
public final class PkiAuthMethod extends AuthMethod {

	/**
	 * Server that we are authenticating to.
	 */
	private ServerInformation settings;

	/**
	 * Handles the actual PKI authentication.
	 */
	private PublicKeyAuthenticator certAuthenticator;

	/**
	 * The cryptographic providers only need to be registered once,
	 * so we keep track of this here.
	 */
	private static boolean providersRegistered = false;

	/**
	 * Create an authentication method wrapper.
	 *
	 * @param name          name of this method (from config)
	 * @param bracketedSpec name of this method (raw spec)
	 * @param lm            state keeper instance
	 * @param serverDetails server we are connecting to
	 */
	public PkiAuthMethod(String name, String bracketedSpec,
						 StateKeeperInterface lm, ServerInformation serverDetails) {
		super(name, bracketedSpec);
		this.settings = serverDetails;
		// Register crypto providers if we haven't already done so
		if (!providersRegistered) {
			// The flag is set before the providers are added, so registration is tried at most
			// once per class load, even if adding a provider throws.
			providersRegistered = true;
			// Install the Windows keystore API only in Windows
			if (Platform.isWindows()) {
				// On Windows the Windows provider is added before the software provider.
				Security.addProvider(new WindowsCertificateProvider());
			}
			// Install the software keystore
			Security.addProvider(new SoftwareCertificateProvider());
		}
	}

	/**
	 * Saves certificate selection in a ServerInformation object.
	 *
	 * @param ampServerInfo target server
	 * @param certId        selected certificate ID
	 * @param certFile      certificate file name
	 */
	@Override
	public final void setAttribute(ServerInformation ampServerInfo, String certId, String certFile) {
		ampServerInfo.setProperty("pki_certid", certId);
		ampServerInfo.setProperty("pki_filename", certFile);
	}

	/**
	 * Get the saved certificate ID, from this server or any other.
	 */
	@Override
	public final String getPrompt(ServerInformation serverInfo, StateKeeperInterface lm) {
		String prompt;
		// Show the certificate ID if it is set
		prompt = serverInfo.getProperty("pki_certid");
		if (prompt != null) {
			return prompt;
		}
		// Falls back to the first server, in the state keeper's order, that has a saved
		// certificate ID.
		Vector allServers = lm.getAllServers();
		for (int i = 0; i < allServers.size(); i++) {
			ServerInformation server = (ServerInformation) allServers.get(i);
			String l = server.getProperty("pki_certid");
			if (l != null) {
				return l;
			}
		}
		// Reached only when no server has a saved ID, so the prompt is then empty.
		if (prompt == null) {
			prompt = "";
		}
		return prompt;
	}

	/**
	 * Get a default certificate filename suggestion
	 */
	@Override
	public final String getSuggestion(ServerInformation serverInfo, StateKeeperInterface lm) {
		// Show filename if it is set
		String prompt = serverInfo.getProperty("pki_filename");
		if (prompt != null) {
			return prompt;
		}
		Vector allServers = lm.getAllServers();
		for (int i = 0; i < allServers.size(); i++) {
			ServerInformation server = (ServerInformation) allServers.get(i);
			String l = server.getProperty("pki_filename");
			if (l != null) {
				return l;
			}
		}

		// Neither this server nor any other has a saved file name, so the default directory is
		// suggested.
		String defaultDirectory = lm.getEnvironment().getUserAGCDir();
		return defaultDirectory;
	}

	/**
	 * Checks whether the certificate text matches the configured filter.
	 * Without a filter every certificate matches.
	 */
	private static boolean matchesFilter(String s, String filter) {
		if (filter == null) {
			return true;
		}
		// Anchor the filter to the whole text
		if (!filter.startsWith(".*") && !filter.startsWith("^")) {
			// Unanchored filters may match anywhere: "CN=Bob" becomes "^.*CN=Bob.*$", while "^CN"
			// is left to match only at the start.
			filter = "^.*" + filter;
		}
		// A filter ending in "$" is kept as it is; "^CN" becomes "^CN.*$".
		if (!filter.endsWith("$")) {
			if (!filter.endsWith(".*")) {
				filter += ".*";
			}
			filter += "$";
		}
		// Force matching across multiple lines too
		return StringUtils.matchesRegex(s, "(?s)" + filter);
	}

	/**
	 * Retrieve the certificate list from the configured keystores.
	 *
	 * @param      serverInfo  target server
	 * @return     an array with three entries per certificate: alias,
	 *             source and MD5 fingerprint, and certificate text
	 */
	@Override
	public final String[] getRequiredAttributes(ServerInformation serverInfo) {
		// Determine which certificate sources to use
		String[] certificateSources = serverInfo.getList("pki_certsources");
		// With no configured sources, only Windows gets a default source; elsewhere no
		// certificates are listed.
		if (certificateSources == null) {
			if (Platform.isWindows()) {
				certificateSources = new String[]{"AGIE"};
			} else {
				certificateSources = new String[0];
			}
		}
		KeyStoreWrapper[] keyStoreWrappers = new KeyStoreWrapper[certificateSources.length];
		// First scan how many suitable certs are available
		int nSuitable = 0;
		for (int ks = 0; ks < certificateSources.length; ks++) {
			// A source reads as "name(param)": "X(abc)" selects keystore "X" and loads it from the
			// bytes of "abc".
			StringTokenizer stIn = new StringTokenizer(certificateSources[ks], "(");
			if (stIn.hasMoreTokens()) {
				String keyStoreSpec = stIn.nextToken();
				try {
					// On failure the slot stays null, and that source is skipped in both passes.
					keyStoreWrappers[ks] = KeyStoreWrapper.getInstance(keyStoreSpec, serverInfo);
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
			if (keyStoreWrappers[ks] != null) {
				String p = null;
				ByteArrayInputStream kIn = null;
				if (stIn.hasMoreTokens()) {
					p = stIn.nextToken();
					if (p.endsWith(")")) {
						p = p.substring(0, p.length() - 1);
					}
					kIn = new ByteArrayInputStream(p.getBytes());
				}
				// Read keystore
				try {
					if (keyStoreWrappers[ks] instanceof Pkcs11KeyStore) {
						// Load the certificates through a PIN callback
						Pkcs11KeyStore store = (Pkcs11KeyStore) keyStoreWrappers[ks];
						store.loadCertificates(new PinCallback());
					} else {
						// kIn is null when the source gives no parameter.
						keyStoreWrappers[ks].load(kIn, null);
					}
				} catch (IOException e) {
					// A failed load is only logged; aliases are still enumerated from what was
					// loaded.
					System.out.println(keyStoreWrappers[ks].type +
							": failed to load certificate database: " + e);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				Enumeration aliases = null;
				try {
					aliases = keyStoreWrappers[ks].getAliases();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				while (aliases != null && aliases.hasMoreElements()) {
					String n = (String) aliases.nextElement();
					try {
						if (keyStoreWrappers[ks].isCertificateEntry(n)) {
							Certificate cert = keyStoreWrappers[ks].getCertificate(n);
							if (cert != null && cert.getEncoded() != null) {
								String certValue = cert.toString();
								String certFilter = serverInfo.getProperty("pki_certfilter");
								if (matchesFilter(certValue, certFilter)) {
									nSuitable++;
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} else {
				System.out.println("Got none for: " + certificateSources[ks]);
			}
		}
		if (nSuitable == 0) {
			return new String[0];
		}
		// Three slots per certificate: alias, "source,MD5-hex", and certificate text.
		String[] vector = new String[nSuitable * 3];
		int n = 0;
		for (int ks = 0; ks < keyStoreWrappers.length; ks++) {
			Enumeration aliases = null;
			if (keyStoreWrappers[ks] != null) {
				try {
					aliases = keyStoreWrappers[ks].getAliases();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// i marks where this keystore's block starts; score will hold the index of its
				// first signing certificate.
				int i = n;
				int score = -1;
				while (aliases != null && aliases.hasMoreElements()) {
					String n2 = (String) aliases.nextElement();
					try {
						if (keyStoreWrappers[ks].isCertificateEntry(n2)) {
							byte[] cert = null;
							MessageDigest md;
							// A fresh digest per alias keeps state from carrying over between
							// certificates.
							md = MessageDigest.getInstance("MD5");
							Certificate c = keyStoreWrappers[ks].getCertificate(n2);
							if (c != null) {
								cert = c.getEncoded();
							}
							if (cert != null) {
								String certValue = c.toString();
								String certFilter = serverInfo.getProperty("pki_certfilter");
								if (matchesFilter(certValue, certFilter)) {
									// Only the first matching certificate in this keystore whose
									// text mentions digitalSignature is recorded.
									if (score == -1 && certValue.indexOf("digitalSignature") != -1) {
										score = n;
									}
									md.update(cert, 0, cert.length);
									String md5str = StringUtils.toHex(md.digest());
									vector[n * 3] = n2;
									vector[n * 3 + 1] = certificateSources[ks] + "," + md5str;
									try {
										vector[n * 3 + 2] = c.toString();
									} catch (Throwable e) {
										vector[n * 3 + 2] = Messages.getString("auth.certificate.noinfo");
									}
									n++;
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				// Swaps that certificate to the head of its keystore's block. With the block at 2
				// and the signing certificate at 4, entries 2 and 4 trade places. If score equals
				// i, it is already first; if -1, there is none.
				if (score > i) {
					// Move the certificate with digitalSignature usage to the top
					String[] nt = new String[3];
					System.arraycopy(vector, score * 3, nt, 0, 3);
					System.arraycopy(vector, i * 3, vector, score * 3, 3);
					System.arraycopy(nt, 0, vector, i * 3, 3);
				}
			}
		}
		return vector;
	}

	/**
	 * Checks if the card indicated by the settings is available.
	 */
	@Override
	public final boolean isAvailable() {
		boolean available = false;
		if (certAuthenticator != null) {
			// Without an authenticator this is always false; the card is probed only when
			// pki_checkforcard is set.
			if (certAuthenticator.settings.getBoolean("pki_checkforcard")) {
				available = certAuthenticator.isAvailable();
			} else {
				available = true;
			}
		}
		return available;
	}

	/**
	 * Returns whether the certificate is available; true while there is
	 * no authenticator yet.
	 */
	@Override
	public final boolean isAutoSubmit() {
		if (certAuthenticator != null) {
			// Until prepareCallback creates an authenticator, auto-submit stays true.
			return certAuthenticator.isAvailable();
		}
		return true;
	}

	/**
	 * Fetches the title (e.g. CommonName in the case of PKI auth) of the
	 * key entry.
	 */
	@Override
	public final String getTitle() {
		return certAuthenticator != null ? certAuthenticator.getCommonName() : "";
	}

	/**
	 * Does this authentication method use usernames?
	 *
	 * @return false.
	 */
	@Override
	public final boolean usesUsername() {
		return false;
	}

	/**
	 * Get all authentication input fields.
	 *
	 * @return an array with constants indicating field type.
	 */
	@Override
	public final AuthInputField[] getInputFields() {
		// Field type 2: certificate selection
		return new AuthInputField[]{
				new AuthInputField(getCustomPrompt(), 2)
		};
	}

	/**
	 * Sets the values of the authentication fields. This method saves
	 * the selected certificate ID.
	 *
	 * @param selections field values.
	 */
	@Override
	public final void setInputValues(Object[] selections) {
		if (selections != null && selections.length > 0) {
			// Only the first value is used, and it must be a CertificateSelection. It is stored in
			// the settings given to the constructor.
			settings.setProperty("pki_certid", ((CertificateSelection) selections[0]).getAlias());
		}
	}

	/**
	 * Create an appropriately configured authentication callback object.
	 *
	 * @param   n       the callback to prepare
	 * @param   lm      the current state keeper instance
	 * @param   portNo  the port key to use
	 * @param serverDetails the servers settings properties
	 * @throws AGSignatureException if the authenticator cannot be created
	 */
	@Override
	protected final void prepareCallback(AuthCallback n, StateKeeperInterface lm, int portNo, ServerInformation serverDetails) throws AGSignatureException {
		// Each call replaces the authenticator, and isAvailable, isAutoSubmit, getTitle and
		// refreshCertificate then use the new one.
		certAuthenticator = new PublicKeyAuthenticator(lm, serverDetails, new PinCallback());
		PublicKeyAuthHandler pkh = new PublicKeyAuthHandler(certAuthenticator, false);
		n.addHandler("publickey", pkh);
	}

	/**
	 * Returns the placeholder username used for certificate based
	 * authentication.
	 */
	@Override
	public final String getUsername(ServerInformation serverInfo) {
		return "#certificateuser#";
	}

	/**
	 * @return number of input arguments for PKI authentication.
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
											  int portNo, ServerInformation settings)
			throws AGSignatureException {
		// Same placeholder user name that getUsername returns.
		DelegatingAuthCallback n = new DelegatingAuthCallback("#certificateuser#", this);
		prepareCallback(n, lineManager, portNo, settings);
		return n;
	}

	/**
	 * User has chosen to proceed with this authentication.
	 */
	@Override
	public final void onProceed(boolean showContinueOnInvalidSignaturesOption) {
		refreshCertificate();
	}

	/**
	 * User has cancelled this authentication.
	 */
	@Override
	public final void onCancel() {
		refreshCertificate();
	}

	/**
	 * Clears the authenticator's cached state, if there is an authenticator.
	 */
	private void refreshCertificate() {
		if (certAuthenticator != null) {
			certAuthenticator.clearCache();
		}
	}

}
