package unnamed;

/**
 * Row of an FTP proxy: a TCP port rule whose tag tells the direction.
 */
final class NamedItem extends IntegerItem
{
	private String tag;

	NamedItem(AccessPanel view, int id, String title, String key, String text, boolean running,
			boolean enabled, boolean autoStart, boolean noLocal, String[] menu, int value, boolean flag,
			String[] hosts, String[] ports, String tag)
	{
		super(view, id, title, key, text, running, enabled, autoStart, noLocal, menu, null, value, flag,
				hosts, ports, true, false);
		this.tag = tag;
	}

	final String getTag()
	{
		return tag;
	}
}
