/*
 * Models an ICMP rule parsed from one field-split line and applies it to a client session's IP
 * tunnel. parse reads the enabled flag, host patterns, in/out flags and type ranges, and returns
 * null on a short line or any parse failure. When the tunnel is up and files are to be updated,
 * tryStart switches the keyword on, adds routing for each host and stores the rule as a session
 * attribute. doStop undoes the routing, removes the attribute and switches the keyword off. Both
 * throw if the tunnel is not started.
 */
package unnamed;

public final class IcmpRule extends ReferencedService {
	
	public String direction;
	public boolean disabled = false;
	public HostPattern[] hosts;
	public PortRange[] types;
	
	private IcmpRule(String name, String desc, boolean enabled, HostPattern[] hosts, String direction, PortRange[] types) {
		super(name, desc, enabled);
		this.hosts = hosts;
		this.direction = direction;
		this.types = types;
	}
	@Override
	public final String getTypeName() {
		return "ICMP";
	}
	public static IcmpRule parse(String line) {
		String[] p = splitFields(line);
		// Nine fields are needed because indices up to 8 are read; field 3 is not read.
		if (p == null || p.length < 9) {
			return null;
		}
		boolean enabled, in, out;
		HostPattern[] hosts;
		PortRange[] types;
		try {
			enabled = parseFlag(p[2]);
			// Host patterns are built from field 4 together with field 8.
			hosts   = parseHostPatterns(p[4],p[8]);
			in      = parseFlag(p[5]);
			out     = parseFlag(p[6]);
			types   = parsePortRanges(p[7]);
		} catch (Exception e) {
			System.out.println("########### parse error");
			e.printStackTrace();
			return null;
		}
		String direction = "";
		// Both flags give "in,out"; with neither set, direction stays empty and the rule still
		// parses.
		if (in & out) {
			direction = "in,out";
		} else if (in) {
			direction = "in";
		} else if (out) {
			direction = "out";
		}
		return new IcmpRule(p[0], p[1], enabled, hosts, direction, types);
	}

	private String joinHosts() {
		String s = "";
		for (int i = 0; i < hosts.length; i++) {
			s += ((i > 0) ? "," : "") + hosts[i];
		}
		return s;
	}
	private String joinTypes() {
		String s = "";
		for (int i = 0; i < types.length; i++) {
			s += ((i > 0) ? "," : "") + types[i];
		}
		return s;
	}
	@Override
	public final String toString() {
		return "icmp: name="+name+" desc="+description+" host="+joinHosts()+" direction="+direction+" types="+joinTypes();
	}
	@Override
	public final boolean tryStart(ClientSession session, AppContext app, FdshService service, boolean updateFiles)
		throws IptProtocolException {
		app.messageDebug(session.sessionId, "ICMP start info:"+name+", "+joinHosts()+", "+direction+", "+joinTypes());
		if (session.ipTunnelStarted) {
			if (updateFiles) {
				String errMsg;
				if (null != (errMsg = session.protocol.sendKeyword("ICMP", name, "on" ))) {
					throw new IptProtocolException(Messages.getString("fdsh.icmp.error1"), errMsg);
				}
				
				for(int i = 0; i < hosts.length;i++) {
					// Plain hosts other than the "noip" origin get a host route and an IPT rule,
					// patterns with a port get a net route, and anything else is only logged.
					if (hosts[i].isPlainHost() && !hosts[i].origin.equals("noip")) {
						session.addHostRoute(hosts[i].origin);
						session.addIptRule(hosts[i].origin, hosts[i].host);
					} else if (hosts[i].hasPort) {
	                        session.addNetRoute(hosts[i].origin, hosts[i].port);
	                } else {
	                	System.out.println("Failed to add routing for: "+hosts[i]);
	                }
				}
				session.putAttribute(name, this);
			}
			// onWarning fires even when updateFiles is false and nothing was changed.
			app.messageListener.onWarning(session.sessionId, name);
			return true;
		}
		throw new IptProtocolException(Messages.getString("fdsh.icmp.error2"), Messages.getString("fdsh.icmp.error3"));
	}
	@Override
	protected final void doStop(ClientSession session, AppContext app) throws IptProtocolException {
		if (session.ipTunnelStarted) { 
			for(int i = 0; i < hosts.length;i++) {
				if (hosts[i].isPlainHost() && !hosts[i].origin.equals("noip")) {
					session.deleteHostRoute(hosts[i].origin);
					session.deleteIptRule(hosts[i].origin, hosts[i].host);
	            } else if (hosts[i].hasPort) {
	                    session.deleteNetRoute(hosts[i].origin,hosts[i].port);
	            } else {
	            	System.out.println("Failed to delete routing for: "+hosts[i]);
	            }
			}
			session.removeAttribute(name);
			// The reply from sendKeyword is not checked here, whereas in tryStart a non-null reply
			// aborts the start.
			session.protocol.sendKeyword("ICMP", name, "off" );
			app.messageListener.onInfo(session.sessionId, name);
			return;
		}
		throw new IptProtocolException(Messages.getString("fdsh.icmp.error2"), Messages.getString("fdsh.icmp.error3"));
	}
}
