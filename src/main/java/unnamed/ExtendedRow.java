/*
 * ConfigItem variant that also carries two string arrays, aliases and hints. The constructor
 * stores the given references unchanged and the getters return those same arrays, so callers share
 * them.
 */
package unnamed;

final class ExtendedRow extends ConfigItem
{
	private String[] aliases;

	private String[] hints;

	public ExtendedRow(AccessPanel aView,
			int iconType,
			String iconPurpose,
			String newDisplayed,
			String newComponent,
			boolean newEditable,
			boolean newVerify,
			boolean newSelectable,
			boolean newHidden,
			String[] newAliases,
			String[] newHints)
	{
		super(aView, iconType, iconPurpose, newDisplayed, newComponent, newEditable, newVerify, newSelectable, newHidden);

		aliases = newAliases;
		hints = newHints;
	}

	public final String[] getAliases()
	{
		return aliases;
	}

	public final String[] getHints()
	{
		return hints;
	}
}
