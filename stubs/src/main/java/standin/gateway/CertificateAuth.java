/*
 * Stand-in for the SelreLix gateway server (test use only): public-key login with an X.509
 * certificate (x509v3-sign-rsa / x509v3-sign-dss). The key blob is the algorithm name and the DER
 * certificate (or, as in RFC 6187, a count and the certificates, the user's first); the signature
 * is SHA1withRSA / SHA1withDSA over the standard signed data. The certificate must be valid now
 * and signed by a CA of the config's "ca" lines; its CN names the user, who must be configured.
 * Other key types go to the plain public-key login.
 */
package standin.gateway;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;

import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.auth.pubkey.UserAuthPublicKey;

final class CertificateAuth extends UserAuthPublicKey {
    private final GatewayConfig cfg;
    private String user;

    CertificateAuth(GatewayConfig cfg) {
        this.cfg = cfg;
    }

    /** The user the certificate names, once it is accepted; before, the requested name. */
    public String getUsername() {
        return user != null ? user : super.getUsername();
    }

    public Boolean doAuth(Buffer buffer, boolean init) throws Exception {
        int start = buffer.rpos();
        boolean signed = buffer.getBoolean();
        String alg = buffer.getString();
        if (!alg.startsWith("x509v3-")) {
            buffer.rpos(start);
            return super.doAuth(buffer, init);
        }
        byte[] blob = buffer.getBytes();
        String what = "publickey " + alg;
        if (!signed)
            return result(super.getUsername(), what + " without signature", false);
        Buffer b = new ByteArrayBuffer(blob);
        b.getString();
        if ((b.array()[b.rpos()] & 0xff) != 0x30)
            b.getInt();
        byte[] der = (b.array()[b.rpos()] & 0xff) == 0x30 ? b.getCompactData() : b.getBytes();
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        String name = commonName(cert);
        if (!trusted(cert))
            return result(name, what + ": certificate not signed by a configured CA, or not valid now", false);
        if (cfg.user(name) == null)
            return result(name, what + ": no user " + name, false);
        Buffer sig = new ByteArrayBuffer(buffer.getBytes());
        sig.getString();
        Buffer data = new ByteArrayBuffer();
        data.putBytes(getServerSession().getSessionId());
        data.putByte((byte) 50);
        data.putString(super.getUsername());
        data.putString(getService());
        data.putString(getName());
        data.putBoolean(true);
        data.putString(alg);
        data.putBytes(blob);
        Signature s = Signature.getInstance(alg.endsWith("dss") ? "SHA1withDSA" : "SHA1withRSA");
        s.initVerify(cert.getPublicKey());
        s.update(data.getCompactData());
        boolean ok = s.verify(sig.getBytes());
        if (ok)
            user = name;
        return result(name, what + " CN=" + name, ok);
    }

    /** Valid now and signed by one of the configured CAs. */
    private boolean trusted(X509Certificate cert) {
        for (int i = 0; i < cfg.caCerts.size(); i++) {
            X509Certificate ca = (X509Certificate) cfg.caCerts.get(i);
            try {
                cert.checkValidity();
                if (ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                    cert.verify(ca.getPublicKey());
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    static String commonName(X509Certificate cert) throws Exception {
        LdapName dn = new LdapName(cert.getSubjectX500Principal().getName());
        for (int i = dn.size() - 1; i >= 0; i--)
            if (dn.getRdn(i).getType().equalsIgnoreCase("CN"))
                return dn.getRdn(i).getValue().toString();
        return "";
    }

    private static Boolean result(String user, String what, boolean ok) {
        Gateway.log(user, "--", what + (ok ? " accepted" : " refused"));
        return Boolean.valueOf(ok);
    }
}
