package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import se.selrelix.agc.AGCEnvironment;

// ----------------------------------------------------------------------
/** Verification of host certificates. */
// ----------------------------------------------------------------------
public final class HostCertVerifier {

  // fields:

    /** The certificate store. */
    private CertStore crlStore;

    /** The set of CAs. */
    private Set caAnchors;

    /** The set of sub-CAs. */
    private Set subCaAnchors;

    /** The factory for certificates. */
    public CertificateFactory certFactory;

    /** The data source used to get the default server. */
    private AppContext serverSource;

  // constructor:

    // ------------------------------------------------------------------
    /** Creates a new verifier and loads the configured certificates.
     *
     * @param serverSource The source of the server configuration.
     */
    // ------------------------------------------------------------------
    public HostCertVerifier(AppContext serverSource)  {
			
	// create certificate factory, open
	// the crl store and read the CA certificates
	try {
	    // to be able to read certificates
	    certFactory = CertificateFactory.getInstance("X.509");
	    // serverSource must be set before loadCertificates, which reads the default server from
	    // it.
	    this.serverSource = serverSource;
	    loadCertificates(serverSource.getEnvironment());
	} catch (CertificateException e) {
	    // On failure the verifier has no factory, CRL store or anchors, and later verification
	    // reports an internal error.
	    System.out.println("Can not create certificate factory");
	    e.printStackTrace();
	}
    }
	
	
    // ------------------------------------------------------------------
    /** Returns the certificate with the given subject from the CA
     *  device of the server, or null.
     *
     */
    // ------------------------------------------------------------------
    private X509Certificate findIssuerCertificate(String host,
						  X500Principal name) {
	// Returns null when the host has no server entry, no hostcert_cadevice property, no keystore,
	// or no certificate with the subject. The first matching alias wins.
	Enumeration iter = null;
	X509Certificate cert = null;
	KeyStoreWrapper keyStore = null;
	try {	    
	    ServerInformation server;			    
	    // get server entry
	    if ((server = serverSource.findServer(host)) == null) {
		return null;
	    }
	    // get device
	    String device = server.getProperty("hostcert_cadevice");
	    if (device == null) {  
		return null;
	    }
	    // open keystore
	    if ((keyStore = KeyStoreWrapper.getInstance(device, server)) 
		== null) {
		return null;
	    } else if (keyStore instanceof Pkcs11KeyStore) {
		((Pkcs11KeyStore)keyStore).loadCertificates(new PinCallback());
	    } else {
		// Non-PKCS#11 stores load with no stream and no password; PKCS#11 stores are given a
		// PinCallback.
		keyStore.load((InputStream)null, (char[])null);
	    }
	    // get all aliases
	    iter = keyStore.getAliases();		
	    while (iter.hasMoreElements()) {
		// next alias
		String alias = (String)iter.nextElement();
		// An entry that cannot be read or parsed is skipped so the remaining aliases are still
		// tried.
		try {
		    // get corresponding certificate	    		    
		    byte[] b = keyStore.getCertificate(alias).getEncoded(); 
		    ByteArrayInputStream is = new ByteArrayInputStream(b);
		    // create cert object								    
		    cert = (X509Certificate)certFactory.generateCertificate(is);
		    // verify subjectname
		    if (cert.getSubjectX500Principal().equals(name)) {			    
			return cert;
		    }
		}
		catch (Throwable t) {
		    // ignore errors, try next entry		
		}
	    }
	}
	catch (Throwable t) {
	    t.printStackTrace();
	}
	try {
	    // Reached only when no alias matched or an error occurred. A null keyStore fails here and
	    // is ignored.
	    keyStore.clearCaches();
	} catch (Throwable t) {
	    // ignore
	}
	return null;
    }       



    // ------------------------------------------------------------------
    /** Returns the trusted certificate with the given subject, looking
     *  at the CA device first and then at the configured CAs.
     *
     */
    // ------------------------------------------------------------------
    private X509Certificate findTrustedCertificate(String host,
						   X500Principal name) {     	
	// The CA device takes precedence over the configured CA files, and a subject match alone
	// selects the certificate.
	X509Certificate cert;

	// check CA table first (these are preferred)
	if ((cert = findIssuerCertificate(host, name)) != null) {
		return cert;
	}

	// then check root CA's
	if (caAnchors == null) {
		// caAnchors is null only when no hostcert_cafiles list is configured.
		return null;
	}

	for (Iterator i = caAnchors.iterator(); i.hasNext(); ) {
	    TrustAnchor ta = (TrustAnchor)i.next();
	    cert = ta.getTrustedCert();
	    if (cert.getSubjectX500Principal().equals(name)) {
		return cert;
	    }
	}
		
	return null;
    }


