/*
 * Watches system idle time for registered client sessions and starts a ScreenLocker once the
 * shortest configured delay has passed. One shared instance, guarded by the static lock, holds the
 * session list. Register and unregister recompute the delay, and a daemon watcher thread is
 * started when none is running. After the thread locks the screen and exits, ScreenLocker.flush
 * calls ensureWatcher to start it again.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import se.selrelix.screenlocker.IdleNative;

public final class IdleLockWatcher implements Runnable {
  private static IdleLockWatcher instance = null;
  private static Object lock = new Object();

  private Vector listeners = new Vector();
  private long idleDelay = 0;
  private boolean cardCheck = false;
  private boolean running = false;
  /**
   * Loopback port read from agc.aglock.port; -1 when unset or not a number, which keeps the socket
   * listener from starting.
   */
  int port;
  Thread watcherThread;
  /**
   * Set by the loop or by SocketListenerThread; it ends the loop, which then locks the screen.
   */
  boolean stopRequested = false;

  public static void register(ClientSession client) {
    synchronized (lock) {
      if (instance == null) {
        instance = new IdleLockWatcher(readPortProperty());
      }
      instance.listeners.add(client);
      instance.updateDelay();
      if (!instance.running) {
        instance.startWatcherThread();
      }
    }
  }

  public static void unregister(ClientSession client) {
    synchronized (lock) {
      if (instance != null) {
        instance.listeners.remove(client);
        instance.updateDelay();
      }
    }
  }

  protected static void ensureWatcher() {
    synchronized (lock) {
      if (instance != null && !instance.running) {
        instance.startWatcherThread();
      }
    }
  }

  private static int readPortProperty() {
    try {
      String arg = System.getProperty("agc.aglock.port");
      return Integer.parseInt(arg);
    } catch (Exception e) {
      return -1;
    }
  }

  private IdleLockWatcher(int i) {
    port = i;
  }

  private void startWatcherThread() {
    // Called with the lock held.
    watcherThread = new Thread(IdleLockWatcher.instance, "IdleWatcher");
    watcherThread.setDaemon(true);
    // Set before start, so a register call made while the thread is starting does not start a
    // second one.
    running = true;
    watcherThread.start();
  }

  private void updateDelay() {
    if (listeners.size() == 0) {
      return;
    }
    // Example: delays of 5 and 10 minutes give 300000 and 600000 ms; the first replaces the -1
    // start value, the second is not smaller, so idleDelay ends at 300000.
    idleDelay = -1;
    cardCheck = false;
    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      ClientSession el = (ClientSession) iterator.next();
      long arg = el.settings.getInt("screenlocker_delay") * 60000L;
      if (idleDelay < 1 || arg < idleDelay) {
        idleDelay = arg;
      }
      if (!el.userInfo.isInteractive()) {
        if (el.settings.getBoolean("pki_checkforcard_screenlock")) {
          cardCheck = true;
        }
      }
    }
  }

  @Override public final void run() {
    boolean activate;
    long remaining;
    running = true;
    if (port > 0) {
      new SocketListenerThread(this, (byte) 0).start();
    }
    for (;;) {
      remaining = -1;
      activate = false;
      synchronized (instance.lock) {
        // With no positive delay the thread ends with running false; a later register or
        // ensureWatcher starts a new one.
        if (idleDelay < 1) {
          running = false;
          return;
        }
        long idleTime = IdleNative.getIdleTimeMillis();
        if (idleTime < idleDelay) {
          remaining = idleDelay - idleTime;
        } else {
          activate = true;
        }
      }
      // With card checking on, a session that is not auto-submitting forces an immediate lock;
      // otherwise the thread checks again in two seconds, whatever the idle time.
      if (!activate && cardCheck) {
        boolean cardPresent = true;
        for (Iterator iterator = ((Vector) listeners.clone()).iterator(); iterator.hasNext(); ) {
          ClientSession el = (ClientSession) iterator.next();
          if (el.userInfo.isAutoSubmit()) {
            continue;
          }
          cardPresent = false;
          break;
        }
        if (!cardPresent) {
          remaining = -1;
        } else {
          remaining = 2000;
        }
      }
      if (remaining > 0) {
        try {
          Thread.sleep(remaining);
        } catch (Exception e) {
          // ignore
        }
      } else if (listeners.size() > 0) {
        stopRequested = true;
      }
      if (stopRequested) {
        break;
      }
    }
    try {
      new ScreenLocker(listeners, cardCheck, activate || remaining > 0);
    } catch (IOException e) {
      e.printStackTrace();
      System.err.println("Failed to lock screen: " + e);
      System.exit(1);
    }
    running = false;
    stopRequested = false;
  }
}
