/*
 * Extends the base settings with the host patterns, port ranges and direction of an IcmpRule,
 * keeping the rule's own arrays rather than copies, and turns each list into strings through the
 * elements' toString, in the same order.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;

final class ExtendedSessionSettings extends SessionSettings {

	private HostPattern[] labelItems;
    private PortRange[] optionItems;
    String sessionName;

    public ExtendedSessionSettings(int minLength, int maxLength, boolean required, IcmpRule rule, final StateKeeperInterface stateKeeper) {
		// Rule fields fill the base slots by position: disabled becomes secret, autoStart (read
		// through a BaseEntry cast) becomes readOnly, the name becomes the label and the
		// description becomes the default value.
		super(minLength, maxLength, required, rule.disabled, ((BaseEntry)rule).autoStart, rule.getName(), rule.getDescription(), stateKeeper);
		this.labelItems = rule.hosts;
		this.optionItems = rule.types;
		this.sessionName = rule.direction;
	}

	public final String[] getLabels() {
        final String[] result = new String[this.labelItems.length];
        for (int i=0; i<this.labelItems.length; i++) {
            result[i] = this.labelItems[i].toString();
        }
        return result;
    }
    
    public final String[] getOptions() {
        final String[] result = new String[this.optionItems.length];
        for (int i=0; i<this.optionItems.length; i++) {
            result[i] = this.optionItems[i].toString();
        }
        return result;
    }
}
