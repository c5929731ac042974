/*
 * Stand-in for the SelreLix gateway server (test use only): an X.509 certificate as host key
 * (x509v3-sign-rsa), when the config names one with "hostcert". The host key blob is as in
 * RFC 6187: the algorithm name, the number of certificates (1), the DER certificate and no OCSP
 * responses; the exchange hash is signed with SHA1withRSA by the certificate's key. The key
 * exchange is curve25519-sha256 only, which the client's side of this host key type knows.
 */
package standin.gateway;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.KexProposalOption;
import org.apache.sshd.common.kex.KeyExchange;
import org.apache.sshd.common.kex.KeyExchangeFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.signature.AbstractSignature;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.kex.DHGServer;
import org.apache.sshd.server.session.ServerSession;

final class X509HostKex extends DHGServer {
    static final String ALGORITHM = "x509v3-sign-rsa";

    private final X509Certificate cert;

    private X509HostKex(X509Certificate cert, Session session) {
        super(BuiltinDHFactories.curve25519, session);
        this.cert = cert;
    }

    /** Makes the certificate and its key the server's only host key. */
    static void install(SshServer s, final X509Certificate cert, final KeyPair keys) {
        s.setKeyPairProvider(new KeyPairProvider() {
            public Iterable<KeyPair> loadKeys(SessionContext session) {
                return Collections.singletonList(keys);
            }

            public Iterable<String> getKeyTypes(SessionContext session) {
                return Collections.singletonList(ALGORITHM);
            }

            public KeyPair loadKey(SessionContext session, String type) {
                return ALGORITHM.equals(type) ? keys : null;
            }
        });
        s.setSignatureFactories(Collections.singletonList(new NamedFactory<Signature>() {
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
        }));
        List kex = Collections.singletonList(new KeyExchangeFactory() {
            public String getName() {
                return BuiltinDHFactories.curve25519.getName();
            }

            public KeyExchange createKeyExchange(Session session) {
                return new X509HostKex(cert, session);
            }
        });
        s.setKeyExchangeFactories(kex);
    }

    public boolean next(int cmd, Buffer buffer) throws Exception {
        ServerSession session = getServerSession();
        if (cmd != 30 || !ALGORITHM.equals(session.getNegotiatedKexParameter(KexProposalOption.SERVERKEYS)))
            return super.next(cmd, buffer);
        byte[] e = updateE(buffer);
        dh.setF(e);
        k = normalize(dh.getK());
        Buffer b = new ByteArrayBuffer();
        b.putString(ALGORITHM);
        b.putInt(1);
        b.putBytes(cert.getEncoded());
        b.putInt(0);
        byte[] ks = b.getCompactData();
        b.clear();
        b.putBytes(v_c);
        b.putBytes(v_s);
        b.putBytes(i_c);
        b.putBytes(i_s);
        b.putBytes(ks);
        dh.putE(b, e);
        dh.putF(b, getF());
        b.putBytes(k);
        hash.update(b.array(), 0, b.available());
        h = hash.digest();
        Signature sig = NamedFactory.create(session.getSignatureFactories(), ALGORITHM);
        sig.initSigner(session, session.getHostKey().getPrivate());
        sig.update(session, h);
        b.clear();
        b.putString(ALGORITHM);
        b.putBytes(sig.sign(session));
        Buffer reply = session.createBuffer((byte) 31);
        reply.putBytes(ks);
        dh.putF(reply, getF());
        reply.putBytes(b.getCompactData());
        session.writePacket(reply);
        Gateway.log("-", "--", "host certificate " + cert.getSubjectX500Principal() + " sent");
        return true;
    }
}
