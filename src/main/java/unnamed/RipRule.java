/*
 * Rule row for a remote forwarding built on IpRule. Source hosts and destination ports fill the
 * ranges, the listen host is an empty string, and the configured port is -1. currentValue
 * therefore stays -1 unless the server reports a changed port for the session.
 */
package unnamed;

import se.selrelix.agc.StateKeeperInterface;

final class RipRule extends IpRule {

    public RipRule(int currentId, int serverInformationId, boolean running,
            RemoteForwarding entry, StateKeeperInterface stateKeeper) {
        super(currentId,
                serverInformationId,
                running,
                entry.active,
                entry.autoStart,
                entry.getSessionName(),
                entry.getServerName(),
                "",
                -1,
                entry.sourceHosts,
                entry.destPorts,
                entry.tcp,
                entry.udp,
                stateKeeper);
    }

}
