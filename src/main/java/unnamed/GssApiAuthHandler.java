package unnamed;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

/**
 * gssapi-with-mic login with Kerberos 5 through the JDK's GSS-API.
 */
public final class GssApiAuthHandler {
    static final String KRB5_OID = "1.2.840.113554.1.2.2";

    private String domain;
    private String kdc;
    private GSSContext context;

    public GssApiAuthHandler(String domain, String kdc) {
        this.domain = domain;
        this.kdc = kdc;
    }

    /**
     * Starts the context for host@host; returns the first token.
     */
    final byte[] start(String host) throws GSSException {
        if (domain != null && kdc != null && domain.length() > 0 && kdc.length() > 0) {
            System.setProperty("java.security.krb5.realm", domain.toUpperCase());
            System.setProperty("java.security.krb5.kdc", kdc);
        }
        System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
        GSSManager manager = GSSManager.getInstance();
        Oid mech = new Oid(KRB5_OID);
        GSSName server = manager.createName("host@" + host, GSSName.NT_HOSTBASED_SERVICE);
        context = manager.createContext(server, mech, null, GSSContext.DEFAULT_LIFETIME);
        context.requestMutualAuth(true);
        context.requestInteg(true);
        return context.initSecContext(new byte[0], 0, 0);
    }

    final byte[] next(byte[] token) throws GSSException {
        return context.initSecContext(token, 0, token.length);
    }

    final boolean isEstablished() {
        return context != null && context.isEstablished();
    }

    final byte[] getMic(byte[] data) throws GSSException {
        return context.getMIC(data, 0, data.length, new MessageProp(0, false));
    }

    final void dispose() {
        try {
            if (context != null)
                context.dispose();
        } catch (GSSException e) {
        }
        context = null;
    }
}
