package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Class to encapsulate a tabular-view of access rules.
 * 
 */
public final class AccessPanel extends IndexedPanel implements RuleListener {

	/**
	 * Maps a row id, the index argument of the add methods, to its item.
	 */
	private Hashtable rowsByIndex = new Hashtable();

	/**
	 * Maps a group key (base name plus rule number) to its header row.
	 */
	private Hashtable groupsByName = new Hashtable();

	/**
	 * The transfer listener given at construction.
	 */
	protected TransferListener access;

	private JTable table;

	private JScrollPane scrollPane;

	/** The model holding the rows */
	private ConfigTableModel rowList;

	/** The table model shown by the table */
	protected SwitchableTableModel tableModel;

	private MultiLineCellRenderer stringRenderer;

	/**
	 * Package-visible. setShowAll changes it and redraws every row.
	 */
	boolean showAll = false;

	/**
	 * Localized texts used by the panel.
	 */
	static final String columnNames[] = {
			Messages.getString("accesspanel.agserver"),
			Messages.getString("accesspanel.na"),
			Messages.getString("accesspanel.tag"),
			Messages.getString("accesspanel.tcp"),
			Messages.getString("accesspanel.tcpudp"),
			Messages.getString("accesspanel.tip.ftp"),
			Messages.getString("accesspanel.tip.ripaccess"),
			Messages.getString("accesspanel.tip.protocol"),
			Messages.getString("accesspanel.tip.ipaccess"),
			Messages.getString("accesspanel.tip.web"),
			Messages.getString("accesspanel.tip.icmp"),
			Messages.getString("accesspanel.types"),
			Messages.getString("accesspanel.udp"),
			Messages.getString("accesspanel.active"),
			Messages.getString("accesspanel.desc"),
			Messages.getString("accesspanel.local"),
			Messages.getString("accesspanel.direction"),
			Messages.getString("accesspanel.hosts"),
			Messages.getString("accesspanel.remote")

	};

	/**
	 * The column titles.
	 */
	static final String rowFieldNames[] = { columnNames[13], columnNames[14],
			columnNames[15], columnNames[16], columnNames[17], columnNames[18]

	};

	/* The declarations in the respective columns */
	static final Class columnClasses[] = { Boolean.class, Object.class,
			String.class, ImageIcon.class, String[].class, String[].class };

	/**
	 * One-element cell values taken from the localized texts. Index 1 is the text that
	 * StringCellRenderer never paints blue.
	 */
	static final String[] naValue = { columnNames[1] };

	static final String[] emptyValue = { "" };

	static final String[] agServerValue = { columnNames[0] };

	/**
	 * Creates a new AccessPanel with its table and cell renderers.
	 * 
	 * @param t
	 *            the value passed to the superclass
	 * @param trlistener
	 *            the transfer listener
	 */
	public AccessPanel(final int t, final TransferListener trlistener) {
		super(t);

		this.access = trlistener;

		this.setLayout(new BorderLayout());

		// Load images for direction column symbol

		ImageIcon outIcon = loadIcon("/ic_chevron_left_black_18dp.png");
		ImageIcon inIcon = loadIcon("/ic_chevron_right_black_18dp.png");
		ImageIcon bidirectionalIcon = loadIcon("/bidirectional.png");

		// Icons that failed to load are null here, which gives labels without an image.
		DirectionIconRenderer directionRenderer = new DirectionIconRenderer(
				this, outIcon, inIcon, bidirectionalIcon);

		rowList = new ConfigTableModel(this);

		tableModel = new SwitchableTableModel(this, rowList);

		// The table must exist before sizeColumn and the renderers below, which read its column
		// model and default renderers.
		table = new JTable(this.tableModel);

		// disable single cell selects
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);

		// If the method is missing or the call fails, the table keeps its default and does not
		// stretch to the viewport height.
		try {
			// setFillsViewportHeight is looked up by reflection, as it may be
			// missing on older runtimes
			Class tableClass = table.getClass();
			Method setter = tableClass.getMethod(
					"setFillsViewportHeight", new Class[] { boolean.class });
			setter.invoke(table, new Object[] { new Boolean(true) });
		} catch (Throwable t1) {
			// Ignore all exceptions or errors here.
		}

		// Column 1 gets the most room beyond its header width. The indices assume the six columns
		// described by columnClasses.
		sizeColumn(table, 0, 10);
		sizeColumn(table, 1, 200);
		sizeColumn(table, 2, 110);
		sizeColumn(table, 3, 10);
		sizeColumn(table, 4, 100);
		sizeColumn(table, 5, 10);

