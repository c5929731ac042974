package unnamed;

/**
 * Row of an ICMP rule: hosts, the ICMP types (shown in the tool tip) and the direction.
 */
final class ListItem extends ConfigItem
{
	private String[] hosts;

	private String[] choices;

	private String selected;

	ListItem(AccessPanel view, int id, String title, String key, String text, boolean running,
			boolean enabled, boolean autoStart, boolean noLocal, String[] hosts, String[] choices,
			String selected)
	{
		super(view, id, title, key, text, running, enabled, autoStart, noLocal);
		this.hosts = hosts;
		this.choices = choices;
		this.selected = selected;
	}

	final String[] getChoices()
	{
		return choices;
	}

	/**
	 * The direction: "in", "out" or any other value for both.
	 */
	final String getSelected()
	{
		return selected;
	}

	public final String[] getAliases()
	{
		return hosts;
	}

	public final String[] getHints()
	{
		return AccessPanel.naValue;
	}
}
