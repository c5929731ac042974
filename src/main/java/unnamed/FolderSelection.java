package unnamed;

import java.awt.Image;

/**
 * Group panel of a server tab. Its children are the ids of its members, items and groups alike.
 * A hidden member is listed only on request; a read-only member keeps the hidden flag it was
 * created with.
 */
final class FolderSelection extends SelectablePanel
{
	private static final Image FOLDER_ICON = Platform.getImage("/ic_folder_open_black_32_custom.png");

	/**
	 * The filter text last applied to this group in the icon view. It is shown again in the filter
	 * field when the group is opened.
	 */
	String label = "";

	private int[] ids;

	private boolean[] hidden;

	private boolean[] readOnly;

	FolderSelection(ProgressUpdater handler)
	{
		this(handler, 0, true, true, "", new int[0], new int[0], new int[0], null);
	}

	FolderSelection(ProgressUpdater handler, int id, boolean visible, boolean available, String name,
			int[] members, int[] readOnlyMembers, int[] hiddenMembers, String[] options)
	{
		super(handler, id, FOLDER_ICON, name, visible, available, options);

		ids = members;
		hidden = new boolean[members.length];
		readOnly = new boolean[members.length];
		for (int i = 0; i < members.length; i++)
		{
			hidden[i] = contains(hiddenMembers, members[i]);
			readOnly[i] = contains(readOnlyMembers, members[i]);
		}
	}

	private static boolean contains(int[] list, int id)
	{
		for (int i = 0; list != null && i < list.length; i++)
		{
			if (list[i] == id)
				return true;
		}
		return false;
	}

	/**
	 * Member ids in configuration order. Hidden members are left out unless showHidden or showAll
	 * is set.
	 */
	final int[] getIds(boolean showHidden, boolean showAll)
	{
		int count = 0;
		int[] result = new int[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			if (!hidden[i] || showHidden || showAll)
				result[count++] = ids[i];
		}
		int[] shown = new int[count];
		System.arraycopy(result, 0, shown, 0, count);
		return shown;
	}

	/**
	 * Marks member id as shown or hidden. Read-only members and ids that are not members are left
	 * unchanged.
	 */
	final void setIdSelected(int id, boolean shown)
	{
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] == id && !readOnly[i])
				hidden[i] = !shown;
		}
	}
}