		// Order matters below. StringCellRenderer is built before Object.class is replaced: the
		// table has no String entry of its own and resolves String to the Object renderer. Each
		// renderer captures the table's default for its class when it is constructed, before its
		// own registration replaces that default. Built after registration, a renderer would
		// delegate to itself.
		this.stringRenderer = new MultiLineCellRenderer(this, Color.white,
				Color.black);

		/*
		 * Register multi-line cell renderer for String-lists
		 */
		table.setDefaultRenderer(String[].class, stringRenderer);

		/*
		 * Register string cell renderer for Strings
		 */
		table.setDefaultRenderer(String.class, new StringCellRenderer(this,
				table));
		/*
		 * Register label cell renderer for the rule labels.
		 */
		table.setDefaultRenderer(Object.class, new AddressCellRenderer(this));
		/*
		 * Register default checkbo renderer for Boolean values.
		 */
		table.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer(this,
				table, Boolean.class));
		/*
		 * Register directional image renderer
		 */
		table.setDefaultRenderer(ImageIcon.class, directionRenderer);

		table.addMouseListener(new TablePopupListener(this));

		scrollPane = new JScrollPane(table);

		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Returns null when loading fails, after printing a message.
	 */
	private ImageIcon loadIcon(String iconPath) {
		ImageIcon icon = null;

		try {
			Image image = ImageLoader.load(this, iconPath);
			icon = new ImageIcon(image);

		} catch (Exception e) {
			System.out.println("exception when reading icon gif");
		}
		return icon;
	}

	/**
	 * Sizes the column of a TableColumn
	 * 
	 * @param tb
	 *            a table
	 * @param i
	 *            the column index
	 * @param offset
	 *            the offset for the preferred width
	 */
	private static void sizeColumn(final JTable tb, final int i,
			final int offset) {
		TableCellRenderer renderer = tb.getTableHeader().getDefaultRenderer();

		TableColumn column = tb.getColumnModel().getColumn(i);

		Object value = column.getHeaderValue();

		int size;

		// Minimum width is the header's rendered width, and the preferred width adds offset. If
		// the header renderer throws, the width is estimated at 8 pixels per character: a
		// 12-character header gives 96, with a preferred width of 96 + offset. A header that is
		// not a String gets 100.
		try {
			Component comp = renderer.getTableCellRendererComponent(null, value,
					false, false, 0, 0);
			size = comp.getPreferredSize().width;

		} catch (Exception e) {
			if (value instanceof String) {
				size = 8 * ((String) value).length();
			} else {
				size = 100;
			}
		}
		column.setMinWidth(size);
		column.setPreferredWidth(size + offset);

	}

	/* Abstract method implemenation overrides */

	/**
	 * Shows or hides the internal scrollpane.
	 * 
	 * @param v
	 *            the visiblity
	 */
	@Override
	public final void setTableVisible(final boolean v) {
		if (v) {
			scrollPane.setVisible(true);
		} else {
			scrollPane.setVisible(false);
		}
	}

	/**
	 * Adds a rule with an integer item to the panel.
	 * 
	 * @param index
	 *            the identifier of the row
	 * @param ruleNumber
	 *            the number of the rule (appended to the base name)
	 * @param baseName
	 *            the basename of the rule
	 * @param eIsEnabled
	 *            whether the rule is switchable
	 * @param eIsHidden
	 *            whether the row is visible
	 * @param eIsSelectable
	 *            whether the row is selectable
	 * @param advancedRule
	 *            the flag that signifies if this row belongs to an advanced
	 *            ruleset
	 * @param check
	 *            a checkbox label describing the boolean column
	 * @param hint
	 *            the axis-style tooltip hint
	 * @param fText
	 *            the text prefix describing the integer
	 * @param number
	 *            the value of the numeric
	 * @param aState
	 *            the state of the checkbox
	 * @param item
	 *            the choices of enumerations
	 * @param key
	 *            the technical keys of the respective enumerations
	 * @param v
	 *            the value of the selection of the list
	 * @param hidden
	 *            a list if certain items of the ruleset are hidden
	 * @param iEnabled
	 *            a list if certain items of the ruleset are disabled
	 */
	@Override
	public final void addDetailedRule(final int index, final int ruleNumber,
			String baseName, final boolean eIsEnabled, final boolean eIsHidden,
			final boolean eIsSelectable, final boolean advancedRule,
			final String check, final String hint, final String fText,
			final int number, final boolean aState, final String[] item,
			final String[] key, final boolean hidden, final boolean iEnabled,
			final String[] v) {
		String s = Integer.toString(ruleNumber);
		// The group key joins the base name and the rule number, so "rule" and 3 give "rule3". The
		// group header shows only the base name.
		String name = baseName + s;

		IntegerItem i = new IntegerItem(this, index, name, check, hint,
				eIsEnabled, eIsHidden, eIsSelectable, advancedRule, v, fText,
				number, aState, item, key, hidden, iEnabled);

		addRow(i, index, name, baseName);

	}

	/**
	 * Adds a rule with a named item to the panel.
	 * 
	 * @param index
	 *            the identifier of the row
	 * @param ruleNumber
	 *            the number of the rule (appended to the base name)
	 * @param baseName
	 *            the basename of the rule
	 * @param eIsEnabled
	 *            whether the rule is switchable
	 * @param eIsHidden
	 *            whether the row is visible
	 * @param eIsSelectable
	 *            whether the row is selectable
	 * @param advancedRule
	 *            the flag that signifies if this row belongs to an advanced
	 *            ruleset
	 * @param label
	 *            the visible label
	 * @param hint
	 *            the tooltip hint
	 * @param v
	 *            the numeric value of the item
	 * @param enabled
	 *            the flag of the item
	 * @param s
	 *            the values of the item
	 * @param r
	 *            the aliases of the values above
	 * @param key
	 *            the key of the item
	 * @param values
	 *            the further values of the item
	 */
	@Override
	public final void addNumberedRule(final int index, final int ruleNumber,
			String baseName, final boolean eIsEnabled, final boolean eIsHidden,
			final boolean eIsSelectable, final boolean advancedRule,
			final String label, final String hint, final int v,
			final boolean enabled, final String[] s, final String[] r,
			final String key, final String[] values) {

		String ruleNumberString = Integer.toString(ruleNumber);

		String name = baseName + ruleNumberString;

		NamedItem namedItem = new NamedItem(this, index, name, label, hint,
				eIsEnabled, eIsHidden, eIsSelectable, advancedRule, values, v,
				enabled, s, r, key);

		addRow(namedItem, index, name, baseName);

	}

	@Override
	public final void addRule(final int index, final int ruleNumber,
			String baseName, final boolean eIsEnabled, final boolean eIsHidden,
			final boolean eIsSelectable, final boolean advancedRule,
			final String label, final String hint, final String[] value,
			final String[] format) {
		String s = Integer.toString(ruleNumber);

		String name = baseName + s;

		ExtendedRow row = new ExtendedRow(this, index, name, label, hint,
				eIsEnabled, eIsHidden, eIsSelectable, advancedRule, value,
				format);

		addRow(row, index, name, baseName);
	}

	@Override
	public final void addFlaggedRule(final int index, final int ruleNumber,
			String baseName, final boolean eIsEnabled, final boolean eIsHidden,
			final boolean eIsSelectable, final boolean advancedRule,
			final String check, final String hint, final String[] item,
			final String[] key, final boolean aState, final boolean hidden) {

		String s = Integer.toString(ruleNumber);
		String name = baseName + s;

		ArrayItem array = new ArrayItem(this, index, name, check, hint,
				eIsEnabled, eIsHidden, eIsSelectable, advancedRule, item, key, aState,
				hidden);

		addRow(array, index, name, baseName);
	}

	@Override
	public final void addLabeledRule(final int index, final int ruleNumber,
			String baseName, final boolean eIsEnabled, final boolean eIsHidden,
			final boolean eIsSelectable, final boolean advancedRule,
			final String label, final String hint, final String[] choices,
			final String[] keys, final String selected) {

		String ruleNumberString = Integer.toString(ruleNumber);
		String name = baseName + ruleNumberString;

		ListItem listItem = new ListItem(this, index, name, label, hint,
				eIsEnabled, eIsHidden, eIsSelectable, advancedRule, choices, keys,
				selected);
		addRow(listItem, index, name, baseName);
	}

	private void addRow(ConfigItem item, int index, String name, String baseName) {
		// A second add with an existing index replaces the entry in this map.
		rowsByIndex.put(new Integer(index), item);
		// The first item of a key adds its GroupRow to the model just before itself. Later items
		// with that key are appended at the end and count is raised.
		GroupRow g = (GroupRow) groupsByName.get(name);
		if (g == null) {
			g = new GroupRow(this, baseName);
			groupsByName.put(name, g);
			rowList.addItem(g);
		}

		rowList.addItem(item);
		g.count++;
	}

	@Override
	public final void setRuleName(final int id, final String v, final boolean b) {
		// Unknown ids are ignored.
		ConfigItem item = (ConfigItem) rowsByIndex.get(new Integer(id));
		if (item != null) {
			item.setMenuItemEnabled(b, v);
		}
	}

	/**
	 * Removes a row corresponding to a specific id. Does nothing on non
	 * existing ids.
	 * 
	 * @param id
	 *            the identifier of the row
	 */
	@Override
	public final void removeRule(final int id) {
		// Fetch the rule at id
		ConfigItem item = (ConfigItem) rowsByIndex.remove(new Integer(id));
		if (item != null) {
			// The id represents a valid element
			rowList.removeItem(item);
			// The group is found by the item's title, which must equal the key used in addRow. The
			// header row is removed together with the group's last item.
			GroupRow g = (GroupRow) groupsByName.get(item.getTitle());
			g.count--;
			if (0 >= g.count) {
				rowList.removeItem(g);
				groupsByName.remove(item.getTitle());
			}

		}
	}

	/**
	 * Sets the editable flag of a rule. Does notghing on non-existing ids.
	 * 
	 * @param id
	 *            the identifier of the row
	 * @param v
	 *            the new editable flag of the row
	 */
	@Override
	public final void setRuleEnabled(final int id, final boolean v) {
		ConfigItem item = (ConfigItem) rowsByIndex.get(new Integer(id));

		if (item != null) {
			item.editable = v;
		}
	}

	/**
	 * Sets the value of an integer coumn. Existing rows are updated with the
	 * specified value.
	 * 
	 * @param id
	 *            the identifier of the row
	 * @param v
	 *            the value
	 * @param enabled
	 *            the whether the field should have default colors
	 */
	@Override
	public final void setRuleValue(final int id, final String v,
			final boolean enabled) {
		ConfigItem item = (ConfigItem) this.rowsByIndex.get(new Integer(id));

		// Only IntegerItem rows change. An unknown id or another row type is ignored, and so is
		// text that is not a decimal integer, such as "12a". "42" becomes 42.
		try {
			if (item instanceof IntegerItem) {
				IntegerItem numberItem = (IntegerItem) item;
				Integer i = new Integer(v);
				numberItem.setValue(i);
				numberItem.setFlag(enabled);

				// Only this row is redrawn, and only if the model still holds it.
				int rowNum = rowList.indexOf(item);
				if (rowNum >= 0) {
					rowList.fireTableRowsUpdated(rowNum, rowNum);
				}

			}

		} catch (NumberFormatException e) {
			// Ignored when the value is not a number
		}

	}

	/**
	 * Sets the text of an integer coumn. Existing rows are updated with the
	 * specified text.
	 * 
	 * @param id
	 *            the identifier of the row
	 * @param v
	 *            the text
	 */
	@Override
	public final void setRuleText(final int id, final String v) {
		ConfigItem item = (ConfigItem) this.rowsByIndex.get(new Integer(id));

		try {
			// Only IntegerItem rows change; unknown ids and other row types are ignored.
			if (item instanceof IntegerItem) {
				IntegerItem numberItem = (IntegerItem) item;
				numberItem.setPrefix(v);

				int rowNum = rowList.indexOf(item);

				if (rowNum >= 0) {
					rowList.fireTableRowsUpdated(rowNum, rowNum);
				}

			}

		} catch (NumberFormatException e) {
		}

	}

	/**
	 * Sets the state of a checkbox.
	 * 
	 * @param id
	 *            the identifier of the row
	 * @param st
	 *            the state to set
	 */
	@Override
	public final void setRuleFlag(final int id, final boolean st) {
		ConfigItem item = (ConfigItem) rowsByIndex.get(new Integer(id));

		if (item != null) {
			item.setState(new Boolean(st));
		}

	}

	/**
	 * Sets the show-all flag and refreshes the table.
	 * 
	 * @param e
	 *            the new show-all flag
	 */
	@Override
	public final void setShowAll(final boolean e) {
		this.showAll = e;
		// Every row is re-read, since the flag may affect any of them.
		rowList.fireTableDataChanged();
	}

	/**
	 * Sets the global editable state of all fields in this panel.
	 * 
	 * @param ro
	 *            whether to make the panel readonly
	 */
	@Override
	public final void setReadOnly(final boolean ro) {
		rowList.fireTableDataChanged();
	}

}
