/*
 * Builds and runs the client's main window: a frame holding a tab pane of server, access and print
 * panels, a File and Help menu bar, and a status tool bar used while connecting. A controller
 * passed to the constructor drives it through the ClientEventListener methods: it places the
 * window, toggles menu items, adds and removes tabs and stores many flags and texts. Panels are
 * keyed by integer id in one table and server tab popups in another, so id-based calls work
 * whatever the tab order. Menu visibility flags are read only by buildMenuBar, so the set*Hidden
 * calls must come before it. Static accessors at the end hand internal state to actions, listeners
 * and the preferences dialog.
 */
package se.selrelix.client.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import se.selrelix.client.MainWinControlInterface;

import unnamed.Platform;
import unnamed.Messages;
import unnamed.ClientEventListener;
import unnamed.TransferListener;
import unnamed.ProgressUpdater;
import unnamed.ServerTabMenuView;
import unnamed.RuleListener;
import unnamed.PrintControl;
import unnamed.PrintView;
import unnamed.TrayController;
import unnamed.ComponentStyles;
import unnamed.ResumeAction;
import unnamed.SuspendAction;
import unnamed.TabChangeListener;
import unnamed.PopupMouseListener;
import unnamed.PopupMenuAction;
import unnamed.EnterKeyListener2;
import unnamed.SetStateListener;
import unnamed.HideDialogListener;
import unnamed.ActionCommandListener;
import unnamed.AboutAction;
import unnamed.ChangePasswordAction;
import unnamed.CloseAction;
import unnamed.ExitAction;
import unnamed.ContentsAction;
import unnamed.NamedActionListener;
import unnamed.OpenAction;
import unnamed.PreferencesAction;
import unnamed.AccessPanel;
import unnamed.ServerTab;
import unnamed.PrintPanel;
import unnamed.IndexedPanel;
import unnamed.TabbedPaneHolder;
import unnamed.TabHeaderComponent;

/**
 * Closing the window is reported to the controller instead of closing the frame, and most setters
 * only record a value that is later read back through the static accessors.
 */
public class ClientDialog extends JFrame implements ClientEventListener
{
	/**
	 * Filled once when the class loads and shared by every instance; getLookAndFeels returns this
	 * same array, so a caller that writes into it changes it for everyone.
	 */
	private static final LookAndFeelInfo[] lookAndFeels;
	static 
	{
		LookAndFeelInfo[] lookAndFeels2 = UIManager.getInstalledLookAndFeels();
		ArrayList<LookAndFeelInfo> lookAndFeelsList = new ArrayList<LookAndFeelInfo>();
		for (LookAndFeelInfo info : lookAndFeels2)
		{
			// Only the system look and feel and those whose class name contains "nimbus" or
			// "dramelia" are kept; the array is empty if none match.
			if (UIManager.getSystemLookAndFeelClassName().equals(info.getClassName()) || 
			   -1 < info.getClassName().toLowerCase().indexOf("nimbus") ||  // use Nimbus L&F if available
			   -1 < info.getClassName().toLowerCase().indexOf("dramelia"))  
			{
				lookAndFeelsList.add(info);
			}
		}
		
		// Sizing the target array to the list lets toArray fill it in place rather than allocate
		// another one.
		LookAndFeelInfo[] simpleLookAndFeels = new LookAndFeelInfo[lookAndFeelsList.size()];
		simpleLookAndFeels = lookAndFeelsList.toArray(simpleLookAndFeels);
		
		lookAndFeels = simpleLookAndFeels;
	}
	
	private MainWinControlInterface mainWindow;
	/**
	 * Always the same object as this; getFrame returns it so helpers get the dialog typed as a
	 * plain JFrame.
	 */
	private ClientDialog self;

	private AccessPanel accessTab;
	private PrintPanel  printTab;
	
	/**
	 * Maps Integer id to IndexedPanel for server, access and print panels alike;
	 * updatePrintTabTitle, selectTabById, setTabTitle and removeTab all resolve ids through it,
	 * and getTabPanels hands out this live table.
	 */
	private Hashtable tabsById = new Hashtable(); 
	/**
	 * Maps Integer id to a server tab's JPopupMenu, and holds an entry only when that tab was
	 * given at least one menu item.
	 */
	private Hashtable popupMenus = new Hashtable();

	///////////////////////////////////Menus//
	private JMenu fileMenu; 

	private JMenu recentMenu = new JMenu();
	private JMenuItem preferencesItem = new JMenuItem();
	private JMenuItem quitItem = new JMenuItem();

	private JMenu helpMenu;
	private JMenuItem aboutItem = new JMenuItem();