    // ------------------------------------------------------------------
    /** Returns true if not revoked 
     *
     * @param signer name of issuer
     *
     * @param publicKey key to use to verify CRL
     *
     * @param certSerial serial number of certificate to check against CRL
     */
    // ------------------------------------------------------------------
    private boolean isNotRevoked
	(X500Principal signer,
	 PublicKey publicKey,
	 BigInteger certSerial) {
	// Returns true only if at least one CRL from signer verifies with publicKey and none of the
	// verified CRLs lists certSerial. Example: one CRL with a bad signature plus one valid CRL
	// without the serial gives true.
	X509CRL crl;	
	Collection crls;
	// create a selector which match the issuer name 
	X509CRLSelector selector = new X509CRLSelector();
	try {
	    selector.addIssuerName(signer.getEncoded());
	}
	catch (IOException e) {
	    System.out.println("Exception when creating CRL selector");
	    return false;
	}
	try {
	    // A missing store, including one that failed to load, ends up here and the check fails.
	    crls = crlStore.getCRLs(selector);
	}
	catch (Throwable t) {
	    System.out.println("Exception getting CRLs");
	    return false;	    
	}
	// no CRLs found
	if (!crls.iterator().hasNext()) {
	    // No CRL for the issuer counts as failure, not as proof of validity.
	    return false;
	}
	// at least one CRL must pass signature verification
	boolean verified = false;
	// go through all CRLs
	for (Iterator it = crls.iterator(); it.hasNext(); ) {
	    // get the crl
	    crl = (X509CRL)it.next();
	    // verify crl	    
	    try {
		crl.verify(publicKey);
		verified = true;
		// search for certificate
		X509CRLEntry crlEntry = crl.getRevokedCertificate(certSerial);
		// if not found we are OK
		if (null == crlEntry) { 
		    continue;
		}
		// oops, found
		return false;
	    }
	    catch (Exception e) {
	      // A CRL that fails verification is neither used for revocation nor counted as verified.
	      System.out.println("Invalid CRL, ignored");
	    }
	}

	// ok if not found in any verified CRL
	return verified;
    }

    /**
     * Matches any CN attribute, ignoring case. Example: "CN=Gateway,O=Org" splits into
     * "CN=Gateway" and "O=Org", so "gateway" matches.
     */
    private static boolean hasCommonName(X509Certificate cert,
					 String commonName) {
	String dn = cert.getSubjectX500Principal().getName("RFC2253");
	int start = 0;
	for (int j = 0; j <= dn.length(); j++) {
	    if (j + 1 < dn.length() && dn.charAt(j) == '\\') {
		j++;
		continue;
	    }
	    if (j < dn.length() && dn.charAt(j) != ',') {
		continue;
	    }
	    String token = dn.substring(start, j).trim();
	    start = j + 1;
	    if (token.startsWith("CN=") && 
		token.substring(3).equalsIgnoreCase(commonName)) {
		return true;
	    }
	}
	return false;
    }

