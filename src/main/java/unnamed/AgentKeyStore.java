package unnamed;

import com.evtarex.asn1.ASN1OIDRegistry;
import com.evtarex.jca.security.Key;
import com.evtarex.jca.security.KeyStoreSpi;
import com.evtarex.jca.security.MessageDigest;
import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.security.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AgentKeyStore extends KeyStoreSpi {

	private Hashtable certificatesByAlias;
	private Hashtable keysByAlias;
	private Hashtable aliasByName;

	// Used to preserve order in engineAliases() by preserving this Vector
	// instead of just a "getHashtable.keys()"
	private Vector aliases;
	private CertificateStore store;

	public AgentKeyStore() {
		ASN1OIDRegistry.addModule("com.evtarex.security.pkcs1");
		ASN1OIDRegistry.register("1.3.6.1.4.1.311.17.1", "ASN1BMPString");
		this.store = new CertificateStore();
		this.certificatesByAlias = new Hashtable();
		this.keysByAlias = new Hashtable();
		this.aliasByName = new Hashtable();
		this.aliases = new Vector();
		reload();
	}

	private void reload() {
		this.certificatesByAlias.clear();
		this.keysByAlias.clear();
		this.aliasByName.clear();
		this.aliases.removeAllElements();
		String[] certs = this.store.listCertificates();
		if (certs == null || certs.length < 5) {
			return;
		}
		for (int i = 0; i < certs.length / 5; i++) {
			String cs = certs[i * 5];
			String n = certs[i * 5 + 3];
			int j = 1;
			byte[] info = this.store.getCertificateBlob(cs);
			while (this.aliases.contains(n)) {
				n = certs[i * 5 + 3] + " #" + ++j;
			}
			this.aliases.add(n);
			this.certificatesByAlias.put(n, info);
			CertificateStoreKey key = new CertificateStoreKey("AGIE", cs, n);
			key.store = this.store;
			this.keysByAlias.put(n, key);
			this.aliasByName.put(cs, n);
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(info, 0, info.length);
				String hexDigestName = StringUtils.toHex(md5.digest());
				if (hexDigestName != null && !hexDigestName.equals("")) {
					this.aliasByName.put(hexDigestName, n);
				}
			} catch (Throwable thr) {
			}

		}
	}

	public synchronized Key engineGetKey(String alias, char[] password) {
		String subject = (String) this.aliasByName.get(alias);
		CertificateStoreKey key = (CertificateStoreKey) this.keysByAlias.get(alias);
		if (key == null && subject != null) {
			key = (CertificateStoreKey) this.keysByAlias.get(subject);
		}
		return key;
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		return null;
	}

	public synchronized Certificate engineGetCertificate(String alias) {
		X509Certificate ret = null;
		String subject = (String) this.aliasByName.get(alias);
		byte[] certData = (byte[]) this.certificatesByAlias.get(alias);
		if (certData == null && subject != null) {
			certData = (byte[]) this.certificatesByAlias.get(subject);
		}
		if (certData != null) {
			try {
				ret = new X509Certificate(certData);
			} catch (Throwable t) {
				System.out.println("X509Certificate: " + t.getMessage());
			}
		}
		return ret;
	}

	public Date engineGetCreationDate(String arg0) {
		return null;
	}

	public void engineSetKeyEntry(String arg0, Key arg1, char[] arg2,
			Certificate[] arg3) {
	}

	public void engineSetKeyEntry(String arg0, byte[] arg1, Certificate[] arg2) {
	}

	public void engineSetCertificateEntry(String arg0, Certificate arg1) {
	}

	public void engineDeleteEntry(String arg0) {
	}

	public synchronized Enumeration engineAliases() {
		return this.aliases.elements();
	}

	public synchronized boolean engineContainsAlias(String alias) {
		return this.aliases.contains(alias);
	}

	public synchronized int engineSize() {
		return this.aliases.size();
	}

	public synchronized boolean engineIsKeyEntry(String alias) {
		return (this.keysByAlias.get(alias) != null? true : false);
	}

	public synchronized boolean engineIsCertificateEntry(String alias) {
		String subject = (String) this.aliasByName.get(alias);
		return (this.certificatesByAlias.get(alias) != null
				|| (subject != null && this.certificatesByAlias.get(subject) != null)? true
				: false);
	}

	public String engineGetCertificateAlias(Certificate arg0) {
		return null;
	}

	public void engineStore(OutputStream arg0, char[] arg1) {
	}

	public synchronized void engineLoad(InputStream is, char[] arg1)
			throws IOException {
		if (is != null) {
			if (!(is instanceof ByteArrayInputStream)) {
				throw new IOException(
						Messages.getString("auth.certificate.iekeystore.err"));
			}
			byte[] buf = new byte[is.available()];
			is.read(buf);
			String lines = new String(buf);
			this.store.certificateData = null;
			this.store = new CertificateStore(lines);
		}
		reload();
	}
}
