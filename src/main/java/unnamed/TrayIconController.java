/*
 * Puts a 16 by 16 icon in the system tray and drives it. The icon is stored in trayIcon only if
 * the constructor completes all setup; on any failure the field stays null, and setMenuItems,
 * setTooltip, attachFrame, ShutdownTask and WindowMinimizeListener then do nothing. setMenuItems
 * builds a menu whose items report back to actionPerformed, which maps the clicked item to its
 * text and passes that text to the main window's setLabel. When the runtime allows it, a shutdown
 * hook running ShutdownTask is registered.
 */
package unnamed;

import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import se.selrelix.client.MainWinControlInterface;

/** 
 * Controls a system tray icon.
 *
 */
public final class TrayIconController
implements ActionListener, TrayController
{
    WindowsTrayIcon trayIcon = null;
    MainWinControlInterface mainWindow;
    private Hashtable itemCommands; // Hashtable(TrayMenuItem, String)

    /**
     * Creates a tray controller
     * @param iconImage the image corresponding to the icon
     */
    public TrayIconController(Image iconImage)
    {
        try
        {
            WindowsTrayIcon trayIcon = new WindowsTrayIcon(iconImage, 16, 16);
            TrayClickHandler clickHandler = new TrayClickHandler(this);
            // the first registered listener enables click events on the icon
            if(trayIcon.a_4 == null)
            {
                trayIcon.a_4 = new Vector();
                WindowsTrayIcon.clickEnable(trayIcon, trayIcon.a_2, true);
            }
            trayIcon.a_4.addElement(clickHandler);
            WindowsTrayIcon.showIcon(trayIcon.a_2, true);
            // The field is assigned last, so an exception anywhere above leaves it null rather
            // than holding a half-set-up icon.
            this.trayIcon = trayIcon;

            // attempt to add a shutdown hook through reflection
            try
            {
                // The method is looked up by reflection; if the runtime lacks addShutdownHook or
                // the call fails, the Throwable is caught and the icon gets no hook.
                Method m = Runtime.class.getMethod("addShutdownHook", new Class[] { Thread.class });
                m.invoke(Runtime.getRuntime(), new Object[] { new Thread(new ShutdownTask(this)) });
            }
            catch(Throwable ompe)
            {
                // ignore
            }
        }
        catch(Throwable t)
        {
            // ignore
        }
    }

    // Javadoc inherited from TrayController
    public final void setMainWindow(MainWinControlInterface mainWindow)
    {
        this.mainWindow = mainWindow;
    }

    // Javadoc inherited from TrayController
    public final void setMenuItems(String[] items)
    {
        if(trayIcon == null || items == null) return;
        TrayMenu menu = new TrayMenu();
        // Keys are the TrayMenuItem objects and values are their texts, so actionPerformed can map
        // an event source back to its command string.
        Hashtable itemCommands = new Hashtable(); // Hashtable(TrayMenuItem, String)
        for(int i=0; i< items.length; i++)
        {
            if(items[i] == null)
            {
                menu.add(new TraySeparator());
            }
            else
            {
                TrayMenuItem mi = new TrayMenuItem(items[i]);
                if(mi.listeners == null)
                {
                    mi.listeners = new Vector();
                }
                mi.listeners.addElement(this);
                itemCommands.put(mi, items[i]);
                menu.add(mi);
            }
        }
        // The menu is replaced and the map published under the same monitor that actionPerformed
        // uses for its lookup, so a click handled on another thread reads the new map.
        synchronized(this)
        {
            trayIcon.a((TrayMenu) null);
            trayIcon.a(menu);
            this.itemCommands = itemCommands;
        }
    }
    
    public final void actionPerformed(ActionEvent ape)
    {
        String cmd = null;
        synchronized(this)
        {
            if(itemCommands == null) return;
            // A source that is not in the map, such as an item from an older menu, gives null, and
            // nothing is passed on.
            cmd = (String)itemCommands.get(ape.getSource());
        }
        if(mainWindow != null && cmd != null)
        {
            mainWindow.setLabel(cmd);
        }
    }

    // Javadoc inherited from TrayController
    public final void setTooltip(String str)
    {
        if(trayIcon != null)
        {
            WindowsTrayIcon.setToolTip(trayIcon.a_2, str);
        }
    }

    // Javadoc inherited from TrayController
    public final void attachFrame(Frame mainWindow)
    {
        if(trayIcon != null)
        {
            WindowsTrayIcon.a(mainWindow);
        }
    }

    // Javadoc inherited from TrayController
    public final void hookWindow(Frame frame)
    {
        frame.addWindowListener(new WindowMinimizeListener(this, frame));
    }

    // Javadoc inherited from TrayController
    public final void removeIcon()
    {
        WindowsTrayIcon.a();
    }
}
