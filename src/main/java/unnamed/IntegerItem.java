package unnamed;

/**
 * Row of a local forwarding: the local column shows address and port, and the port can be edited.
 */
class IntegerItem extends ConfigItem
{
	private Integer value;

	private String prefix;

	private boolean flag;

	private String[] hosts;

	private String[] ports;

	private boolean tcp;

	private boolean udp;

	/**
	 * @param menu the entries of the row menu
	 * @param prefix the local address shown before the port, or null
	 * @param value the local port
	 * @param flag true when the port differs from the configured one
	 */
	IntegerItem(AccessPanel view, int id, String title, String key, String text, boolean running,
			boolean enabled, boolean autoStart, boolean noLocal, String[] menu, String prefix, int value,
			boolean flag, String[] hosts, String[] ports, boolean tcp, boolean udp)
	{
		super(view, id, title, key, text, running, enabled, autoStart, noLocal);
		this.prefix = prefix;
		this.value = new Integer(value);
		this.flag = flag;
		this.hosts = hosts;
		this.ports = ports;
		this.tcp = tcp;
		this.udp = udp;
		createMenu(menu);
	}

	final void setValue(Integer value)
	{
		this.value = value;
	}

	final void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	final void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	final boolean isFlag()
	{
		return flag;
	}

	final String getDisplayText()
	{
		return protocolText(tcp, udp);
	}

	/**
	 * "address:port", or the port alone without an address. Editing takes the text after the last
	 * ':' as the new port.
	 */
	final Object getLocalValue()
	{
		if (noLocal)
		{
			return AccessPanel.columnNames[1];
		}
		return prefix == null ? value.toString() : prefix + ":" + value;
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