    // ------------------------------------------------------------------
    /** Verifies the host certificate of a server.
     *
     * @param hostInfo The host information holding the certificate.
     *
     * @param name The expected host name.
     *
     * @return true if the certificate is valid and trusted
     */
    // ------------------------------------------------------------------
    public final boolean verifyHostCertificate(X509HostCert hostInfo, String name) {	
	
	// Checks run in this order: name, host dates, issuer lookup, CA dates and signature, CA
	// revocation, host signature, host revocation. Each failure shows a dialog and returns false.
	X509Certificate hostCert = null;
   
	try {  
	    // get blob and create certicate object 
	    byte[] b = hostInfo.getHostCertBlob();
	    ByteArrayInputStream is = new ByteArrayInputStream(b);
	    hostCert = (X509Certificate)certFactory.generateCertificate(is);
	    // has correct common name
	    if (!hasCommonName(hostCert, name)) {	    
		// The common name is checked before the dates, so a wrong host is reported even for an
		// expired certificate.
		Platform.showInfo
		    (Platform.localize("Error"),
		     "The server host name does not match the \n" +
		     "server certificate's subject CN", 
		     "host certificate subject DN is:\n" +
		     hostCert.getSubjectX500Principal().getName("RFC2253"),
		     false);
		return false;
	    }
	    // verify certificate dates	   
	    hostCert.checkValidity();
	    // get signers name
	    X500Principal signer = hostCert.getIssuerX500Principal();
	    // find certificate of signer
	    X509Certificate caCert = findTrustedCertificate(name, signer);
	    // did we find a cert ?
	    if (null != caCert) {
		// The CA key verifies the CA certificate, the host certificate and the CRLs from signer.
		// The CA's own serial is checked against those same CRLs.
		PublicKey caKey = caCert.getPublicKey();
		// verify CA certificate	    
		try {
		    caCert.checkValidity();
		    // The CA certificate is verified with its own key, so only a self-signed CA
		    // certificate passes.
		    caCert.verify(caKey);  
		} catch (CertificateExpiredException e) {
		    Platform.showInfo(Platform.localize("Error"),
				      "The CA certificate is not valid after:\n" +
				      caCert.getNotAfter(), 
				      false);
		    return false;
		} catch (CertificateNotYetValidException e) {
		    Platform.showInfo(Platform.localize("Error"),
				      "The CA certificate is not valid before:\n" +
				      caCert.getNotBefore(),
				      false);
		    return false;
		} catch (SignatureException e) {
		    Platform.showInfo(Platform.localize("Error"),
				      "Could not verify the signature of the CA certificate.\n", 
				      false);
		    return false;
	        }
			
		// check if CA certificate is revoked or not
		if (!isNotRevoked(signer, caKey, 
				  caCert.getSerialNumber())) {
		    Platform.showInfo
			(Platform.localize("Error"),
			 "CRL checking for CA certificate issued by:\n" + 
			 hostInfo.getIssuerDN() + 
			 "\nfailed. Certificate is probably revoked.",
			 false);
		    return false;
		}
		// verify host certificate
		hostCert.verify(caKey);
		// check if host certificate is revoked or not
		if (!isNotRevoked(signer, caKey, 
				  hostCert.getSerialNumber())) {
		    Platform.showInfo
			(Platform.localize("Error"),
			 "CRL checking for host certificate issued by:\n" + 
			 hostInfo.getIssuerDN() + 
			 "\nfailed. Certificate is probably revoked.",
			 false);
		    return false;
		}
	    } else {
		Platform.showInfo
		    (Platform.localize("Error"),
		     "No CA certificate found for issuer:\n" + 
		     hostInfo.getIssuerDN(),
		     false);
		return false;
	    }
	}
	catch (CertificateExpiredException e) {
	    Platform.showInfo(Platform.localize("Error"),
			      "The host certificate is not valid after:\n" + 
			      hostCert.getNotAfter(),
			      false);
	    return false;
	}
	catch (CertificateNotYetValidException e) {
	    Platform.showInfo(Platform.localize("Error"),
			      "The host certificate is not valid before:\n" + 
			      hostCert.getNotBefore(),
			      false);
	    return false;
	}
	catch (SignatureException e) {
	    Platform.showInfo(Platform.localize("Error"),
			      "Could not verify the signature of the host certificate.\n",
			      false);
	    return false;
	}
	catch (Exception e) {
	    // Anything else, such as a missing blob, an unknown key algorithm or a missing factory, is
	    // reported as an internal error.
	    Platform.showInfo(Platform.localize("Internal Error"),
			      e.toString(), false);
	    e.printStackTrace();
	    return false;
	}
	// everything went fine
	return true;
    }


