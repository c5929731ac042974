package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CRLSelector;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreSpi;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/** The <code>CertStoreSpi</code> implementation using URI lookup. */
public class CrlCertStoreSpi extends CertStoreSpi {

    /** CRL factory. */
    private CertificateFactory crlFactory;

    /** The store parameters. */
    private CrlStoreParameters params;

    /** Creates a new URI certificate store specification.
     *
     * @param params Certificate store parameters. 
     * @exception InvalidAlgorithmParameterException Thrown if the
     * parameters are not applicable. */
    public CrlCertStoreSpi(CertStoreParameters params) 
	throws CertificateException, InvalidAlgorithmParameterException {
	// No parameters are passed up; this class keeps its own typed reference in params.
	super(null);
	this.params = (params instanceof CrlStoreParameters) ? (CrlStoreParameters)params : null;
	// The factory is created before the parameter check, so a missing X.509 factory is reported
	// before bad parameters.
	this.crlFactory = CertificateFactory.getInstance("X.509");
	// CertStore looks this constructor up by the CertStoreParameters type; other parameter types
	// and null are rejected.
	if (!(params instanceof CrlStoreParameters)) {
	    throw new InvalidAlgorithmParameterException
		("Parameters not supported");
	}
    }

    /** Returns a <code>Collection</code> of <code>Certificate</code>s
     *  that match the specified selector. If no <code>Certificate</code>s
     *  match the selector, an empty <code>Collection</code> will be returned.
     *  For some <code>CertStore</code> types, the resulting
     *  <code>Collection</code> may <code>not</code> contain all of the
     *  <code>Certificate</code>s that match the selector. For instance, an
     *  LDAP <code>CertStore</code> may not search all entries in the
     *  directory. Instead, it may just search entries that are likely
     *  to contain the <code>Certificate</code>s it is looking for.
     *
     *  Some <code>CertStore</code> implementations (especially LDAP
     *  <code>CertStore</code>s) may throw a <code>CertStoreException</code>
     *  unless a non-null <code>CertSelector</code> is provided
     *  that includes specific criteria that can be used to find the
     *  certificates. Issuer and/or subject names are especially useful
     *  criteria.
     *
     * @param selector A <code>CertSelector</code> used to select 
     *  which certificates are to be retrieved. 
     * @return A <code>Collection</code> of <code>Certificate</code>s
     *  that match the specified selector (never null) */
    @Override
    public Collection engineGetCertificates(CertSelector selector) {
        // This store serves CRLs only, so certificate queries always get an empty collection.
        return new Vector();
    }

    /** Returns a <code>Collection</code> of <code>CertStore</code>s
     *  that match the specified selector. If no <code>CRL</code>s
     *  match the selector, an empty <code>Collection</code> will be returned.
     *  For some <code>CertStore</code> types, the resulting
     * <code>Collection</code> may <code>not</code> contain all of the
     * <code>CRL</code>s that match the selector. For instance, an
     * LDAP <code>CertStore</code> may not search all entries in the
     * directory. Instead, it may just search entries that are likely
     * to contain the <code>CRL</code>s it is looking for.
     *
     * Some <code>CertStore</code> implementations (especially LDAP
     * <code>CertStore</code>s) may throw a <code>CertStoreException</code>
     * unless a non-null <code>CRLSelector</code> is provided
     * that includes specific criteria that can be used to find the
     * CRLs. Issuer and/or subject names are especially useful
     * criteria.
     *
     * @param selector A <code>CRLSelector</code> used to select 
     *  which CRLs are to be retrieved. 
     * @return A <code>Collection</code> of <code>CRLs</code> that 
     *  match the specified selector (never null) */
    @Override
    public Collection engineGetCRLs(CRLSelector selector) {
	Vector result = new Vector();
	X509CRL crl = null;
	Vector crlUris = params.crlUris;
	// Without configured URIs the result is empty, which makes every revocation check in
	// HostCertVerifier fail.
	if (crlUris == null) {
            return result;
        }
	// URIs are read in list order, and a duplicate URI can add the same CRL twice.
	for (Enumeration e = crlUris.elements(); e.hasMoreElements(); ) {
	    String crlUri = (String)e.nextElement();
	    if ((crl = ((CrlFetcher)null).
		 loadCrl(crlUri)) == null) {
                // An unavailable CRL is skipped so the remaining URIs are still tried.
                continue;
            }
	    // The selector must not be null. Every matching CRL is kept, so one issuer can contribute
	    // several.
	    if (selector.match(crl)) {
                result.add(crl);
            }
	}
	return result;
    }
}
