package unnamed;

import se.selrelix.agc.StateKeeperInterface;

/**
 * A simple rule contains a set of source hosts and destination ports.
 */
final class SimpleIpRule extends SessionSettings {

    private HostPattern[] ipRanges;

    private PortRange[] portRanges;

    /**
     * Keeps the entry's host patterns and port ranges only. There is no port, host or protocol
     * flag as in IpRule.
     */
    public SimpleIpRule(int l, int p, boolean b, TableSource simpleRuleEntry,
            StateKeeperInterface stateKeeper) {
        super(l, p, b, simpleRuleEntry.isEnabled(), simpleRuleEntry.autoStart, simpleRuleEntry
                .getSessionName(), simpleRuleEntry.getServerName(), stateKeeper);
        this.ipRanges = simpleRuleEntry.getHostPatterns();
        this.portRanges = simpleRuleEntry.getPortRanges();
    }

    /**
     * @return The ip ranges as strings.
     */
    public final String[] getIpRangeStrings() {
        // Produces one string per entry, in array order. An empty pattern array yields an empty
        // array.
        String[] retVal = new String[ipRanges.length];
        for (int i = 0; i < ipRanges.length; i++) retVal[i] = ipRanges[i].toString();
        return retVal;
    }

    /**
     * @return The port ranges as strings.
     */
    public final String[] getPortRangeStrings() {
        String[] retVal = new String[portRanges.length];
        for (int i = 0; i < portRanges.length; i++) retVal[i] = portRanges[i].toString();
        return retVal;
    }

}