    // ------------------------------------------------------------------
    /** Installs the provider, opens the CRL store and reads the
     *  configured CA certificates.
     */
    // ------------------------------------------------------------------
    private void loadCertificates(AGCEnvironment env) {	
	// Store settings and CA lists come from the default server, not from the host being verified.
	ClientConfig server = serverSource.getDefaultServer();		
	// The provider is installed before the store is requested so the URI store type can be found,
	// and addProvider skips a provider already installed. Any failure leaves crlStore null.
	try {
	    // install AGC provider
	    Security.addProvider(new SelreLixProvider());
	    // get crl dist points
	    Vector crlUris = StringUtils.toVector
		((Object[])server.getList("hostcert_crldistpoints"));
	    // A missing list still creates the store, but it then yields no CRLs and every revocation
	    // check fails.
	    if (crlUris == null) {
		System.err.println("Warning: no CRL dist points defined");
	    }
	    String proxyHost = server.getProperty
		("hostcert_crlproxyhost");
	    int proxyPort = server.getInt
		("hostcert_crlproxyport");
	    // init cache dir
	    String cacheDir = env.getUserAGCDir() + AGCEnvironment.fileSeparator +
		"crl_cache";
	    // The cache directory must exist before the store is built.
	    AGCEnvironment.ensureDirectory(cacheDir);
	    // get crl store
	    crlStore = CertStore.getInstance
		("URI", new CrlStoreParameters
		 (crlUris, proxyHost, proxyPort, cacheDir));
	} 
	catch (Exception e) {
	    // report the failure; crlStore stays null
	    System.out.println("Can not create CRL store");
	    e.printStackTrace();
	} 

	// load cafiles
	int i;
	// read trusted CAs
	String[] caFiles = server.getList("hostcert_cafiles");
	// caAnchors is created even if every file fails, leaving an empty set rather than null.
	if (caFiles != null) {
	    try {
		caAnchors = new HashSet();
		for (i = 0; i < caFiles.length; i++) {
		    try {
			try {
			    File fcaFile = new File(caFiles[i]);
			    // A path that does not exist is retried relative to the user AGC directory and
			    // replaced by its canonical path if found there.
			    if (!fcaFile.exists()) {
				fcaFile = new File(env.getUserAGCDir(), caFiles[i]);
				if (fcaFile.exists()) {
				    caFiles[i] = fcaFile.getCanonicalPath();
				}
			    }
		
			} catch (Throwable e) {
			    // ignore
			}
			// Each file is handled on its own, so one unreadable or invalid file does not stop the
			// rest.
			System.out.println("#### Add CA: " + caFiles[i]);
			FileInputStream caFile = new FileInputStream(caFiles[i]);
			X509Certificate cert;
			try {
			    cert = (X509Certificate)
				certFactory.generateCertificate(caFile);
			} finally {
			    try {
				caFile.close();
			    } catch (IOException e) {
				// ignore
			    }
			}
			System.out.println("         DN: " + 
					   cert.getSubjectDN().getName());
			// Anchors carry no name constraints.
			caAnchors.add(new TrustAnchor(cert, null));
		    }
		    catch (FileNotFoundException e) {
			Platform.showWarning(Platform.localize("Warning"),
					     "Failed to read CA certificate.",
					     e.getMessage(),
					     false);
		    }
		    catch (CertificateException e) {    
			e.printStackTrace();
			System.out.println(e);
		    }
		    catch (Exception e) {
			System.out.println("Unknown exception");
			e.printStackTrace();
			System.out.println(e);
		    }
		}
	    }
	    catch (Exception e) {
		System.out.println("Exception : " + e);
	    }
	}

	// read trusted sub-CAs
	String[] subCaFiles = server.getList("hostcert_subcafiles");
	if (subCaFiles != null) {
	    try {
		subCaAnchors = new HashSet();
		for (i = 0; i < subCaFiles.length; i++) {
		    try {

			// Sub-CA paths are used as given, without the user-directory fallback applied to CA
			// files.
			System.out.println("#### Add subCA: " + subCaFiles[i]);
			FileInputStream subCaFile = new FileInputStream(subCaFiles[i]);
			X509Certificate cert;
			try {
			    cert = (X509Certificate)
				certFactory.generateCertificate(subCaFile);
			} finally {
			    try {
				subCaFile.close();
			    } catch (IOException e) {
				// ignore
			    }
			}
			System.out.println("         DN: " + 
					   cert.getSubjectDN().getName());
			subCaAnchors.add(new TrustAnchor(cert, null));
		    }
		    catch (FileNotFoundException e) {
			System.out.println(e);
		    }
		    catch (CertificateException ce) {
			ce.printStackTrace();
			System.out.println(ce);
			System.out.println("Failed to read certificate from file");
		    }
		    catch (Exception e) {
			System.out.println("Unknown exception");
			e.printStackTrace();
			System.out.println(e);
		    }
		}
	    }
	    catch (Exception e) {
		System.out.println("Exception : " + e);
	    }
	}
    }
}
