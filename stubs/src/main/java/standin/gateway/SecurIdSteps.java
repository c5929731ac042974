/*
 * Stand-in for the SelreLix gateway server (test use only): keyboard-interactive with the steps of
 * a central SecurID server for the users of "casecurid" config lines, asked when the client sends
 * the submethod casecurid: a new PIN twice when one is due, then PIN and
 * token code; three wrong codes lead to the too-many-attempts step, which takes the next code.
 * Each step's instruction is the CA_SID_* key the client's dialogs answer to. Other submethods go
 * to the plain token challenge of the gateway.
 */
package standin.gateway;

import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.server.auth.keyboard.UserAuthKeyboardInteractive;

final class SecurIdSteps extends UserAuthKeyboardInteractive {
    private final GatewayConfig cfg;
    private String[] entry;         // {pin, code, next code, "newpin" or null}
    private String step;
    private int tries;

    SecurIdSteps(GatewayConfig cfg) {
        this.cfg = cfg;
    }

    protected Boolean doAuth(Buffer buffer, boolean init) throws Exception {
        if (init) {
            int start = buffer.rpos();
            buffer.getString();
            String sub = buffer.getString();
            entry = "casecurid".equals(sub) ? (String[]) cfg.caSecurId.get(getUsername()) : null;
            buffer.rpos(start);
            if (entry == null)
                return super.doAuth(buffer, init);
            Gateway.log(getUsername(), "--", "keyboard-interactive: central SecurID steps");
            return entry[3] != null ? ask("CA_SID_NEWPIN_ENTER", "New PIN: ", "New PIN again: ")
                    : ask("CA_SID_PIN_CODE", "PIN: ", "Code: ");
        }
        if (entry == null)
            return super.doAuth(buffer, init);
        buffer.getUByte();
        String[] r = new String[buffer.getInt()];
        for (int i = 0; i < r.length; i++)
            r[i] = buffer.getString();
        Gateway.log(getUsername(), "--", "answer to " + step);
        if (step.equals("CA_SID_NEWPIN_FAIL"))
            return ask("CA_SID_NEWPIN_ENTER", "New PIN: ", "New PIN again: ");
        if (step.equals("CA_SID_NEWPIN_ENTER")) {
            if (r.length != 2 || !r[0].equals(r[1]) || !r[0].matches("[0-9]{4,8}"))
                return ask("CA_SID_NEWPIN_FAIL");
            entry[0] = r[0];
            entry[3] = null;
            return ask("CA_SID_NEWPIN_OK");
        }
        if (step.equals("CA_SID_PIN_CODE")) {
            if (r.length == 2 && r[0].equals(entry[0]) && r[1].equals(entry[1]))
                return result(true);
            if (++tries >= 3)
                return ask("CA_SID_TOO_MANY_ATTEMPTS", "Next code: ");
        }
        if (step.equals("CA_SID_TOO_MANY_ATTEMPTS"))
            return result(r.length == 1 && r[0].equals(entry[2]));
        return ask("CA_SID_PIN_CODE", "PIN: ", "Code: ");
    }

    private Boolean ask(String instruction, String... prompts) throws Exception {
        step = instruction;
        Buffer b = getServerSession().createBuffer((byte) 60);
        b.putString("CA_SID_TAG");
        b.putString(instruction);
        b.putString("");
        b.putInt(prompts.length);
        for (int i = 0; i < prompts.length; i++) {
            b.putString(prompts[i]);
            b.putBoolean(false);
        }
        getServerSession().writePacket(b);
        return null;
    }

    private Boolean result(boolean ok) {
        Gateway.log(getUsername(), "--", "central SecurID " + (ok ? "accepted" : "refused"));
        return Boolean.valueOf(ok);
    }
}
