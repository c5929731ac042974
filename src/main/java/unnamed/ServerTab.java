/*
 * Holds the items and folders of one server tab, filled through the ServerTabMenuView calls, and
 * shows them as an icon folder view in mode 1 or a JTree in mode 2. addItem and addEntry store
 * panels by id in two tables, one group being marked as root, and the other calls update those
 * panels in place. setItemEnabled, setServicesVisible and removeItem end with endUpdate, which
 * queues a RefreshTask. rebuildView empties the item panel and builds the view for the current
 * mode from the stored panels.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public final class ServerTab extends ToolBarPanel implements ServerTabMenuView, ItemListener
{
	/**
	 * Passed to every panel created by addItem and addEntry; addItem also reports each new id
	 * through setCount.
	 */
	ProgressUpdater listener;

	/**
	 * Set by setServicesVisible; passed to getIds when folders are listed, and in matchesFilter it
	 * lets enabled but inactive panels pass.
	 */
	boolean filterEnabled = false;

	private boolean initialized = false;

	/**
	 * Items map Integer ids to SelectablePanel, groups to FolderSelection; setItemOption and
	 * setItemEnabled try the item table first, so an id in both counts as an item.
	 */
	Hashtable itemsById = new Hashtable();
	Hashtable groupsById = new Hashtable();

	/**
	 * The last group added with root set; while null, rebuildView leaves the item panel empty and
	 * hidden.
	 */
	FolderSelection rootGroup;
	private Vector orderedIds = new Vector();

	JPanel itemPanel = new JPanel(new BorderLayout());
	// Swing container implementing scrollbars
	private JScrollPane scrollPane = new JScrollPane(itemPanel);

	GridLayout gridLayout;

	private ClearSelectionListener mouseHandler = new ClearSelectionListener(this, (byte) 0);

	// 1 = icon view, 2 = tree view
	int viewMode;

	/**
	 * Built by rebuildView the first time a root group exists and reused by later rebuilds.
	 */
	ServerTreeModel treeModel;

	JButton pathButton = new JButton();
	JLabel pathLabel;

	JTextField filterField = new JTextField("", 14);
	/**
	 * The icon view from the latest mode 1 rebuild, or null after any other rebuild; applyFilter
	 * does nothing while it is null.
	 */
	IconFolderView currentView = null;
	JPanel filterPanel = new JPanel(new BorderLayout());

	public ServerTab(int id, ProgressUpdater listener, int viewMode)
	{
		super(id);

		pathButton.setMargin(new Insets(0, 0, 0, 0));
		ComponentStyles.setAccessibleNameOf(pathButton, Messages.getString("servertab.path.root"));
		toolBar.setFloatable(false);
		toolBar.setBorderPainted(false);
		toolBar.setMargin(new Insets(0, 0, 0, 0));
		toolBar.add(pathButton);
		toolBar.addSeparator();
		pathLabel = new JLabel("");
		toolBar.add(pathLabel);
		toolBar.setVisible(false);

		// fall back to the icon view for unknown modes
		if (viewMode != 1 && viewMode != 2)
		{
			viewMode = 1;
		}

		this.listener = listener;
		this.viewMode = viewMode;

		// Setup failures are printed and swallowed, so construction still completes.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		itemPanel.setBackground(Color.white);
		itemPanel.addMouseListener(mouseHandler);

		// allow clearing the selection when clicking outside of any element
		addMouseListener(mouseHandler);

		gridLayout = new ScaledGridLayout(0, 3, 10, 0, false);

		addComponentListener(new ComponentResizeListener(this));

		scrollPane.setVerticalScrollBarPolicy(
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178)));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setOpaque(true);
		scrollPane.revalidate();

		// Each insert or removal in the filter field queues a PathSubmitTask.
		filterField.getDocument().addDocumentListener(new FilterDocumentListener(this));
		filterPanel = new JPanel(new BorderLayout());
		filterPanel.add(new JLabel(Messages.getString("servertab.filter")), BorderLayout.WEST);
		filterPanel.add(filterField, BorderLayout.CENTER);
		filterPanel.setVisible(false);
		add(filterPanel, BorderLayout.SOUTH);
	}

	/**
	 * Sets as many grid columns as fit the tab width, using the widest item's maxWidth with a
	 * floor of 100. For example, a 450 wide tab whose widest item is 140 gets 450/140 = 3 columns;
	 * a tab narrower than the widest item gets 0, raised to 1.
	 */
	final void updateColumns()
	{
		Dimension dim = this.getSize();

		scrollPane.setPreferredSize(new Dimension(dim.width-5, dim.height-5));

		// width of widest
		int maxWidth = 100;

		int itemWidth = 0;
		SelectablePanel cpan;

		for(Enumeration e=itemsById.elements(); e.hasMoreElements(); )
		{
			// checked cast
			cpan = (SelectablePanel) e.nextElement();

			itemWidth = cpan.maxWidth;
			if(itemWidth > maxWidth)
				maxWidth = itemWidth;
		}

		// num columns = max columns possible for component
		int columns = dim.width/maxWidth;
		if (0 == columns)
		{
			// not allowed to have zero columns, correct this

			columns = 1;
		}

		gridLayout.setColumns(columns);

		revalidate();
	}

	/**
	 * Only selection events act: selecting any item or group deselects every other item and group,
	 * keeping the selection single across both tables.
	 */
	@Override
	public final void itemStateChanged(ItemEvent ie)
	{
		// either an item panel or a group panel
		SelectablePanel cpan = (SelectablePanel) ie.getSource();
		SelectablePanel ipan;

		if(ie.getStateChange() == ItemEvent.SELECTED)
		{
			for(Enumeration e=itemsById.elements(); e.hasMoreElements(); )
			{
				ipan = (SelectablePanel) e.nextElement();
				if(true == (ipan != cpan))
				{
					ipan.setSelected(false);
				}
			}

			for(Enumeration e=groupsById.elements(); e.hasMoreElements(); )
			{
				ipan = (SelectablePanel) e.nextElement();
				if(true == (ipan != cpan))
				{
					ipan.setSelected(false);
				}
			}
		}
	}

	@Override
	public final void addItem(int id, boolean selected, boolean enabled, String name, Image image, String[] details)
	{
		SelectablePanel ipan;

		ipan = new SelectablePanel(listener, id, image, name, selected, enabled, details);
		ipan.addItemListener(this);

		ipan.addMouseListener(mouseHandler);

		itemsById.put(new Integer(id), ipan);
		orderedIds.add(new Integer(id));
		listener.setCount(id);
	}

	@Override
	public final void addEntry(int id, boolean selected, boolean enabled, boolean root, String name, int[] memberIds, int[] memberTypes, int[] memberCounts, String[] memberNames)
	{
		FolderSelection cpan;

		cpan = new FolderSelection(listener, id, selected, enabled, name, memberIds, memberTypes, memberCounts, memberNames);
		cpan.addItemListener(this);

		cpan.addMouseListener(mouseHandler);

		groupsById.put(new Integer(id), cpan);
		// If several groups are marked root, the last one added wins.
		if(true == root)
		{
			rootGroup = cpan;
		}
	}

	/**
	 * An id found in neither table is ignored.
	 */
	@Override
	public final void setItemOption(int id, String detail, boolean enabled)
	{
		SelectablePanel cpan;
		cpan = (SelectablePanel) itemsById.get(new Integer(id));

		if(true == (cpan != null))
		{
			cpan.setMenuItemEnabled(enabled, detail);
		}
		else
		{
			FolderSelection fsel;
			fsel = (FolderSelection) groupsById.get(new Integer(id));

			if(null != fsel)
			{
				fsel.setMenuItemEnabled(enabled, detail);
			}
		}
	}

	@Override
	public final void setItemOrder(int[] indices)
	{
		// clear first in case component is reused
		orderedIds.removeAllElements();
		for(int i=0; i<indices.length; i++)
		{
			orderedIds.add(new Integer(indices[i]));
		}
	}

	@Override
	public final void clearMenu()
	{
		itemPanel.setVisible(false);
	}

	/**
	 * Queues a RefreshTask on the Swing event thread rather than refreshing inside the call.
	 */
	@Override
	public final void endUpdate()
	{
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	@Override
	public final void setItemLabel(int id, String label)
	{
		SelectablePanel cpan;
		cpan = (SelectablePanel) itemsById.get(new Integer(id));
		// Only the item table is searched, so the id must come from addItem.
		cpan.wrapText(label, cpan.textLabels);
	}

	@Override
	public final void setItemEnabled(int id, boolean enabled)
	{
		SelectablePanel targetItem;
		FolderSelection targetGroup;

		Integer key = new Integer(id);

		targetItem = (SelectablePanel) itemsById.get(key);

		// An item is shown or hidden and every group gets setIdSelected with the same value; any
		// other id is taken to be a group and just shown or hidden.
		if(null != targetItem)
		{
			targetItem.setVisible(enabled);

			FolderSelection fs;
			for(Enumeration e=groupsById.elements(); e.hasMoreElements(); )
			{
				fs = (FolderSelection) e.nextElement();
				fs.setIdSelected(id, enabled);
			}
		}
		else
		{
			targetGroup = (FolderSelection) groupsById.get(key);
			targetGroup.setVisible(enabled);
		}

		// refresh view
		endUpdate();
	}

	@Override
	public final void setItemIcon(int id, Image image)
	{
		SelectablePanel selectPanel;
		selectPanel = (SelectablePanel) itemsById.get(new Integer(id));

		selectPanel.selectedIcon = null;
		selectPanel.normalIcon = DialogUtils.createIcon(image);
		// also setup the small icon
		selectPanel.normalSmallIcon = DialogUtils.createScaledIcon(image, 16);

		// reset the icon in the components
		selectPanel.setStatus(selectPanel.status);
		selectPanel.setSelected(selectPanel.selected);

		selectPanel.repaint();

		// The column count is recomputed from each item's maxWidth only while the item panel is
		// shown.
		if(true == itemPanel.isVisible())
		{
			updateColumns();
		}
	}

	/**
	 * Depth-first search collecting every path from cSel to item cId, since one item can be listed
	 * in several folders. For example, a root listing group 5 and item 7, with group 5 also
	 * listing item 7, yields root/7 and root/5/7.
	 */
	private void collectPaths(int cId, FolderSelection cSel, TreePath cPath, Vector tPaths)
	{
		int[] ids;
		ids = cSel.getIds(true == filterEnabled, false);

		Integer ikey;

		for(int i=0; i<ids.length; i++)
		{
			ikey = new Integer(ids[i]);
			if(ids[i] == cId)
			{
				tPaths.add(cPath.pathByAddingChild(itemsById.get(ikey)));
			}
			else
			{
				FolderSelection fc;
				fc = (FolderSelection) groupsById.get(ikey);

				if(null != fc)
				{
					collectPaths(cId, fc, cPath.pathByAddingChild(fc), tPaths);
				}
			}
		}
	}

	@Override
	public final void setRadioChoice(Integer id, int choice)
	{
		SelectablePanel span;
		span = (SelectablePanel) itemsById.get(id);

		span.setStatus(choice);

		// tree view
		if(viewMode == 2)
		{
			TreePath cpath = new TreePath(rootGroup);
			Vector ipaths = new Vector();

			collectPaths(id.intValue(), rootGroup, cpath, ipaths);

			for(int i=0; i<ipaths.size(); i++)
			{
				cpath = (TreePath) ipaths.get(i);
				treeModel.fireNodesChanged(cpath);
			}
		}
	}

	@Override
	public final void setItemChecked(int id, boolean enabled)
	{
		SelectablePanel spanel;
		spanel = (SelectablePanel) itemsById.get(new Integer(id));

		// update item field
		spanel.waitCursor = enabled;

		// The same flag picks a wait or default cursor and enables or disables the panel's popup
		// menu when it has one.
		spanel.setCursor(spanel.waitCursor ? new Cursor(Cursor.WAIT_CURSOR) : new Cursor(Cursor.DEFAULT_CURSOR));

		if(null != spanel.popupMenu)
		{
			spanel.popupMenu.setEnabled(enabled);
		}
	}

	@Override
	public final void setServicesVisible(boolean visible)
	{
		filterEnabled = visible;

		endUpdate();
	}

	/**
	 * Switches the view mode to 1 or 2 and queues a refresh; any other value leaves the mode
	 * unchanged.
	 */
	@Override
	public final void removeItem(int viewMode)
	{
		if(viewMode != 1 &&
				viewMode != 2)
		{
			return;
		}

		this.viewMode = viewMode;

		endUpdate();
	}

	// applies the filter text to the folder shown in the icon view
	static void applyFilter(ServerTab tab, String filter)
	{
		// Only the icon view filters. When the text differs from the label of the folder on top of
		// the view's history, that label is overwritten and the view is emptied and refilled from
		// the same folder while hidden.
		if(tab.viewMode == 1 && tab.currentView != null && !filter.equals(((FolderSelection) tab.currentView.history.peek()).label))
		{
			FolderSelection folder = (FolderSelection) tab.currentView.history.peek();
			folder.label = filter;

			IconFolderView view = tab.currentView;
			view.setVisible(false);
			view.removeAll();
			view.showFolder((FolderSelection) view.history.peek());
			view.setVisible(true);
		}
	}

	// rebuilds the item panel for the current view mode
	static void rebuildView(ServerTab tab)
	{
		// Every rebuild starts from a hidden, empty item panel with no current view and no filter
		// bar.
		tab.currentView = null;
		tab.filterPanel.setVisible(false);
		tab.itemPanel.setVisible(false);
		tab.itemPanel.removeAll();

		if(tab.rootGroup != null && tab.treeModel == null)
		{
			tab.treeModel = new ServerTreeModel(tab, tab.rootGroup, tab.groupsById, tab.itemsById);
		}

		tab.pathButton.setEnabled(false);

		switch(tab.viewMode)
		{
			case 1:
			{
				// the path toolbar is only shown when the root folder contains sub-folders
				boolean hasSubGroups = false;
				// Sub-folders need more than one group; the root's ids are then scanned for any
				// that is also a group.
				if(tab.rootGroup != null && tab.groupsById != null && tab.groupsById.size() > 1)
				{
					int[] ids = tab.rootGroup.getIds(tab.filterEnabled, false);
					if(ids != null)
					{
						for(int i=0; i<ids.length; i++)
						{
							if(tab.groupsById.get(new Integer(ids[i])) != null)
							{
								hasSubGroups = true;
								break;
							}
						}
					}
				}
				tab.toolBar.setVisible(hasSubGroups);

				if(tab.rootGroup != null)
				{
					IconFolderView view = new IconFolderView(tab, tab.treeModel);
					view.setFocusable(false);
					tab.currentView = view;

					for(SelectablePanel group : (Collection<SelectablePanel>) tab.groupsById.values())
					{
						group.clickListener = view;
					}

					tab.itemPanel.add(view, BorderLayout.CENTER);
					tab.filterPanel.setVisible(true);
					tab.updateColumns();
					tab.itemPanel.setVisible(true);
					// Returns once the icon view is shown; without a root group the panel stays
					// hidden.
					return;
				}
				break;
			}
			case 2:
			{
				tab.toolBar.setVisible(false);

				if(tab.rootGroup != null)
				{
					JTree tree = new JTree(tab.treeModel);
					JPanel treePanel = new JPanel(new BorderLayout());
					treePanel.add(tree, BorderLayout.CENTER);
					tab.itemPanel.add(treePanel, BorderLayout.WEST);
					tab.itemPanel.add(new JLabel(), BorderLayout.CENTER);

					tree.setCellRenderer(new ItemTreeCellRenderer(tab));
					tree.addMouseListener(new TreeMouseHandler(tab, tree));

					OpenSelectedAction selectAction = new OpenSelectedAction(tab, tree);
					ShowItemMenuAction altSelectAction = new ShowItemMenuAction(tab, tree);
					tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "treeSelect");
					tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "treeAltSelect");
					tree.getActionMap().put("treeSelect", selectAction);
					tree.getActionMap().put("treeAltSelect", altSelectAction);

					tab.revalidate();
					tab.itemPanel.setVisible(true);
				}
				break;
			}
			default:
				break;
		}
	}

	// decides whether a panel is shown for the given filter text
	static boolean matchesFilter(ServerTab tab, SelectablePanel panel, String filter)
	{
		// An enabled, active panel passes when its text contains the filter, ignoring case; an
		// enabled inactive one also needs filterEnabled; a disabled one never passes. For example,
		// filter "mail" matches "Mail Server".
		boolean available = panel.enabled;
		boolean standard = panel.active;
		boolean contains = panel.toString().toLowerCase().contains(filter.toString().toLowerCase());

		if(available && standard)
		{
			return contains;
		}

		if(available)
		{
			return tab.filterEnabled && contains;
		}

		return false;
	}

	static boolean isInitialized(ServerTab tab)
	{
		return false;
	}
}
