/*
 * Lets other Java applications drive the client through handle objects that forward their work to
 * one hidden shared instance. getInstance builds that shared instance once, with a main window
 * controller, an AppContext and a started session, and then returns a new handle whose delegate is
 * the shared instance. Each handle keeps its own sessionId. Connect, disconnect, tunnel and
 * shutdown go through synchronized methods on the shared instance, so they run one at a time. File
 * operations are queued as tasks on the event thread, and exit shuts the shared instance down and
 * clears it.
 */
package se.selrelix.client;

import java.io.File;
import java.util.Enumeration;

import javax.swing.JFrame;

import unnamed.AppContext;
import unnamed.ClientCommand;
import unnamed.ClientSession;
import unnamed.GetFileTask;
import unnamed.ListFilesTask;
import unnamed.MainWindowController;
import unnamed.MakeDirTask;
import unnamed.PutFileTask;
import unnamed.RemoveFileTask;
import unnamed.SettingsWindow;
import unnamed.ServerCommand;
import unnamed.ServerConfig;
import unnamed.ServerInformation;
import unnamed.ServerTabPresenter;
import unnamed.StringUtils;

/**
    This is a wrapper class to be able to embed the SelreLix Client into other
    Java applications.
  */
public class EmbeddableClient {
    /**
     * The shared instance has a null delegate and its own client and serverManager. Handles have
     * the opposite: they reach both only through delegate or this static field.
     */
    private static EmbeddableClient instance = null;
    private MainWindowController client;
    /**
     * -1 means no session. connect stores whatever connectTo returns, and isConnected treats any
     * value of 0 or more as a live session.
     */
    private int sessionId = -1;
    private EmbeddableClient delegate;

    private EmbeddableClient(EmbeddableClient instance) {
        this.delegate = instance;
    }

    /**
     * Only the first call builds anything, so the parent and handler given to any later call are
     * ignored. Hiding the about entry on the default server happens before startSession, so the
     * session starts with that setting already in place.
     */
    private static void initialize(JFrame parent, EmbeddableClientEventHandler handler) {
        if (instance == null) {
            instance = new EmbeddableClient(null);
            MainWindowController mainwin = new MainWindowController(new SettingsWindow(parent, handler), false);

            instance.client = mainwin;

            instance.serverManager =
                new AppContext(mainwin, 4);
            ServerInformation sc = instance.serverManager.getDefaultServer();
            sc.setBoolean("gui_hideabout", true);
            mainwin.startSession(null, instance.serverManager, true);
        }
    }
    
    /**
     * Synchronizing on the class makes sure that concurrent first calls build only one shared
     * instance.
     */
    public static synchronized EmbeddableClient getInstance(JFrame parent, EmbeddableClientEventHandler handler) {
        initialize(parent, handler);
        return new EmbeddableClient(instance);
    }

    public static synchronized EmbeddableClient getInstance(JFrame parent) {
        initialize(parent, null);
        return new EmbeddableClient(instance);
    }

    /**
     * Calls the synchronized two-argument overload; the class lock is reentrant, so the nested
     * call does not block.
     */
    public static synchronized EmbeddableClient getInstance()  {
        return getInstance(null, null);
    }

    /**
     * Blocks until the shared instance finishes shutdown, then clears the field so the next
     * getInstance builds a new one; handles made earlier still hold the old instance in delegate.
     */
    public static synchronized void exit() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    private AppContext serverManager;

    public String[] listRecentHosts() {
        return delegate.loadRecentHosts();
    }
    
    public void setConnectText(String text) {
        delegate.applyConnectText(text);
    }

    public boolean connect() {
        return connect(null);
    }
    
    /**
     * A null name is passed straight through to the shared controller. If waitForResult returns 0,
     * the handle is connected with session 0; if it returns -1, the handle counts as not
     * connected.
     */
    public boolean connect(String name) {
        sessionId = delegate.connectTo(name);
        return isConnected();
    }

    public boolean showCryptoCard() {
        ServerInformation sc = delegate.serverManager.getDefaultServer();
        return sc.getBoolean("gui_showcryptocard");
    }

    public boolean isConnected() {
        return sessionId >= 0 ? true : false;
    }

    /**
     * Does nothing when not connected. Otherwise it blocks until the shared instance's close wait
     * ends, and only then resets the session to -1.
     */
    public void disconnect() {
        if (isConnected()) {
            delegate.disconnectSession(sessionId);
            sessionId = -1;
        }
    }

    /**
        Open a MAD tunnel on the given port.
      */
    public Object[] openTunnel(int port) {
        // Stays null when not connected or when the shared instance finds no connection for this
        // session.
        Object[] ret = null;
        if (isConnected()) {
            ret = delegate.openTunnelSession(sessionId, port);
        }
        return ret;
    }

    public void putFile(File local,
                        String remoteFile,
                        FileXferResult callback)
    {
        // Returns at once; the result arrives later through the callback. sessionId is passed as
        // it is and is not checked against isConnected.
        MainWindowController.runOnEventThread(
            new PutFileTask(
                instance.client,
                sessionId,
                local,
                remoteFile,
                callback));
    }

    public void getFile(File local,
                        String remoteFile,
                        FileXferResult callback)
    {
        MainWindowController.runOnEventThread(
            new GetFileTask(
                instance.client,
                sessionId,
                local,
                remoteFile,
                callback));
    }

    public void listFiles(String remotePath, FileXferResult callback) {
        MainWindowController.runOnEventThread(
            new ListFilesTask(
                instance.client,
                sessionId,
                remotePath,
                callback));
    }

