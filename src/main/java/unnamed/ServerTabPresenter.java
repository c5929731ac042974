package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import se.selrelix.agc.StateKeeperInterface;

/**
 * Presenter for one server tab. It builds the tab menu from the server configuration, dispatches
 * item menu choices, loads service and role icons, and drives role selection.
 */
public final class ServerTabPresenter
  implements ResultListener, Disposable, ProgressUpdater
{
  public static final String RESUME_LABEL = Messages.getString("servertab.resume"); //$NON-NLS-1$
  public static final String SUSPEND_LABEL = Messages.getString("servertab.suspend"); //$NON-NLS-1$
  public static final String CHANGE_PASSWORD_LABEL = Messages.getString("servertab.changepass"); //$NON-NLS-1$
  public static final String CLOSE_LABEL = Messages.getString("servertab.close"); //$NON-NLS-1$
  public static final String INFO_LABEL = Messages.getString("servertab.info"); //$NON-NLS-1$

  /**
   * setLabel matches incoming labels against these strings with equals() in a fixed order. If two
   * of them localize to the same text, the earlier branch always wins.
   */
  private static final String RUN_LABEL = Messages.getString("servertab.run"); //$NON-NLS-1$
  private static final String STOP_LABEL = Messages.getString("servertab.stop"); //$NON-NLS-1$
  private static final String ENABLE_LABEL = Messages.getString("servertab.enable"); //$NON-NLS-1$
  private static final String AUTO_LABEL = Messages.getString("servertab.auto"); //$NON-NLS-1$
  private static final String ON_LABEL = Messages.getString("main.on"); //$NON-NLS-1$
  private static final String OFF_LABEL = Messages.getString("main.off"); //$NON-NLS-1$

  /**
   * Placeholder returned for every icon until a loaded image replaces it.
   */
  public static final Image DEFAULT_ICON = Platform.getImage("/agcicon.png");

  
  private MainWindowController controller;
  private ClientEventListener menuFactory;
  private ImageListener roleDialog;
  
  StateKeeperInterface stateKeeper;
  ClientUiFactory roleDialogFactory;

  public int serverIndex;
  int tabIndex;

  /* Server information */
  ServerInformation  serverInfo;

  /* Pop-up entries */
  ServerTabMenuView menuView;

  /* Mapping between menu item and service */
  Hashtable menuItems;

  /* Mapping between service name and menu item */
  Hashtable itemIndices;

  /* Map service icon (name) -> Image */
  private Hashtable iconCache;
  
  /* Map service icon (name) -> menu item indices */
  private Hashtable pendingIconIndices;

  private Hashtable openWindows;

  Hashtable pendingItems;

  /**
   * Only read to show the last ON/OFF value in openSettingsDialog.
   */
  boolean compressionEnabled = false;
  
  /**
   * Index of the menu item the client is waiting to
   * execute upon (-1 means no such wait)
   */
  private int pendingItemIndex = -1;
  /**
   * Set together with pendingItemIndex in setProgress and read by getRemainingDelay.
   */
  private long executeStartMillis;
  
  /**
   * Countdown latch that is signalled after all icons has been received from the server
   */
  private CountDownLatch iconLatch = null;
  
  /**
   * A single thread, so icon requests reach the state keeper one at a time, in request order.
   */
  private ExecutorService iconExecutor = Executors.newSingleThreadExecutor();
  
  public ServerTabPresenter(StateKeeperInterface stateKeeper, ClientUiFactory roleDialogFactory, 
      int serverIndex, int tabIndex, ClientEventListener menuFactory, MainWindowController controller)
  {
    /* Set these first, since they are used by other functions */
    this.stateKeeper = stateKeeper;
    this.roleDialogFactory = roleDialogFactory;
    this.serverIndex = serverIndex;
    this.tabIndex = tabIndex;
    this.controller = controller;
    this.menuFactory = menuFactory;

    /* Create data structures for menu items */
    this.pendingItems = new Hashtable();
    this.menuItems = new Hashtable();
    this.itemIndices = new Hashtable();    
    this.iconCache = new Hashtable();
    this.pendingIconIndices = new Hashtable();
    this.openWindows = new Hashtable();
    
    /* Build the pop-up menu (after serverIndex has been set) */
    ServerInformation info = stateKeeper.getServerInformation(serverIndex);

    this.serverInfo = info;

    // When the server information is missing, menuView stays null. Methods that use menuView then
    // need a later assignment to it.
    if (info != null) 
    {
      Vector items = new Vector();
      // Each tab entry is added unless its gui_hidemenutab* flag is set. The order of these adds
      // is the menu order.
      if ( !info.getBoolean("gui_hidemenutabresume") ) items.add(RESUME_LABEL);
      if ( !info.getBoolean("gui_hidemenutabsuspend") ) items.add(SUSPEND_LABEL);
      if ( !info.getBoolean("gui_hidemenutabchangepassword") ) items.add(CHANGE_PASSWORD_LABEL);
      if ( !info.getBoolean("gui_hidemenutabclose") ) items.add(CLOSE_LABEL);
      if ( !info.getBoolean("gui_hidemenutabinfo") ) items.add(INFO_LABEL);
    
      this.menuView = menuFactory.addServerTab(tabIndex, serverIndex, this, StringUtils.toStringArray(items));
    }
    else
    {
      /*
       * Server information was not found; use an empty entry.
       */
      this.serverInfo = new ServerInformation();
    }

    // Built from the current connection state. Outside agmud mode this needs an existing
    // connection for serverIndex.
    openSettingsDialog(false);
  }


  public final ServerConfig getConfig()
  {
    return stateKeeper.getConfig(serverIndex);
  }


  /**
   * Get remaining delay for an item that should
   * be executed after a given time. If the item
   * should be handled, it will be removed from
   * the que.
   * 
   * @param item
   * @return milliseconds
   */
  int getRemainingDelay(int item)
  {
    // Only the item last started through setProgress has a delay. Reading it clears the wait, so a
    // second call returns 0.
    if (item == pendingItemIndex)
    {
      // If the item started 200 ms ago, this gives 500. After more than 700 ms the result is
      // negative and is returned as is.
      int delay = (int)(700 - (System.currentTimeMillis() - executeStartMillis));
      pendingItemIndex = -1;
      return delay;
    }
    return 0;
  }


  /**
   * Set initial services shown in tab
   * @param showServices
   */
  public final void setServicesShown(boolean showServices)
  {
    menuView.setServicesVisible(showServices);
  }

  
  /**
   * Set initial services shown in tab
   * @param hideServices
   */
  public final void setServicesHidden(boolean hideServices)
  {
    menuView.setServicesVisible(hideServices);
  }

  
  public final void openSettingsDialog(boolean compressionChange)
  {
    stateKeeper.getConfig(serverIndex);

    String hostPort = stateKeeper.getSelectedHost(serverIndex) + ":"
        + stateKeeper.getSelectedPort(serverIndex); //$NON-NLS-1$

    String connectionMethod;
    
    if (AppContext.isMud())
    {
      connectionMethod = "Port forward (agmud)";
    }
    else
    {
      ClientSession session = stateKeeper.getConnection(serverIndex);
      if (session.ipTunnelStarted) 
      {
        connectionMethod = "IP tunneling (" + stateKeeper.getConnection(serverIndex).getIptAddresses() + ")";

      }
      else
      {
        connectionMethod = "Port Forward";
      }
    }
    
    // The constructor call does the work; the object is not kept. Print polling counts as ON when
    // its interval is above 0.
    new LoginRequest(
        roleDialogFactory,
        compressionChange, 
        hostPort, 
        stateKeeper.getServerKeyFingerPrint(serverIndex),
        stateKeeper.getAgreedCipher(serverIndex),
        serverInfo.getBoolean("ssh_compression") ? ON_LABEL : OFF_LABEL,
        serverInfo.getBoolean("ssh_x11") ? ON_LABEL : OFF_LABEL,
        serverInfo.getInt("print_pollint") > 0 ? ON_LABEL : OFF_LABEL,
        compressionEnabled ? ON_LABEL : OFF_LABEL,
        serverInfo.getProperty("ag_authmethod"),
        connectionMethod    
    );
  }

  
  @Override
  public final void refresh()
  {
  }


  /**
   * Read an image from a GIF file using the given file name
   * 
   * @param filename the name of the GIF file
   * @return an image
   */
  public static Image loadIcon(String filename)
  { 
    // Any exception yields null, so setCount falls back to the server icon or the default.
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(filename);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      byte[] gif = new byte[stream.available()];
      stream.read(gif);
      
      return toolkit.createImage(gif);
    }
    catch (Exception e)
    {
      System.out.println("exception when reading icon gif"); //$NON-NLS-1$
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (Exception e)
        {
        }
      }
    }
    return null;
  }


  /**
   * Load an icon from the server, to be displayed in the menu 
   * of a server tab.
   * @param index
   *          the menu item index
   * @param icon
   *          the name of the icon
   * @return the default icon that can be replaced later
   */
  public final synchronized Image loadServiceIcon(int index, String icon)
  {
    // The return value is either a cached image or DEFAULT_ICON. A later onIconLoaded call
    // replaces the default in the menu.
    if (icon == null)
      return DEFAULT_ICON;

    Image image = (Image) iconCache.get(icon);
    if (image != null)
      return image;

    /* Schedule loading operation */

    int[] indices = (int[]) pendingIconIndices.get(icon);
    
    // Only the first request for a name schedules a load. Later requests append their index so
    // that one load updates every item. For example, requests for one name with indices 3 and then
    // 5 leave {3, 5} pending and schedule one task.
    if (indices == null) 
    {
      /* First pending call, schedule task */
      iconExecutor.execute(new IconLoadTask(this, icon));
      indices = new int[] { index };
    }
    else
    {
      /* Add menu item to pending calls */
      int[] newIndices = new int[indices.length + 1];
      for (int i = 0; i < indices.length; i++) 
        newIndices[i] = indices[i];

      newIndices[indices.length] = index;
      indices = newIndices;
    }
    pendingIconIndices.put(icon, indices);

    return DEFAULT_ICON;
  }


  /**
   * Received when an icon load transaction completed
   */
  public final synchronized void onIconLoaded(String icon, DataBuffer data)
  {
    // Every completion counts the latch down, including loads that role selection did not start.
    if (iconLatch != null)
    {
      iconLatch.countDown();
    }
    
    int[] indices = (int[]) pendingIconIndices.get(icon);
    
    if (indices != null) 
    {
      /* Check if we have an icon to replace an earlier one */

      pendingIconIndices.remove(icon);
      if (data == null)
        return;
      try 
      {
        Image image = Toolkit.getDefaultToolkit().createImage(data.bytes);
        if (image != null) 
        {
          iconCache.put(icon, image);
          for (int i = 0; i < indices.length; i++) 
          {
            FdshService item = (FdshService)menuItems.get(new Integer(indices[i]));
            if (item != null) 
            {
              // A per-service icon override takes precedence. The loaded image is still cached but
              // not shown for that item.
              String overrideIcon = serverInfo.getChangedIcon(item.getName());
              if (overrideIcon == null)
                menuView.setItemIcon(indices[i], image);
            }
            
            openWindows.get(new Integer(indices[i]));
          }
        }
      }
      catch (Exception e) 
      {
        System.err.println("Exception in iconLoadResult: " + e.getMessage()); //$NON-NLS-1$
        e.printStackTrace();
      }
    }
    else if (data != null)
    {
      /* Load icon into the local cache */
      try 
      {
        Image image = Toolkit.getDefaultToolkit().createImage(data.bytes);
        if (image != null) 
          FileIcons.loadIconImage(icon, image);
      }
      catch (Exception e)
      {
        System.err.println("Exception in iconLoadResult: " + e.getMessage()); //$NON-NLS-1$
        e.printStackTrace();
      }
    }
  }
  

  /**
   * Case-insensitive insertion by label. An equal label goes after the existing ones, because only
   * a strictly greater label stops the scan. result holds Integer keys that must already be in
   * menuItems; inserting "b" into [a, c] gives [a, b, c].
   */
  private void insertSortedByName(int item, Vector result) 
  {
    Integer key = new Integer(item);
    FdshService w1 = (FdshService)menuItems.get(key);
    String s1 = w1.getLabel();

    /* Insertion sort */
    for (int i = 0; i < result.size(); i++) 
    {
      FdshService w2 = (FdshService)menuItems.get(result.get(i));
      String s2 = w2.getLabel().toLowerCase();
      if (s2.compareTo(s1.toLowerCase()) > 0) 
      {
        result.insertElementAt(key, i);
        return;
      }
    }

    result.add(key);
  }


  /**
   * Every member name must already be in itemIndices. An unknown name throws when its null value
   * is unboxed.
   */
  private int[] mapItemIndices(BaseRecord[] entries)
  {
    int[] result = new int[entries.length];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = ((Integer)itemIndices.get(entries[i].getName())).intValue();
    }
    return result;
  }


  /**
   * Rebuilds the whole menu from the server configuration. It returns without change when there is
   * no configuration.
   */
  public final void refreshMenu(Vector selected)
  {
    /*
     * Read file information for this host
     */

    ServerConfig config = stateKeeper.getConfig(serverIndex);
    if (config == null) return;

    // The array is null when the list is empty. The enumeration then never indexes it, and the
    // loops below guard against null.
    FdshService services[] = config.services.size() == 0 ? null : new FdshService[config.services.size()];
    int counter = 0;
    for (Enumeration e = config.services.elements(); e.hasMoreElements();)
      services[counter++] = (FdshService)e.nextElement();

    FolderEntry folders[] = config.folders.size() == 0 ? null : new FolderEntry[config.folders.size()];
    counter = 0;
    for(Enumeration e = config.folders.elements(); e.hasMoreElements();)
      folders[counter++] = (FolderEntry)e.nextElement();

    Vector result = new Vector();
    int menuItemIndex = 0;

    this.menuView.clearMenu();
    this.menuView.setServicesVisible(serverInfo.getBoolean("gui_hiddenservices"));

    int i;
    String[] options;

    /* Add services */

    BaseRecord.sort(services);

    {
      final ServerInformation info = this.serverInfo;
      Vector labels = new Vector();
      if (!info.getBoolean("gui_hidemenurightrun")) labels.add(RUN_LABEL);
      if (!info.getBoolean("gui_hidemenurightauto")) labels.add(AUTO_LABEL);
      if (!info.getBoolean("gui_hidemenurightstop")) labels.add(STOP_LABEL);
      
      // The separator is added only when at least one of Enable or Properties follows it.
      if (!info.getBoolean("gui_hidemenurightenable") || !info.getBoolean("gui_hidemenurightprops"))
      {
        labels.add("separator");
      }
      
      if (!info.getBoolean("gui_hidemenurightenable")) labels.add(ENABLE_LABEL);
      if (!info.getBoolean("gui_hidemenurightprops")) labels.add(INFO_LABEL);

      options = StringUtils.toStringArray(labels);
    }

    for(i = 0; i < (services == null ? 0 : services.length); i++)
    {
      // Keys start at 1, services first and folders after them. With 3 services and 2 folders,
      // services get keys 1–3 and folders 4–5.
      Integer key = new Integer(++menuItemIndex);

      this.menuItems.put(key, services[i]);

      insertSortedByName(menuItemIndex, result);

      this.itemIndices.put(services[i].getName(), key);

      this.menuView.addItem(key.intValue(), services[i].isVisibleFor(this.serverInfo), services[i].isAvailable(),
          services[i].getLabel(), DEFAULT_ICON, options);

      // Every option starts enabled. Enable is then set per service by whether the service uses
      // network items.
      for (int j = 0; j < options.length; j++)
      {
        this.menuView.setItemOption(key.intValue(), options[j], true);
      }

      this.menuView.setItemOption(key.intValue(), ENABLE_LABEL, services[i].usesNetworkItems());

      // selected holds service names, not menu keys.
      boolean chosen = (selected != null && selected.contains(services[i].getName()));
      this.menuView.setItemChecked(key.intValue(), chosen);
    }

    /*
     * Add folders in two steps to be able to reference the full structure when
     * defining a folder.
     */

    BaseRecord.sort(folders);

    // The first pass registers all folder keys. That lets mapItemIndices resolve members that are
    // themselves folders, whatever the sort order.
    for (i = 0; i < (folders == null ? 0 : folders.length); i++)
    {
      Integer key = new Integer(++menuItemIndex);
      this.menuItems.put(key, folders[i]);
      this.itemIndices.put(folders[i].getName(), key);
    }

    String[] itemOptions;
    
    // Folders offer only the Properties option, and only when it is not hidden.
    if (serverInfo.getBoolean("gui_hidemenurightprops"))
    {
      itemOptions = new String[] {};
    }
    else
    {
      itemOptions = new String[] { INFO_LABEL };
    }
    
    for(i = 0; i < (folders == null ? 0 : folders.length); i++)
    {
      Integer key = (Integer)itemIndices.get(folders[i].getName());
      this.menuView.addEntry(key.intValue(),
                             folders[i].isVisible(this.serverInfo), folders[i].available, folders[i].getName().equals("_root"),
                             folders[i].getLabel(), mapItemIndices(folders[i].members),
                             mapItemIndices(folders[i].readOnlyMembers), mapItemIndices(folders[i].hiddenMembers),
                             itemOptions);
      for (int j = 0; j < itemOptions.length; j++)
      {
        this.menuView.setItemOption(key.intValue(), itemOptions[j], true);
      }
    }

    // The order covers services only.
    if (result.size() > 0)
    {
      int[] order = new int[result.size()];
      for (i = 0; i < order.length; i++)
        order[i] = ((Integer)result.get(i)).intValue();
      this.menuView.setItemOrder(order);
    }
    this.menuView.endUpdate();
  }


  @Override
  public final void setProgress(int item)
  {
    // Only keys in menuItems are started; unknown keys are just logged.
    FdshService w = (FdshService)menuItems.get(new Integer(item));    
    if (w != null)
    {
      menuView.setItemChecked(item, true);
      pendingItemIndex = item;
      // getRemainingDelay measures from this moment.
      executeStartMillis = System.currentTimeMillis();
      stateKeeper.startService(serverIndex, w.getName());
    }
    else 
    {
      System.out.println("Unknown item to execute: " + item); //$NON-NLS-1$
    }
  }


  /**
   * Icon precedence: the override file read from disk, then the server icon by name (cached, or
   * the default until it loads), then the default. The item must exist in menuItems.
   */
  @Override
  public final void setCount(int item)
  {
    FdshService entry = (FdshService)menuItems.get(new Integer(item));
    Image newIcon;
    
    String file = serverInfo.getChangedIcon(entry.getName());
    if (file != null && (newIcon = loadIcon(file)) != null) 
    {
      menuView.setItemIcon(item, newIcon);
    }
    else 
    {
      Image image = DEFAULT_ICON;
      if (entry.iconName != null)
      {
        image = loadServiceIcon(item, entry.iconName);
      }
      menuView.setItemIcon(item, image);
    }
  }


  @Override
  public final void setLabel(int item, String label)
  {
    BaseRecord object = (BaseRecord)menuItems.get(new Integer(item));
    if (object == null)
    {
      System.out.println("Unknown item: " + item + " >> " + label); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    }
    
    if (object instanceof FdshService)
    {
      // ok we have a service

      FdshService service = (FdshService)object;
      ServerTabPresenter tab = this;
      String myMenuLabel = label;
      int myItem = item;
      
      // Properties is disabled while its window is open. onMenuClosed enables it again.
      if (myMenuLabel.equals(INFO_LABEL))
      {
        tab.menuView.setItemOption(myItem, INFO_LABEL, false);
        tab.openItemWindow(myItem, service);
      }
      else if (myMenuLabel.equals(RUN_LABEL))
        tab.setProgress(myItem);
      else if (myMenuLabel.equals(STOP_LABEL))
      {
        tab.menuView.setItemChecked(myItem, true);
        tab.stateKeeper.stopService(tab.serverIndex, service.getName());
      }
      else if (myMenuLabel.equals(ENABLE_LABEL))
      {
        tab.menuView.setItemChecked(myItem, true);
        tab.stateKeeper.enableServicePfwd(tab.serverIndex, service.getName());
      }
      else if (myMenuLabel.equals(AUTO_LABEL)) 
      {
        // Records the change in the server information only; nothing is started here.
        tab.serverInfo.setChangedAuto(service.getName(), new Boolean(true));
      }
      else
      {
        // Any label not matched above just shows a dialog.
        Platform.showDialog(Platform.localize("MenuChoice"), service.getName() + " >> " + myMenuLabel, false);
      }
    }
    else if (object instanceof FolderEntry)
    {
      // ok we have a folder, there is only one popup item for a folder

      FolderEntry entry = (FolderEntry)object;
      ServerTabPresenter tab = this;
      String myMenuLabel = label;
      int myItem = item;

      // Only Properties is handled for folders; other labels are ignored.
      if (myMenuLabel.equals(INFO_LABEL))
      {
        tab.menuView.setItemOption(myItem, INFO_LABEL, false);
        tab.openEntryWindow(myItem, entry);
      }
    }
  }


  /**
   * Paired with openItemWindow and openEntryWindow. It frees the item key so the item can open a
   * window again.
   */
  public final synchronized void onMenuClosed(int itemId)
  {
    openWindows.remove(new Integer(itemId));
    menuView.setItemOption(itemId, INFO_LABEL, true);
  }

  /**
   * Classifies roles. Disabled roles are dropped unless gui_unavailroles is set, in which case
   * they are classified like the rest. Persistent roles are combinable; the others are exclusive.
   */
  public final void onRolesReceived(RoleInfo[] roleInfo)
  {
    // We should present what roles are available

    Vector available = new Vector();
    Vector fixed = new Vector();

    BaseRecord.sort(roleInfo);

    boolean showAllRoles = serverInfo.getBoolean("gui_unavailroles");
    
    for (int i = 0; i < roleInfo.length; i++)
    {
      String roleName = roleInfo[i].getName();
      
      if (!showAllRoles && !roleInfo[i].enabled)
      {
        controller.onText("Role " + roleName + " is unavailable");
      }
      else if (roleInfo[i].persistent)
      {
        controller.onText("Role " + roleName + " is combinable");
        available.add(roleInfo[i]);
      }
      else
      {
        controller.onText("Role " + roleName + " is exclusive");
        fixed.add(roleInfo[i]);
      }
    }

    // With no usable role, the connection is closed.
    if (available.size() == 0 && fixed.size() == 0)
    {
      Platform.showDialog(Platform.localize(
          Messages.getString("main.noroles.title")),
          Messages.getString("main.noroles.text3"),
          false);

      stateKeeper.closeConnection(serverIndex);
      return;
    }
    else if (available.size() + fixed.size() == 1)
    {
      // we only have 1 role so use it

      RoleInfo role;
      if (available.size() > 0)
        role = (RoleInfo)available.firstElement();
      else 
        role = (RoleInfo)fixed.firstElement();

      setResults(new String[] { role.getName() }, new String[] { role.getLabel() }, false);
      return;
    }

    /* Show dialog to let the user choose one role or several */

    final ServerInformation info = this.serverInfo;

    boolean combine = info.getBoolean("merge_combinable_roles");
    // With merge_combinable_roles set and no exclusive roles, all combinable roles are taken
    // without a dialog.
    if (combine && fixed.size() == 0)
    {
      /*
       * If we don't have any fixed roles, and we are configured
       * to combine all combinable roles we don't need to show
       * the role dialog.
       */
      String[] names = new String[available.size()];
      String[] labels = new String[available.size()];
      int i = 0;
      for (Enumeration e = available.elements(); e.hasMoreElements();) 
      {
        RoleInfo role = (RoleInfo)e.nextElement();
        names[i] = role.getName();
        labels[i++] = role.getLabel();
      }
      setResults(names, labels, false);
      return;
    }

    /*
     * Fetch the role icons from the server before showing the
     * selection dialog.
     */

    iconLatch = new CountDownLatch(roleInfo.length);
    Vector awaitedIcons = new Vector();
    
    for (int i = 0; i < roleInfo.length; i++)
    {
      // Roles are not menu items, so -1 keeps loaded icons off the menu.
      this.loadServiceIcon(-1, roleInfo[i].icon);
      
      if (roleInfo[i].icon == null)
      {
        /* no icon, no need to wait */
        iconLatch.countDown();
      }
      else if (iconCache.get(roleInfo[i].icon) != null)
      {
        /* we already have the icon cached, no need to wait */
        iconLatch.countDown();
      }
      else if (awaitedIcons.contains(roleInfo[i].icon))
      {
        /* an earlier role waits for the same icon */
        iconLatch.countDown();
      }
      else
      {
        awaitedIcons.add(roleInfo[i].icon);
      }
    }
    
    /*
     * Now wait for all icons to be loaded from the server, to
     * avoid asynchronous temporal icon showing up and then being
     * replaced.
     */
    try
    {
      // This method is not synchronized, so onIconLoaded can take the lock and count down during
      // the wait. After 5 s the wait ends without an error, and roles whose icons have not arrived
      // keep the default.
      iconLatch.await(5, TimeUnit.SECONDS);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }

    /*
     * Make sure a cached icon is assigned to each role
     */
    for (int i = 0; i < roleInfo.length; i++)
    {
      RoleInfo role = roleInfo[i];
      // Returns the cached image or DEFAULT_ICON. For an icon still loading, this only appends the
      // index again and schedules no new task.
      Image icon = this.loadServiceIcon(-1, roleInfo[i].icon);
      role.iconImage = icon;
    }

    menuFactory.setConnectingText(Messages.getString("servertab.select_role") + "...");

    roleDialog = roleDialogFactory.createRoleSelectionView(
      this, 
      fixed,
      available, 
      combine,
      info.getList("last_selected_roles")
    );
    
    final ImageListener dlg = roleDialog;
    dlg.showWithTitle(Messages.getString("servertab.select_role"), Platform.getImage("/combined.png"));
  }
  
  
  @Override
  public final void reset()
  {  
    setResults(null, null, false);
  }
  
  @Override
  public final void setResults(String roles[], String labels[], boolean save)
  {
    // The dialog is dismissed on every path, including cancellation.
    dismissRoleDialog();
    
    // roles may be null here; reset passes save as false.
    if (save)
    {
      final ServerInformation info = this.serverInfo;
      info.setList("last_selected_roles", roles);
    }

    // Null roles mean nothing was chosen, so the connection is closed.
    if (roles == null)
    {
      controller.stateKeeper.closeConnection(this.serverIndex);
      Platform.showDialog(Platform.localize(
          Messages.getString("main.noroles.title")),
          Messages.getString("main.noroles.text2"),
          false);
      return;
    }

    /* Update the tab title and load the configuration for the chosen roles */
    String title = controller.getHostNameAt(this.serverIndex);
    String roleName;
    // One role adds its label, or its name when there is no label, to the title. labels must then
    // be non-null with at least one entry.
    if (roles.length == 1)
    {
      title = title + " - " + (labels[0] != null ? labels[0] : roles[0]);
      roleName = labels[0] != null ? labels[0] : roles[0];
    }
    else
    {
      roleName = Messages.getString("servertab.combined");
    }
    controller.mainWindow.setTabTitle(this.tabIndex, title);
    controller.stateKeeper.setRoleName(this.serverIndex, roleName);
    // The role configuration is loaded before print_showatstart is read, so the flag comes from
    // the chosen roles.
    controller.stateKeeper.loadConfigForRoles(this.serverIndex, roles);
    ServerInformation loadedInfo = controller.stateKeeper.getServerInformation(this.serverIndex);
    if (!loadedInfo.getBoolean("print_showatstart"))
    {
      controller.setDisplayMode(this.tabIndex);
    }
  }

  public final void dismissRoleDialog() 
  {
    // Calling this again after dismissal does nothing.
    if (roleDialog != null)
    {
      roleDialog.close();
      roleDialog = null;
    }
  }
  


  private synchronized void openItemWindow(int item, FdshService record)
  {
    /* Check that a properties window is not already open */
    Integer key = new Integer(item);
    // At most one window per item key; a second request is ignored while the window is open.
    Object win = openWindows.get(key);
    if (win != null)
      return;

    ServicePropertyController window = new ServicePropertyController(record, controller, this, item);
    openWindows.put(key, window);
  }


  private synchronized void openEntryWindow(int item, FolderEntry record)
  {
    /* Check that a properties window is not already open */
    Integer key = new Integer(item);
    Object win = openWindows.get(key);
    if (win != null)
      return;

    FolderController window = new FolderController(record, controller, this, item);
    openWindows.put(key, window);
  }
  
  
  synchronized void closeOpenWindows()
  {
    Enumeration elms = openWindows.elements();
    while (elms.hasMoreElements())
    {
      Object item = elms.nextElement();
      // Only service property windows are disposed here. Every entry is then dropped from the map.
      if (item instanceof ServicePropertyController) 
      {
        ((ServicePropertyController)item).dispose();
      }
    }
    openWindows.clear();
  }
}
