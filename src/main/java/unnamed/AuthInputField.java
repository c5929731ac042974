/*
 * Describes one input field that an authentication method asks the user to fill in: a label, a
 * type code, an optional value and a hidden flag. toString produces a debug description. The
 * field's value is null unless it is passed to the three-argument constructor.
 */
package unnamed;

public final class AuthInputField
{
    public Object value;
    public String label;
    public int type;
    public boolean hidden;

    /**
     * Type codes stored in the type field; toString switches on the same numbers 0 to 4 as
     * literals, so renumbering a constant means editing that switch too.
     */
    public static final int PASSWORD = 0;
    public static final int PIN_AND_TOKEN = 1;
    public static final int CLIENT_CERT = 2;
    public static final int PIN_SAFE = 3;
    public static final int HOTP = 4;

    public AuthInputField(String label, int type) {
        this(label, type, null);
    }

    public AuthInputField(String label, int type, Object value) {
        this.label = label;
        this.type = type;
        this.value = value;
        this.hidden = false;
    }

    public final String toString() {
        String typeS;
        switch (type) {
            case 0:
                typeS = "password";
                break;

            case 1:
                typeS = "securid (pin+code)";
                break;

            case 2:
                typeS = "certsel";
                break;

            case 4:
                typeS = "hotp";
                break;
            case 3:
                typeS = "pinsafe";
                break;

            // Any type code outside 0 to 4 is shown as "unknown" rather than rejected.
            default:
                typeS = "unknown";
                break;
        }

        String s = "AGCInputField[type="+typeS+",label="+label+",hidden="+hidden+"]";
        return s;
    }
}