    public void makeDir(String remoteFile, FileXferResult callback) {
        MainWindowController.runOnEventThread(
            new MakeDirTask(
                instance.client,
                sessionId,
                remoteFile,
                callback));
    }

    public void removeFile(String remoteFile, FileXferResult callback) {
        MainWindowController.runOnEventThread(
            new RemoveFileTask(
                instance.client,
                sessionId,
                remoteFile,
                callback));
    }

    public ServerCommandInfo[] listServerCommands() {
        // Returns null both when the session has no config and when it has no commands. Otherwise
        // it returns one ServerCommandInfo per command, in enumeration order.
        ServerConfig sc = instance.client.stateKeeper.getConfig(sessionId);
        if (sc == null) 
            return null;
        
        ServerCommand[] sca = null;

        // Copies the enumeration into an array sized from the collection, so a size taken here
        // that differs from the number of elements enumerated would break the fill.
        if (sc.serverCommands.size() != 0) {
            sca = new ServerCommand[sc.serverCommands.size()];
            int i = 0;
            for (Enumeration e = sc.serverCommands.elements();
                 e.hasMoreElements();) {
                sca[i++] = (ServerCommand)e.nextElement();
            }
        }
        if (sca == null) {
            return null;
        }
        ServerCommandInfo[] si = new ServerCommandInfo[sca.length];
        for (int i=0;i<sca.length;i++) {
            si[i] = new ServerCommandInfo(sca[i].getName(), sca[i].getDescription());
        }
        return si;
    }

    public void startServerCommand(String commandName) {
        instance.client.stateKeeper.startComponent(sessionId, commandName);
    }

    public void suspendConnection() {
        instance.client.suspendServer(sessionId);
    }

    public void resumeConnection() {
        instance.client.resumeServer(sessionId);
    }

    public void openURL(String url) {
        try {
            ClientSession session = instance.serverManager.getConnection(sessionId);
            String webBrowser = null;

            webBrowser = session.settings.getWebBrowser();
            if (webBrowser == null) {
                throw new Exception("No web browser defined");
            }

            // Every "%s" in the browser command template is replaced by the URL, so "browser %s"
            // with "page" becomes "browser page".
            webBrowser = StringUtils.replaceAllRecursive(
                webBrowser, "%s", url);

            Runtime r = Runtime.getRuntime();
            if (r == null) {
                throw new Exception("Failed to find runtime");
            }

            ClientCommand.runCommand(webBrowser, r,
                                     session);
        } catch (Throwable e) {
            // Any failure, including the "No web browser defined" case above, reaches the caller
            // as the original throwable, not wrapped.
            throw sneakyThrow(e);
        }
    }

    // Below are methods called on the shared instance
    private synchronized String[] loadRecentHosts() {
        // Runs on the shared instance, so it reads the one controller that every handle shares.
        return client.stateKeeper.getServerNames();
    }

    private synchronized void applyConnectText(String text) {
        client.lastHostName = text;
    }

    private synchronized int connectTo(String name) {
        // Starts the connection and then blocks in waitForResult. Because the method is
        // synchronized on the shared instance, calls from other handles wait until this one
        // finishes.
        client.connectTo(name, false);
        return client.waitForResult();
    }

    private synchronized void disconnectSession(int sessionId) {
        client.closeServer(sessionId);
        synchronized(client.lock) {
            // Waits on client.lock for as long as exitState equals 1. An interrupt is swallowed
            // and the loop checks again, so only a change of state ends the wait.
            while (client.exitState == 1) {
                try {client.lock.wait();} catch (InterruptedException e) {};
            }
        }
    }

    private synchronized Object[] openTunnelSession(int sessionId, int port) {
        ServerTabPresenter si = client.getConnection(sessionId);
        Object[] ret = null;
        if (si != null) {
            // The tunnel is opened by the tab presenter's serverIndex, not by the session id used
            // to look it up.
            ret = client.stateKeeper.openTunnel(si.serverIndex, port);
        }

        return ret;
    }

    private synchronized void shutdown() {
        // Passes -1 for every bound, then waits until exitState reaches 4 before calling onIdle;
        // interrupts are ignored as in disconnectSession.
        client.setWindowBounds(-1,-1,-1,-1);
        synchronized(client.lock) {
            while (client.exitState != 4) {
                try {client.lock.wait();} catch (InterruptedException e) {};
            }
        }
        client.onIdle();
    }

    /**
     * A small standalone run: it lists the recent hosts, connects to the default server by passing
     * a null name, tries a tunnel on port 2076, disconnects, and exits with status 1.
     */
    public static void main(String args[]) {
        EmbeddableClient ec = EmbeddableClient.getInstance();
        
        String[] rh = ec.listRecentHosts();
        for (int i = 0; i < rh.length;i++) {
            System.out.println(rh[i]);
        }
        
        boolean ok = ec.connect();
        System.out.println("Could connect: " + ok);
        if (ok) {
            Object [] ret;
            if ((ret=ec.openTunnel(2076)) != null) {
                System.out.println("Succeeded to open MAD tunnel!");
            } else {
                System.out.println("Failed to open MAD tunnel!");
            }
            ec.disconnect();
            System.out.println("Disconnected client");
        }

        EmbeddableClient.exit();
        System.out.println("Exit");
        System.exit(1);
    }

    /**
     * Same erasure trick as in PKCS11GenericImpl: it rethrows any throwable unchecked and never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
