package unnamed;

/**
 * Class model for grouped items. The naming semantic is used for grouping the
 * items.
 * 
 *
 */
final class GroupRow  extends ConfigItem {

	/**
	 * Number of items in this group. AccessPanel removes the header row when the count drops to
	 * zero.
	 */
	int count = 0;

	/**
	 * Creates a new grouping row for a group with the specified value
	 * 
	 * @param p
	 *            the owning AccessPanel
	 * @param value
	 *            the name of the set
	 */
	public GroupRow(final AccessPanel p, final String value) {
		super(p, 0, "", "", value, false, true, false, false);
	}

	/**
	 * Always returns hidden.
	 * 
	 * @return true
	 */
	@Override
	public final boolean isHidden() {
		// Because this is always true, the renderers draw group rows disabled.
		return true;
	}

}
