/*
 * Stand-in for the SelreLix gateway server (test use only): the SSH login methods the stand-in
 * offers, from its config: password; publickey with plain keys and with X.509 certificates
 * (CertificateAuth); keyboard-interactive with token codes and the central SecurID steps
 * (SecurIdSteps); gssapi-with-mic with the keytab of a "gssapi" line; and for each "chain" line
 * the method chained/<n>@vendor.example, after which the server asks for the chain's methods in
 * the order the line names them (partial success after each); a method a chain names then logs
 * in only as a step of a chain.
 */
package standin.gateway;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.sshd.common.AttributeRepository;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.AbstractUserAuth;
import org.apache.sshd.server.auth.AbstractUserAuthFactory;
import org.apache.sshd.server.auth.UserAuth;
import org.apache.sshd.server.auth.gss.GSSAuthenticator;
import org.apache.sshd.server.auth.gss.UserAuthGSSFactory;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.session.ServerSession;

final class GatewayAuth {
    private static final AttributeRepository.AttributeKey<String> GSS_USER = new AttributeRepository.AttributeKey<String>();

    private GatewayAuth() {
    }

    static void install(SshServer s, final GatewayConfig cfg) {
        List factories = new ArrayList();
        factories.add(UserAuthPasswordFactory.INSTANCE);
        factories.add(new AbstractUserAuthFactory("publickey") {
            public UserAuth createUserAuth(ServerSession session) {
                return new CertificateAuth(cfg);
            }
        });
        factories.add(new AbstractUserAuthFactory("keyboard-interactive") {
            public UserAuth createUserAuth(ServerSession session) {
                return new SecurIdSteps(cfg);
            }
        });
        String single = "password publickey keyboard-interactive";
        if (cfg.gssKeytab != null) {
            GSSAuthenticator gss = new GSSAuthenticator() {
                public boolean validateInitialUser(ServerSession session, String user) {
                    session.setAttribute(GSS_USER, user);
                    return true;
                }

                /** The Kerberos principal must be the requested user's. */
                public boolean validateIdentity(ServerSession session, String identity) {
                    String user = (String) session.getAttribute(GSS_USER);
                    boolean ok = identity.startsWith(user + "@");
                    Gateway.log(user, "--", "gssapi-with-mic " + identity + (ok ? " accepted" : " refused"));
                    return ok;
                }
            };
            gss.setKeytabFile(cfg.gssKeytab.getAbsolutePath());
            gss.setServicePrincipalName(cfg.gssPrincipal);
            s.setGSSAuthenticator(gss);
            factories.add(UserAuthGSSFactory.INSTANCE);
            single += " gssapi-with-mic";
        }
        // a method that a chain names logs in only as a step of it
        String methods = "";
        for (Enumeration e = cfg.chains.elements(); e.hasMoreElements();)
            single = (" " + single + " ").replaceAll(" (" + ((String) e.nextElement()).replace(",", "|") + ")(?= )", "").trim();
        for (Enumeration e = cfg.chains.keys(); e.hasMoreElements();) {
            final String name = "chained/" + e.nextElement() + "@vendor.example";
            factories.add(new AbstractUserAuthFactory(name) {
                public UserAuth createUserAuth(ServerSession session) {
                    return new AbstractUserAuth(name) {
                        protected Boolean doAuth(Buffer buffer, boolean init) {
                            Gateway.log(getUsername(), "--", name + ": steps " + cfg.chains.get(name.substring(8, name.indexOf('@'))));
                            return Boolean.TRUE;
                        }
                    };
                }
            });
            methods += " " + name + "," + cfg.chains.get(name.substring(8, name.indexOf('@')));
        }
        s.setUserAuthFactories(factories);
        CoreModuleProperties.AUTH_METHODS.set(s, (single + methods).trim());
    }
}
