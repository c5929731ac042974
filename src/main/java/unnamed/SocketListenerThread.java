/*
 * Listens once on the watcher's loopback port. A single incoming connection ends the idle wait: it
 * sets stopRequested and interrupts the watcher thread, whose sleep is cut short so its loop
 * breaks and the screen locks at once.
 */
package unnamed;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class SocketListenerThread extends Thread {
  private IdleLockWatcher owner;

  private SocketListenerThread(IdleLockWatcher owner) {
    this.owner = owner;
  }

  @Override public final void run() {
    ServerSocket listen = null;
    try {
      try {
        listen = new ServerSocket(owner.port, 1, InetAddress.getByName("127.0.0.1"));
        listen.setReuseAddress(true);
        Socket sock = listen.accept();
        sock.close();
        listen.close();
        listen = null;
        owner.stopRequested = true;
        owner.watcherThread.interrupt();
      } catch (Exception e) {
        System.err.println("IdleWatcher.SocketListener failed: " + e);
      }
    } finally {
      // Closes the socket if an exception came before it was closed above.
      if (listen != null) {
        try {
          listen.close();
        } catch (Throwable t) {}
      }
    }
  }

  /**
   * The byte argument is not used.
   */
  SocketListenerThread(IdleLockWatcher owner, byte marker) {
    this(owner);
  }
}
