package unnamed;

import java.util.List;

import org.apache.sshd.client.auth.AbstractUserAuth;
import org.apache.sshd.client.auth.UserAuth;
import org.apache.sshd.client.auth.UserAuthFactory;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;

/**
 * One SSH user-auth method run with the handler an AuthCallback holds for that method name. A
 * handler is tried once; after a partial success the callback may hold new handlers.
 */
final class CallbackUserAuth extends AbstractUserAuth implements UserAuthFactory {
    private ConnectionInfo owner;
    private Object tried;
    private Object handler;

    CallbackUserAuth(String method, ConnectionInfo owner) {
        super(method);
        this.owner = owner;
    }

    public final UserAuth createUserAuth(org.apache.sshd.client.session.ClientSession session) {
        return new CallbackUserAuth(getName(), owner);
    }

    private Buffer request(org.apache.sshd.client.session.ClientSession session, String service) {
        Buffer buffer = session.createBuffer((byte) 50);
        buffer.putString(session.getUsername());
        buffer.putString(service);
        buffer.putString(getName());
        return buffer;
    }

    /**
     * The start of what a signature or MIC covers: the session id, then the request's fields.
     */
    private Buffer signedData(org.apache.sshd.client.session.ClientSession session, String service) {
        Buffer signed = new ByteArrayBuffer();
        signed.putBytes(session.getSessionId());
        signed.putByte((byte) 50);
        signed.putString(session.getUsername());
        signed.putString(service);
        signed.putString(getName());
        return signed;
    }

    protected final boolean sendAuthDataRequest(org.apache.sshd.client.session.ClientSession session,
            String service) throws Exception {
        if (owner.authCancelled)
            return false;
        Object h = owner.authCallback.getHandler(getName());
        if (h == null || h == tried)
            return false;
        tried = h;
        handler = h;
        owner.lastMethod = getName();
        try {
            Buffer buffer = request(session, service);
            if (h instanceof PromptCallback) {
                buffer.putBoolean(false);
                buffer.putString(((PromptCallback) h).getValue());
            } else if (h instanceof KeyboardInteractiveAuthHandler) {
                KeyboardInteractiveAuthHandler k = (KeyboardInteractiveAuthHandler) h;
                buffer.putString(k.language != null ? k.language : "");
                buffer.putString(k.submethods != null ? k.submethods : "");
            } else if (h instanceof PublicKeyAuthHandler) {
                PublicKeyAuthHandler p = (PublicKeyAuthHandler) h;
                String algorithm = p.getAlgorithm();
                byte[] blob = p.getPublicKeyBlob();
                buffer.putBoolean(true);
                buffer.putString(algorithm);
                buffer.putBytes(blob);
                Buffer signed = signedData(session, service);
                signed.putBoolean(true);
                signed.putString(algorithm);
                signed.putBytes(blob);
                buffer.putBytes(p.sign(signed.getCompactData()));
            } else if (h instanceof GssApiAuthHandler) {
                buffer.putInt(1);
                buffer.putBytes(new org.ietf.jgss.Oid(GssApiAuthHandler.KRB5_OID).getDER());
            } else if (!(h instanceof AuthMethodLoader)) {
                return false;
            }
            session.writePacket(buffer);
            return true;
        } catch (AuthCancelledException e) {
            owner.authCancelled = true;
            return false;
        } catch (Exception e) {
            owner.authError = e.getMessage();
            return false;
        }
    }

    protected final boolean processAuthDataRequest(org.apache.sshd.client.session.ClientSession session,
            String service, Buffer buffer) throws Exception {
        int cmd = buffer.getUByte();
        try {
            if (handler instanceof KeyboardInteractiveAuthHandler && cmd == 60) {
                String name = buffer.getString();
                String instruction = buffer.getString();
                buffer.getString(); // language
                int count = buffer.getInt();
                String[] prompts = new String[count];
                boolean[] echo = new boolean[count];
                for (int i = 0; i < count; i++) {
                    prompts[i] = buffer.getString();
                    echo[i] = buffer.getBoolean();
                }
                String[] answers = ((KeyboardInteractiveAuthHandler) handler).respond(name, instruction, prompts, echo);
                if (answers == null || answers.length < count) {
                    owner.authCancelled = true;
                    return false;
                }
                Buffer reply = session.createBuffer((byte) 61);
                reply.putInt(count);
                for (int i = 0; i < count; i++)
                    reply.putString(answers[i]);
                session.writePacket(reply);
                return true;
            }
            if (handler instanceof GssApiAuthHandler) {
                GssApiAuthHandler gss = (GssApiAuthHandler) handler;
                byte[] token;
                if (cmd == 60) {
                    token = gss.start(owner.client.roamingHost);
                } else if (cmd == 61) {
                    token = gss.next(buffer.getBytes());
                } else {
                    gss.dispose();
                    return false;
                }
                if (token != null && token.length > 0) {
                    Buffer reply = session.createBuffer((byte) 61);
                    reply.putBytes(token);
                    session.writePacket(reply);
                }
                if (gss.isEstablished()) {
                    Buffer mic = session.createBuffer((byte) 66);
                    mic.putBytes(gss.getMic(signedData(session, service).getCompactData()));
                    session.writePacket(mic);
                    gss.dispose();
                }
                return true;
            }
        } catch (AuthCancelledException e) {
            owner.authCancelled = true;
        } catch (Exception e) {
            owner.authError = e.getMessage();
        }
        return false;
    }

    public final void signalAuthMethodFailure(org.apache.sshd.client.session.ClientSession session, String service,
            boolean partial, List serverMethods, Buffer buffer) {
        if (handler != null) {
            handler = null;
            owner.authCallback.onProceed(partial);
        }
    }
}