	private JMenuItem openItem = new JMenuItem();
	private JMenuItem reconnectItem = new JMenuItem();
	private JMenuItem saveItem = new JMenuItem();
	private JMenuItem favoriteItem = new JMenuItem();
	private JMenuItem closeItem = new JMenuItem();

	/**
	 * Fields initialise in declaration order, so these actions are built before tabs, toolBar and
	 * tabTitleUpdater exist; any use of those fields has to wait until after construction.
	 */
	private Action openAction = new OpenAction(this);
	private Action quitAction = new ExitAction(this);
	private Action closeAction = new CloseAction(this);
	private Action logoutAction = new ResumeAction(this);
	private Action reconnectAction = new SuspendAction(this);
	private Action favoriteAction = new ChangePasswordAction(this);
	private Action preferencesAction = new PreferencesAction(this);
	private Action aboutAction = new AboutAction(this);
	private Action contentsAction = new ContentsAction(this);
	private JMenuItem contentsItem = new JMenuItem();

	private JTabbedPane tabs = new JTabbedPane();
	
	private JToolBar toolBar = new JToolBar();

	/**
	 * Its tabbedPane field is the pane that the TabHeaderComponent calls use when they set titles
	 * and icons.
	 */
	private TabbedPaneHolder tabTitleUpdater;
	
	/**
	 * Starts empty so setRecentItemsEnabled does nothing harmful before setRecentServers has
	 * filled the menu.
	 */
	private JMenuItem[] recentItems = new JMenuItem[0];

	/**
	 * -1 means no tab recorded; only setCurrentTab and getCurrentTab touch it.
	 */
	private int selectedTab = -1;

