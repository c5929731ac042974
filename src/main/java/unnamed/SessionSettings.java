/*
 * Holds one settings entry's length bounds, flags, label, default value and state keeper as
 * package-visible fields that the constructor sets; ExtendedSessionSettings adds list data on top.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;

class SessionSettings {


    int minLength;
    int maxLength;
    boolean required;
    boolean secret;
    boolean readOnly;
    String label;
    String defaultValue;
    StateKeeperInterface stateKeeper;

    public SessionSettings(int minLength, int maxLength, boolean required, boolean secret, boolean readOnly, String label, String defaultValue, final StateKeeperInterface stateKeeper) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.required = required;
        this.secret = secret;
        this.readOnly = readOnly;
        this.label = label;
        this.defaultValue = defaultValue;
        this.stateKeeper = stateKeeper;
    }

}
