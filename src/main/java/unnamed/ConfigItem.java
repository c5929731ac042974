package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * One row of the access table. The renderers cache their cell components on the row. What the
 * user changes in a row (check box, port, menu entry) goes to the panel's TransferListener under
 * the row id.
 */
abstract class ConfigItem implements ActionListener
{
	/**
	 * Row height stored by MultiLineCellRenderer; 0 until one is stored.
	 */
	int order = 0;

	/**
	 * Label of the description column with its tool tip, built by AddressCellRenderer.
	 */
	JLabel container;

	/**
	 * Cached cells of the hosts column (component) and of the remote column (secondComponent).
	 */
	Component component;

	Component secondComponent;

	/**
	 * Menu of the row, or null when it has none.
	 */
	JPopupMenu popupMenu;

	/**
	 * Whether the user may change the row. setRuleEnabled sets it.
	 */
	boolean editable = false;

	final AccessPanel view;

	/**
	 * The row id the listener calls carry.
	 */
	final int id;

	/**
	 * True when the rule has no local end, so the local column shows n/a.
	 */
	final boolean noLocal;

	private String title;

	private String key;

	private String text;

	private Boolean state;

	private boolean enabled;

	/**
	 * @param title the group key of the row (AccessPanel removes the row's group by it)
	 * @param key the name of the rule
	 * @param text the description column text
	 * @param running the initial state of the check box
	 * @param enabled false for a disabled rule, which is greyed and shown only in show-all mode
	 * @param autoStart whether the rule starts at login (not shown)
	 * @param noLocal true when the rule has no local end
	 */
	ConfigItem(AccessPanel view, int id, String title, String key, String text, boolean running,
			boolean enabled, boolean autoStart, boolean noLocal)
	{
		this.view = view;
		this.id = id;
		this.title = title;
		this.key = key;
		this.text = text;
		this.state = new Boolean(running);
		this.enabled = enabled;
		this.noLocal = noLocal;
	}

	final String getTitle()
	{
		return title;
	}

	final String getKey()
	{
		return key;
	}

	final String getLabel()
	{
		return text;
	}

	final Boolean getState()
	{
		return state;
	}

	/**
	 * Sets the check box of the row and repaints the panel.
	 */
	final void setState(Boolean value)
	{
		state = value;
		view.repaint();
	}

	boolean isHidden()
	{
		return !enabled;
	}

	final boolean isSelectable()
	{
		return editable;
	}

	/**
	 * Rows that are not visible are left out unless the panel shows all rows.
	 */
	final boolean isVisible()
	{
		return enabled;
	}

	/**
	 * Value of the local column.
	 */
	Object getLocalValue()
	{
		return AccessPanel.naValue;
	}

	/**
	 * Value of the hosts column.
	 */
	public String[] getAliases()
	{
		return AccessPanel.emptyValue;
	}

	/**
	 * Value of the remote column.
	 */
	public String[] getHints()
	{
		return AccessPanel.emptyValue;
	}

	/**
	 * Builds the row menu from the given entries; null or an empty list leaves the row without one.
	 */
	final void createMenu(String[] entries)
	{
		if (entries == null || entries.length == 0)
		{
			return;
		}
		popupMenu = new JPopupMenu();
		for (int i = 0; i < entries.length; i++)
		{
			JMenuItem item = new JMenuItem(entries[i]);
			item.addActionListener(this);
			popupMenu.add(item);
		}
	}

	/**
	 * Enables or disables the first menu entry with the given text.
	 */
	final void setMenuItemEnabled(boolean enable, String itemName)
	{
		if (popupMenu == null)
		{
			return;
		}
		MenuElement[] elements = popupMenu.getSubElements();
		for (int i = 0; i < elements.length; i++)
		{
			JMenuItem item = (JMenuItem) elements[i].getComponent();
			if (item.getText().equals(itemName))
			{
				item.setEnabled(enable);
				return;
			}
		}
	}

	/**
	 * A chosen menu entry is passed on by its text.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		view.access.selectMenuItem(id, ((JMenuItem) e.getSource()).getText());
	}

	/**
	 * The protocol text of the tool tips: TCP, UDP or TCP/UDP.
	 */
	static String protocolText(boolean tcp, boolean udp)
	{
		if (tcp)
		{
			return udp ? AccessPanel.columnNames[4] : AccessPanel.columnNames[3];
		}
		return udp ? AccessPanel.columnNames[12] : AccessPanel.columnNames[1];
	}
}