	private TrayController listener;
	/**
	 * All true by default, so every item appears unless a set*Hidden call clears its flag before
	 * buildMenuBar runs.
	 */
	private boolean showContents = true, 
					showAbout = true, 
					showOpen = true, 
					showSave = true, 
					showReconnect = true,
					showFavorite = true, 
					showClose = true, 
					showRecent = true, 
					showPreferences = true, 
					showExit = true;
	private int serverIndex;
	private boolean linkUp = true;
	private boolean debugEnabled = true;
	private boolean messageShown = true;
	private boolean logsVisible = true;
	private String linkInfo = null;
	private String messageText = null;
	private String warningText = null;
	private boolean online;
	private boolean accessTabVisible;
	private boolean secured, ready, paused, dirty, advancedOption;
	private boolean alternateOption;
	private int opacity;
	private boolean hidden = false;
	private boolean disabled = false;
	/**
	 * setMode stores the index of the matching entry, and getSoundNames returns this array itself.
	 */
	private String[] modes = { "local", "off", "remote"};
	private int modeIndex;
	private int retryCount;
	private ConnectingLabel connectingLabel;
	/**
	 * Static and created on first use, so one help broker is shared by every dialog in the
	 * process.
	 */
	private static Object helpBroker;

	
	public ClientDialog(MainWinControlInterface mainWindow)
	{
		// Enabling window events makes processWindowEvent receive them even though no
		// WindowListener is added.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.mainWindow = mainWindow;
		self = this;		
		// Created before the try block, so the tab title helpers exist even if the rest of the
		// setup throws.
		tabTitleUpdater = new TabbedPaneHolder(tabs);

	    // Any failure is only printed, which leaves a frame that may be partly built.
	    try 
	    {
			getContentPane().setLayout(new BorderLayout());
			setTitle(Platform.localizeDefault());
			initMenuItems();
	
			aboutItem.setAction(aboutAction);
			ComponentStyles.setAccessibleNameOf(aboutItem, Messages.getString("main.helpmenu.about.accessible"));
			contentsItem.setAction(contentsAction);
			ComponentStyles.setAccessibleNameOf(contentsItem, Messages.getString("main.helpmenu.contents.accessible"));
	
			toolBar.setVisible(false);
			toolBar.setFloatable(false);
			toolBar.setBorderPainted(false);
	
			getContentPane().add(tabs, BorderLayout.CENTER);
			getContentPane().add(toolBar, BorderLayout.PAGE_END);
	
			tabs.addChangeListener(new TabChangeListener(this));
			tabs.addMouseListener(new PopupMouseListener(this));
			Action popupMenuAction = new PopupMenuAction(this);
			// Ctrl+Enter on the focused tab pane runs the same popup action a mouse trigger would,
			// giving keyboard users the tab menu.
			tabs.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "tabTitleAltSelect");
			tabs.getActionMap().put("tabTitleAltSelect", popupMenuAction);
			addKeyListener(new EnterKeyListener2(this));	
			
			// Sizes the frame to its contents before placeWindow later sets the stored size.
			pack();
		} catch (Exception x) { 
			x.printStackTrace();
	   }
	}
	

	private void initMenuItems() 
	{
		recentMenu.setMnemonic('E');
		recentMenu.setText(Messages.getString("main.filemenu.recentservers"));

		openItem.setAction(openAction);
		ComponentStyles.setAccessibleNameOf(openItem, Messages.getString("main.filemenu.open.accessible"));

		
		quitItem.setAction(quitAction);

		closeItem.setAction(closeAction);
		
		// The save, reconnect and favorite items start disabled; enableMenuItems turns on save and
		// reconnect but leaves favorite to setFavoriteEnabled.
		saveItem.setAction(logoutAction);
		saveItem.setEnabled(false);

		reconnectItem.setAction(reconnectAction);
		reconnectItem.setEnabled(false);
		
		favoriteItem.setAction(favoriteAction);
		favoriteItem.setEnabled(false);
		
		preferencesItem.setAction(preferencesAction);
		ComponentStyles.setAccessibleNameOf(preferencesItem, Messages.getString("main.filemenu.preferences.accessible"));
		
		
		// The Mac menu class is loaded by name and only when the mrj.version property is set, so
		// other platforms never resolve it; any failure is printed and the standard menus stay as
		// they are.
		if (System.getProperty("mrj.version") != null) 
		{
			try 
			{
				Class mc;
				mc = Class.forName("se.selrelix.client.ui.MacMenu");
				Class[] argTypes = { ClientDialog.class };
				Constructor constructor;
				constructor = mc.getConstructor(argTypes);
				Object[] args = { this };
				constructor.newInstance(args);
		    } catch (Exception ex) { System.err.println(ex); }
		}
	}
	

	/**
	 * Reports the current position and size through setWindowSize, while a closing window reports
	 * them through setWindowBounds.
	 */
	public final void storeBounds() 
	{
		Dimension dim = this.getSize();
		Point location = this.getLocation();
		mainWindow.setWindowSize(location.x, location.y, dim.width, dim.height);
	}


	@Override
	protected void processWindowEvent(WindowEvent e) 
	{
		int id = e.getID();
		
		if (id == WindowEvent.WINDOW_CLOSING) 
		{
			Dimension dim = this.getSize();
			Point location = this.getLocation();
			mainWindow.setWindowBounds(location.x, location.y, dim.width, dim.height);
			// Returning before super means the frame's default close operation never runs; the
			// window stays open until the controller acts, for example through disposeWindow.
			return;
		}	
		else if (id == WindowEvent.WINDOW_ACTIVATED) 
		{
			// Activation is passed to the controller first and then still handled normally below.
			mainWindow.showMainWindow();
		}
		
		super.processWindowEvent(e);
	}

	
	/**
	 * Only the first screen device's bounds are used for clamping and centering.
	 */
	@Override
	public final void placeWindow(int x0, int y0, int xMax, int yMax, boolean alwaysOnTop, boolean invisible) 
	{
		GraphicsEnvironment env;
		env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = env.getScreenDevices();
		Rectangle systemRect = devices[0].getDefaultConfiguration().getBounds();
		Dimension screenSize = new Dimension(systemRect.width, systemRect.height);

		// A size below 200 or larger than the screen falls back to 200; for example xMax 3000 on a
		// 1920-wide screen becomes 200, not 1920.
		if ((yMax < 200) || (yMax > screenSize.height)) yMax = 200;
		if ((xMax < 200) || (xMax > screenSize.width)) xMax = 200;
		
		setPreferredSize(new Dimension(xMax, yMax));
		setSize(xMax, yMax);

		validate();
		
		Dimension dim = getSize();
		
		// Center the window when no position is stored or it would lie mostly off screen
		if ((0 == (x0 + y0)) || (x0 > screenSize.width - (dim.width / 2)) || (y0 > screenSize.height - (dim.height / 2))) 
		{
			if (dim.height > screenSize.height) dim.height = screenSize.height;
			if (dim.width > screenSize.width) dim.width = screenSize.width;
			x0 = (screenSize.width - dim.width) / 2;
			y0 = (screenSize.height - dim.height) / 2;
		}
		setLocation(x0, y0);
		// The window is shown unless the caller asks for it to stay invisible, which lets the tray
		// start it hidden.
		setVisible(!invisible);
	}

	
	@Override
	public final void saveBounds() { storeBounds(); }

	
	@Override
	public final void disposeWindow() { dispose(); }


	@Override
	public final void startTimer() 
	{
		Timer timer;
		// One-shot: SetStateListener runs once on the event thread two seconds after each call,
		// and each call starts its own timer.
		timer = new Timer(2000, new SetStateListener(this));
		timer.setRepeats(false);
		timer.start();
	}


	@Override
	public final void bringToFront() 
	{
		// The tray listener is told about the frame only when it was hidden, so setListener must
		// have supplied a listener before the window can be brought back from hidden.
		if (!this.isVisible()) 
		{
			setVisible(true);
			listener.attachFrame(this);
			validate();
			repaint();	
		}
		toFront();
	}

	
	@Override
	public final void setListener(TrayController listener) 
	{
		// A null listener is ignored and any earlier listener stays in place.
		if (null == listener) return;
		
		this.listener = listener;
		try 
		{
			// If hooking fails the error is printed, but the listener stays stored and later tray
			// calls still go to it.
			this.listener.hookWindow(this);
		} catch (Throwable t) { t.printStackTrace(); }
	}

	
	@Override
	public final void setMenuItems(String[] names) 
	{
		// Without a tray listener the names are dropped.
		if (null != listener) 
		{
			try 
			{
				listener.setMenuItems(names);			
			} catch (Throwable t) { t.printStackTrace(); }
		}
	}

	@Override
	public final void setTooltip(String tooltip) 
	{
		if (null != listener) 
		{
			try 
			{
				listener.setTooltip(tooltip);
			} catch (Throwable t) { t.printStackTrace(); }
		}
	}

	@Override
	public final void enableMenuItems() 
	{
		// Leaves favoriteItem unchanged, which keeps following setFavoriteEnabled.
		quitItem.setEnabled(true);
		preferencesItem.setEnabled(true);
		openItem.setEnabled(true);
		saveItem.setEnabled(true);
		reconnectItem.setEnabled(true);
		closeItem.setEnabled(true);
		recentMenu.setEnabled(true);
		aboutItem.setEnabled(true);
		contentsItem.setEnabled(true);
		return;
	}


	@Override
	public final void setOpenEnabled(boolean flagOpen, boolean flagRecent) 
	{
		// Open depends on either flag but the recent menu only on flagOpen; for example (false,
		// true) enables Open and disables the recent menu.
		openItem.setEnabled(flagOpen || flagRecent);
		recentMenu.setEnabled(flagOpen);
	}


	@Override
	public final void setCloseEnabled(boolean enable) { closeItem.setEnabled(enable); }

	@Override
	public final void setReconnectEnabled(boolean enable) { reconnectItem.setEnabled(enable); }
	
	@Override
	public final void setSaveEnabled(boolean enable) { saveItem.setEnabled(enable); }
	
	@Override
	public final void setFavoriteEnabled(boolean enable) { favoriteItem.setEnabled(enable); }

	
	@Override
	public final void setLinkState(boolean state, String info) 
	{
		linkUp = state;
		linkInfo = info;
	}

	
	@Override
	public final void setDebugEnabled(boolean debug) 
	{
		// Fired before the field changes so listeners receive the old and new value; when they are
		// equal Component fires no event.
		firePropertyChange("CLIENT_DIALOG_PROPERTY_DEBUG_ENABLED", debugEnabled, debug);
		debugEnabled = debug;
	}

	
	@Override
	public final void setLogsVisible(boolean visible) 
	{
		logsVisible = visible;
	}
	
	
	@Override
	public final void setMessage(boolean visible, String message) 
	{
		messageShown = visible;
		messageText = message;
	}


	@Override
	public final void setWarning(boolean warn, String message) 
	{
		// Only the message is kept; getReusePasswordTooltip returns it.
		warningText = message;
	}

	
	@Override
	public final void setFavoriteHidden(boolean hide) { showFavorite = !hide; }

	@Override
	public final void setAboutHidden(boolean hide) { showAbout = !hide; }

	@Override
	public final void setContentsHidden(boolean hide) { showContents = !hide; }

	@Override
	public final void setOpenHidden(boolean hide) 	{ showOpen = !hide; }
	
	@Override
	public final void setSaveHidden(boolean hide) { showSave = !hide; }

	@Override
	public final void setReconnectHidden(boolean hide) { showReconnect = !hide; }
	
	@Override
	public final void setCloseHidden(boolean hide) { showClose = !hide; }

	@Override
	public final void setRecentHidden(boolean hide) { showRecent = !hide; }

	@Override
	public final void setPreferencesHidden(boolean hide) { showPreferences = !hide; }

	@Override
	public final void setExitHidden(boolean hide) 
	{	
		showExit = !hide;
	}


	/**
	 * Rebuilds both menus from scratch on every call and reuses the same item objects, so calling
	 * it again after a set*Hidden change moves the items into the new menus.
	 */
	@Override
	public final void buildMenuBar() 
	{
		
		// File menu:
		if (showOpen || showSave || showReconnect || showFavorite || showClose || showRecent || showPreferences || showExit) 
		{
			fileMenu = new JMenu();
			if (showOpen)	fileMenu.add(openItem);
			if (showSave)	fileMenu.add(saveItem);
			if (showReconnect)	fileMenu.add(reconnectItem);
			if (showFavorite)fileMenu.add(favoriteItem);
			if (showClose)	fileMenu.add(closeItem);
			
			// Separators go only between groups that are present: with just Exit shown, the count
			// is zero and no leading separator is added.
			if (fileMenu.getItemCount() > 0 && showRecent)	fileMenu.addSeparator();
			
			if (showRecent)	fileMenu.add(recentMenu);
			
			if (fileMenu.getItemCount() > 0 && showPreferences)fileMenu.addSeparator();
			
			if (showPreferences)	fileMenu.add(preferencesItem);
			
			if (fileMenu.getItemCount() > 0 && showExit)	fileMenu.addSeparator();
			
			if (showExit) fileMenu.add(quitItem);
			fileMenu.setBorderPainted(true);
			fileMenu.setMnemonic(KeyEvent.VK_C);
			fileMenu.setText(Messages.getString("main.filemenu"));
			fileMenu.setEnabled(true);
		} else fileMenu = null;
		
		// Help menu:
		if (showContents || showAbout) 
		{
			helpMenu = new JMenu();
			if (showContents) helpMenu.add(contentsItem);
			if (showContents && showAbout)	helpMenu.addSeparator();
			if (showAbout) helpMenu.add(aboutItem);
			// On Windows the help menu gets three pixels of empty space at its bottom; elsewhere
			// any border is cleared.
			if (Platform.isWindows()) helpMenu.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0)); 
			else helpMenu.setBorder(null);
			
			helpMenu.setBorderPainted(true);
			helpMenu.setMnemonic(KeyEvent.VK_H);
			helpMenu.setText(Messages.getString("main.helpmenu")); 
			helpMenu.setEnabled(true);
		} else helpMenu = null;
		
		JMenuBar menuBar = new JMenuBar();
		if (null != fileMenu) menuBar.add(fileMenu);
		if (null != helpMenu) menuBar.add(helpMenu);
		menuBar.setEnabled(true);
		setJMenuBar(menuBar);
		validate();
	}

	
	@Override
	public final void setOnline(boolean online) { this.online = online; }


	@Override
	public final void setAccessTabVisible(boolean visible)
	{
		// The flag is recorded even while no access panel exists, so a later addAccessTab honours
		// it.
		if (visible == accessTabVisible) return;
		
		accessTabVisible = visible;
		if (accessTab == null) return;
		try
		{
			// Showing appends the access tab at the end of the pane; errors from add or remove are
			// swallowed.
			if (visible) tabs.add(accessTab, Messages.getString("main.accesstab"));
			else tabs.remove(accessTab);
		} catch (Throwable t) { /* ignored */ }
	}


	@Override
	public final void setSecured(boolean secured) { this.secured = secured; }


	@Override
	public final void setReady(boolean ready) { this.ready = ready; }


	@Override
	public final void setPaused(boolean paused) { this.paused = paused; }


	@Override
	public final void setDirty(boolean dirty) { this.dirty = dirty; }


	@Override
	public final void setAdvancedOption(boolean flag) { advancedOption = flag; }


	@Override
	public final void setOpacity(int opacity) { this.opacity = opacity; }


	@Override
	public final void setAlternateOption(boolean flag) { alternateOption = flag; }

	
	@Override
	public final void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}


	@Override
	public final void setDisabled(boolean disable) { disabled = disable; }

	
	@Override
	public final void setMode(String mode)
	{
		// An unknown or null mode leaves modeIndex unchanged; only an exact match of local, off or
		// remote moves it.
		for (int i = 0; i < modes.length; i++)
			if (modes[i].equals(mode)) { modeIndex = i; break;	}
		
	}

	
	@Override
	public final void setRetryCount(int retries) { retryCount = retries; }


	@Override
	public final void showConnecting()
	{
		// The first call creates the label and adds it to the tool bar; later calls restart the
		// existing one.
		if (connectingLabel == null) 
		{
			connectingLabel = new ConnectingLabel();
			toolBar.add(connectingLabel);
		} else connectingLabel.start();
		toolBar.setVisible(true);
		toolBar.validate();
		toolBar.repaint();
		// Repacking grows the frame so the now-visible tool bar fits below the tabs.
		pack();
	}


	@Override
	public final void scheduleHide()
	{
		Timer timer;
		// One-shot: HideDialogListener runs once, two seconds after the call.
		timer = new Timer(2000, new HideDialogListener(this));
		timer.setRepeats(false);
		timer.start();
	}


	@Override
	public final void setConnectingText(String text)
	{
		// Before showConnecting has created the label the text is dropped and only a repaint
		// happens.
		if (connectingLabel != null)
			connectingLabel.setText(text);
		toolBar.repaint();
	}

	
	@Override
	public final void setRecentItemsEnabled(String[] ids)
	{
		// Each recent item whose text is in ids is disabled and every other one enabled; with ids
		// {"a"} and items "a" and "b", "a" is disabled and "b" enabled.
		Vector enVect = new Vector(0);
		for (int i = 0; i < ids.length; i++)
			enVect.add(ids[i]);

		for (int i = 0; i < recentItems.length; i++)
			recentItems[i].setEnabled(!enVect.contains(recentItems[i].getText()));
	}

	
	@Override
	public final void setRecentServers(String[] serverIds)
	{
		// Replaces the whole recent list, and each item's action command is its server id so
		// ActionCommandListener receives the id.
		recentMenu.removeAll();
		recentItems = new JMenuItem[serverIds.length];
		ActionListener commandListener = new ActionCommandListener(this);
		for (int i = 0; i < serverIds.length; i++) 
		{
			JMenuItem item;
			item = new JMenuItem(serverIds[i]);
			item.setActionCommand(serverIds[i]);
			item.addActionListener(commandListener);
			recentMenu.add(item);
			recentItems[i] = item;
		}
	}

	
	@Override
	public final void setServerIndex(int serverIndex)
	{
		this.serverIndex = serverIndex;
		// The stored index is also given to every ServerTab created later and returned by
		// getViewMode.
		mainWindow.setProgress(serverIndex);
	}


	@Override
	public final void updatePrintTabTitle(int jobs)
	{
		// A positive job count is shown in brackets, so 3 jobs gives the print title plus "[3]";
		// zero or fewer gives the plain title.
		String num = (jobs > 0)?"["+jobs+"]":"";
		
		int id = -1;
		
		// The print panel's id is found by scanning the table for it; if it is not registered no
		// title changes.
		Enumeration e = tabsById.keys();
		while (e.hasMoreElements())
		{
			Integer tabIndex = (Integer)e.nextElement();
			IndexedPanel panel = (IndexedPanel)tabsById.get(tabIndex);
			if (panel.equals(printTab)) id = tabIndex.intValue();
		}
		
		if (id != -1) setTabTitle(id, Messages.getString("main.printtab")+num);
	}


	/**
	 * When loading fails helpBroker stays null, so each later call tries again and shows the
	 * warning again; showHelp then catches the exception caused by the null broker.
	 */
	private static Object getHelpBroker()
	{
		if (helpBroker == null) 
		{
			try 
			{
				ClassLoader classLoader = ClientDialog.class.getClassLoader();
				String helpsetName = "help/jhelpset.hs";
				URL hsURL = HelpSet.findHelpSet(classLoader, helpsetName);
				// A missing help set is turned into an exception so it takes the same warning path
				// as a load error.
				if (null == hsURL) throw new NullPointerException();

				HelpSet hs = new HelpSet(classLoader, hsURL);
				helpBroker = hs.createHelpBroker();

			} catch (Throwable t) {
				Platform.showWarning(
						Platform.localize("Help missing"),
						"The Sentrix client has been started without pointing\n" +
		 				"out the java help class directory. Check so that\n" +
						"an old shortcut is not used to start the program,\n"+
						"and then try to restart the Sentrix Client.",
						false);
				System.out.println("Exception caught when initializing help");
			}
		}
		return helpBroker;
	}

	
	@Override
	public final void showHelp(String helpID) 
	{
		try 
		{			
			((HelpBroker)getHelpBroker()).setCurrentID(helpID);
			((HelpBroker)getHelpBroker()).setDisplayed(true);
		}
		catch (Throwable t) { System.out.println("Exception caught in mwvHelp: "+t); }
	}


	@Override
	public final void selectTabById(int id) 
	{
		// An unknown id selects nothing and only repaints.
		IndexedPanel panel = (IndexedPanel)tabsById.get(new Integer(id));
		if (null != panel) 
		{
			tabs.setSelectedComponent(panel);
			panel.setVisible(true);
		}
		tabs.repaint();
	}

	
	@Override
	public final void setTabTitle(int id, String title) 
	{
		IndexedPanel panel = (IndexedPanel)tabsById.get(new Integer(id));
		if (null != panel) 
		{
			int index = tabs.indexOfComponent(panel);
			// The title goes into the tab's header component rather than the pane's own title
			// text.
			if (index >= 0) TabHeaderComponent.setTabTitle(tabTitleUpdater.tabbedPane, index, title);
		}	
		tabs.repaint();
	}


	@Override
	public final void setTabIcon(int id, Image icon)
	{
		IndexedPanel panel = (IndexedPanel)tabsById.get(new Integer(id));
		if (null != panel) 
		{
			int index = tabs.indexOfComponent(panel);
			if (index >= 0) TabHeaderComponent.setTabIcon(tabTitleUpdater.tabbedPane, index, new ImageIcon(icon));
		}	
		tabs.repaint();
	}


	@Override
	public final ServerTabMenuView addServerTab(int id, int siteIndex, ProgressUpdater updater, String[] menuItems) 
	{
		String title = mainWindow.getHostNameAt(siteIndex);
		String address = mainWindow.getHostAddressAt(siteIndex);
		if (null != address) title = title + " {" + address + "}";
		ServerTab tab = new ServerTab(id, updater, serverIndex);
		tabsById.put(new Integer(id), tab);
		JPopupMenu popup = new JPopupMenu();
		// The popup is always handed to the tab header, but it is recorded in popupMenus only when
		// it has items, so setItemEnabledByText ignores tabs without items.
		if (menuItems.length > 0) 
		{
			JMenuItem item;
			for (int i2 = 0; i2 < menuItems.length; i2++) 
			{
				item = new JMenuItem(menuItems[i2]);
				item.addActionListener(new NamedActionListener(this, menuItems[i2]));
				popup.add(item);		
			}
			popupMenus.put(new Integer(id), popup);
		}

		// The pane title is left null because the TabHeaderComponent created next draws the title,
		// close action and popup.
		tabs.addTab(null, tab);
		int index = tabs.indexOfComponent(tab);
		new TabHeaderComponent(tabTitleUpdater.tabbedPane, index, title, new CloseAction(this, siteIndex), popup);
		if ((printTab == null) && (accessTab == null)) return tab;

		// Keep the access and print tabs after the server tabs
		String printTabTitle = null;
		
		// The print tab is removed and re-added so it ends up after the new server tab, keeping
		// its current title, which may include a job count.
		if (printTab != null) 
		{
			int printTabIndex = tabs.indexOfComponent(printTab);
			if (printTabIndex != -1) printTabTitle = tabs.getTitleAt(printTabIndex);
			else printTabTitle = Messages.getString("main.printtab");	
			tabs.remove(printTab);
		}
		
		// The access tab is moved behind the new server tab only when it is visible, and goes
		// before the print tab.
		if ((accessTab != null) && (accessTabVisible == true))
		{
			tabs.remove(accessTab);
			tabs.add(accessTab, Messages.getString("main.accesstab"));
		}
		
		if (printTab != null) tabs.add(printTab, printTabTitle);
		return tab;
	}


	@Override
	public final void setItemEnabledByText(int id, String actionName, boolean enable)
	{
		JPopupMenu popUp = (JPopupMenu)popupMenus.get(new Integer(id));
		if (popUp == null) return;
		MenuElement[] menuElement = popUp.getSubElements();
		for (int i1 = 0; i1 < menuElement.length; i1++)
		{
			// The cast holds because addServerTab puts only JMenuItems into these popups; only the
			// first item with matching text changes.
			JMenuItem menuItem = (JMenuItem)menuElement[i1].getComponent();
			if (menuItem.getText().equals(actionName) == true)	
			{
				menuItem.setEnabled(enable);
				break;
			}
		}
	}

	
	@Override
	public final RuleListener addAccessTab(int id1, TransferListener transferEventListener)
	{
		// A previous access panel is taken off the pane before being replaced; the new one appears
		// only when accessTabVisible is already set.
		if (accessTab != null) tabs.remove(accessTab);
		accessTab = new AccessPanel(id1, transferEventListener); 
		tabsById.put(new Integer(id1), accessTab);
		if (accessTabVisible) tabs.add(accessTab, Messages.getString("main.accesstab"));
		return accessTab;  
	}


	@Override
	public final PrintView addPrintTab(int id1, int id2, PrintControl printController)
	{
		printTab = new PrintPanel(id1, id2, printController);
		tabsById.put(new Integer(id1), printTab);
		// Appended at the end of the pane, after any existing tabs.
		tabs.add(printTab, Messages.getString("main.printtab"));
		return printTab;
	}


	@Override
	public final void removeTab(int id) 
	{
		IndexedPanel panel = (IndexedPanel)tabsById.get(new Integer(id));
		// For an id not in the table the panel is null, nothing is found and no tab is removed.
		int index = tabs.indexOfComponent(panel);
		if (index >= 0) tabs.remove(index);
		// Both tabs are matched on tabIndex, so the id passed here must be the one each panel holds
		// in that field.
		if((accessTab != null) && (((IndexedPanel)accessTab).tabIndex == id)) {
			accessTab = null;
		}
		else if ((printTab != null) && (((PrintPanel)printTab).tabIndex == id)) {
			printTab = null;
		}
		tabsById.remove(new Integer(id));
		popupMenus.remove(new Integer(id));
		// The selection moves to the tab before the removed one: removing index 2 of four tabs
		// selects index 1, removing index 0 selects index 0, and an empty pane selects -1.
		if (--index < 0 || index >= tabs.getTabCount()) index = 0;
		if (tabs.getTabCount() == 0) index = -1;
		tabs.setSelectedIndex(index);
		tabs.repaint();
	}


	@Override
	public final void refreshTabs()
	{
		tabs.repaint();
	}

	/*
	 * Accessors for the actions, listeners and the preferences dialog
	 */

	public static MainWinControlInterface getController(ClientDialog d) { return d.mainWindow; }

	/**
	 * Static accessors take the dialog as an argument and return the named field directly, not a
	 * copy, so changes made through the returned tables and tool bar affect the dialog.
	 */
	public static JFrame getFrame(ClientDialog d) { return d.self; }

	public static JTabbedPane getTabbedPane(ClientDialog d) { return d.tabs; }

	public static Hashtable getTabPanels(ClientDialog d) { return d.tabsById; }

	public static Hashtable getTabPopups(ClientDialog d) { return d.popupMenus; }

	public static int getCurrentTab(ClientDialog d) { return d.selectedTab; }

	public static void setCurrentTab(ClientDialog d, int tab) { d.selectedTab = tab; }

	public static JToolBar getStatusWindow(ClientDialog d) { return d.toolBar; }

	public static ConnectingLabel getTimer(ClientDialog d) { return d.connectingLabel; }

	public static LookAndFeelInfo[] getLookAndFeels() { return lookAndFeels; }

	/**
	 * Returns the value stored by setOnline.
	 */
	public static boolean getWriteHosts(ClientDialog d) { return d.online; }

	public static boolean isWriteHostsEnabled(ClientDialog d) { return d.linkUp; }

	public static String getWriteHostsTooltip(ClientDialog d) { return d.linkInfo; }

	public static boolean getFirewall(ClientDialog d) { return d.secured; }

	/**
	 * Returns the flag stored by setMessage, and getFirewallTooltip returns that call's text.
	 */
	public static boolean isFirewallEnabled(ClientDialog d) { return d.messageShown; }

	public static String getFirewallTooltip(ClientDialog d) { return d.messageText; }

	public static boolean getAccess(ClientDialog d) { return d.accessTabVisible; }

	public static boolean getHidden(ClientDialog d) { return d.hidden; }

	public static boolean getUnavail(ClientDialog d) { return d.disabled; }

	/**
	 * Returns the flag stored by setPaused, and getHideMainWindow below returns the one stored by
	 * setDirty.
	 */
	public static boolean getHideAfterConnect(ClientDialog d) { return d.paused; }

	public static boolean getHideMainWindow(ClientDialog d) { return d.dirty; }

	public static boolean getReusePassword(ClientDialog d) { return d.ready; }

	public static String getReusePasswordTooltip(ClientDialog d) { return d.warningText; }

	public static boolean getDrives(ClientDialog d) { return d.advancedOption; }

	public static boolean getPrinters(ClientDialog d) { return d.alternateOption; }

	public static boolean isPrintersEnabled(ClientDialog d) { return d.logsVisible; }

	/**
	 * Returns the index stored by setServerIndex.
	 */
	public static int getViewMode(ClientDialog d) { return d.serverIndex; }

	public static boolean isLogEnabled(ClientDialog d) { return d.debugEnabled; }

	public static String[] getSoundNames(ClientDialog d) { return d.modes; }

	public static int getSoundIndex(ClientDialog d) { return d.modeIndex; }

	public static int getExperienceIndex(ClientDialog d) { return d.retryCount; }

	/**
	 * Returns the value stored by setOpacity.
	 */
	public static int getDebugLevel(ClientDialog d) { return d.opacity; }
}
