package unnamed;

/**
 * Row of a remote forwarding: the AG server listens, so the local column names it.
 */
final class ArrayItem extends ConfigItem
{
	private String[] hosts;

	private String[] ports;

	private boolean tcp;

	private boolean udp;

	ArrayItem(AccessPanel view, int id, String title, String key, String text, boolean running,
			boolean enabled, boolean autoStart, boolean noLocal, String[] hosts, String[] ports,
			boolean tcp, boolean udp)
	{
		super(view, id, title, key, text, running, enabled, autoStart, noLocal);
		this.hosts = hosts;
		this.ports = ports;
		this.tcp = tcp;
		this.udp = udp;
	}

	final String getDisplayText()
	{
		return protocolText(tcp, udp);
	}

	final Object getLocalValue()
	{
		return AccessPanel.agServerValue;
	}

	public final String[] getAliases()
	{
		return hosts;
	}

	public final String[] getHints()
	{
		return ports;
	}
}
