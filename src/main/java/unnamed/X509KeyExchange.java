package unnamed;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.kex.DHGClient;
import org.apache.sshd.client.session.AbstractClientSession;
import org.apache.sshd.common.AttributeRepository;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.SshException;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.DHFactory;
import org.apache.sshd.common.kex.KexProposalOption;
import org.apache.sshd.common.kex.KeyExchange;
import org.apache.sshd.common.kex.KeyExchangeFactory;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.signature.AbstractSignature;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;

/**
 * The key exchange of a server whose host key is an X.509 certificate (x509v3-sign-rsa, blob
 * as in RFC 6187: name, certificate count, certificates, OCSP count; or the bare DER
 * certificate). The exchange hash is checked with the certificate's key; the certificate is
 * kept on the session for the host key check (X509HostCert). Other host keys take the library's
 * own way.
 */
final class X509KeyExchange extends DHGClient {
    static final String ALGORITHM = "x509v3-sign-rsa";

    /** The server's certificate, set during the key exchange. */
    static final AttributeRepository.AttributeKey<X509Certificate> HOST_CERT = new AttributeRepository.AttributeKey<X509Certificate>();

    private X509KeyExchange(DHFactory factory, Session session) {
        super(factory, session);
    }

    /**
     * Offers x509v3-sign-rsa after the client's other host key types, on the key exchanges
     * without group exchange (and without key encapsulation, where it is not taken).
     */
    static void install(SshClient client) {
        List signatures = new ArrayList(client.getSignatureFactories());
        signatures.add(new NamedFactory<Signature>() {
            public String getName() {
                return ALGORITHM;
            }

            public Signature create() {
                return new AbstractSignature("SHA1withRSA", ALGORITHM) {
                    public boolean verify(SessionContext session, byte[] sig) throws Exception {
                        Map.Entry<String, byte[]> e = extractEncodedSignature(sig, Collections.singleton(ALGORITHM));
                        return doVerify(e != null ? e.getValue() : sig);
                    }
                };
            }
        });
        client.setSignatureFactories(signatures);
        List kex = new ArrayList();
        List current = client.getKeyExchangeFactories();
        for (int i = 0; i < current.size(); i++) {
            final KeyExchangeFactory f = (KeyExchangeFactory) current.get(i);
            final DHFactory dh = BuiltinDHFactories.fromFactoryName(f.getName());
            if (dh == null || dh.isGroupExchange()) {
                kex.add(f);
                continue;
            }
            kex.add(new KeyExchangeFactory() {
                public String getName() {
                    return f.getName();
                }

                public KeyExchange createKeyExchange(Session session) throws Exception {
                    return new X509KeyExchange(dh, session);
                }
            });
        }
        client.setKeyExchangeFactories(kex);
    }

    public boolean next(int cmd, Buffer buffer) throws Exception {
        AbstractClientSession session = getClientSession();
        if (cmd != 31 || dh.getKeyEncapsulation() != null
                || !ALGORITHM.equals(session.getNegotiatedKexParameter(KexProposalOption.SERVERKEYS)))
            return super.next(cmd, buffer);
        byte[] ks = buffer.getBytes();
        byte[] f = updateF(buffer);
        byte[] sigBlob = buffer.getBytes();
        dh.setF(f);
        k = normalize(dh.getK());
        Buffer b = new ByteArrayBuffer();
        b.putBytes(v_c);
        b.putBytes(v_s);
        b.putBytes(i_c);
        b.putBytes(i_s);
        b.putBytes(ks);
        dh.putE(b, getE());
        dh.putF(b, f);
        b.putBytes(k);
        hash.update(b.array(), 0, b.available());
        h = hash.digest();
        X509Certificate cert = certificate(ks);
        Signature sig = NamedFactory.create(session.getSignatureFactories(), ALGORITHM);
        sig.initVerifier(session, cert.getPublicKey());
        sig.update(session, h);
        if (!sig.verify(session, sigBlob))
            throw new SshException(3, "KeyExchange signature verification failed for key type=" + ALGORITHM);
        session.setAttribute(HOST_CERT, cert);
        session.setServerKey(cert.getPublicKey());
        return true;
    }

    private static X509Certificate certificate(byte[] blob) throws Exception {
        byte[] der = blob;
        if ((blob[0] & 0xff) != 0x30) {
            Buffer b = new ByteArrayBuffer(blob);
            b.getString();
            if ((b.array()[b.rpos()] & 0xff) != 0x30)
                b.getInt();
            der = (b.array()[b.rpos()] & 0xff) == 0x30 ? b.getCompactData() : b.getBytes();
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
