/*
 * Keeps one shared TCP connection to a local aggnd daemon on the loopback address, and uses it
 * through IptdProtocol to add and remove hosts-file names, LM hosts names and tunnel rules.
 * getInstance builds the connection on first use, or again when the previous one no longer reports
 * ready. Hosts and LM hosts names are reference counted in two tables keyed by hostname, so the
 * daemon gets an add only for the first registration and a hosts delete only when the last holder
 * removes the name.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

import se.selrelix.winsys.NativeMultiUser;

public final class AggnConnection
    implements LogListener {
   private Socket socket;
   private LogListener listener;
   /**
    * Shared by all callers and replaced only when isConnected turns false.
    */
   static AggnConnection instance;
   IptdProtocol protocol;
   /**
    * Maps hostname to HostEntry. Both tables stay null when AppContext.isDisabled() stops the
    * constructor early, and removeHostsEntry checks for that.
    */
   Hashtable hostEntries;
   Hashtable lmHostEntries;

   public static AggnConnection getInstance(LogListener listener, int port) {
      if (instance == null || !instance.isConnected()) {
         instance = new AggnConnection(port);
      }
      // This is set on a reused instance too, so log output goes to the listener of the most
      // recent caller.
      instance.listener = listener;
      return instance;
   }

   private AggnConnection(int port) {
      // Leaves protocol null, so isConnected and every readiness check report false.
      if (AppContext.isDisabled()) {
         return;
      }
      try {
         this.hostEntries = new Hashtable();
         this.lmHostEntries = new Hashtable();
         // Makes up to two connect-and-negotiate attempts. The second attempt passes true to
         // negotiateVersion, and success on either attempt returns at once.
         for (int attempt = 0; attempt < 2; ++attempt) {
            boolean multiuserMode = false;
            this.socket = null;
            boolean running = false;
            try {
               if (Platform.isWindows()) {
                  // The native probe may fail to load or run. Any Throwable counts as the service
                  // not running.
                  running = NativeMultiUser.isRunning();
               }
            }
            catch (Throwable ignored) {
               // empty catch block
            }
            this.log(0, "multiuser: runs=" + running);
            if (Platform.isWindows() && running) {
               try {
                  // While the multi-user service runs, the session port is port + 2, e.g. 4002 for
                  // a base port of 4000. If that connection is refused, the plain port is used
                  // without multiuser mode.
                  this.socket = new Socket("127.0.0.1", port + 2);
                  multiuserMode = true;
                  this.log(0, "multiuseript: yes");
               }
               catch (IOException ignored) {
                  this.log(0, "multiuseript: no");
               }
            }
            if (this.socket == null) {
               this.socket = new Socket("127.0.0.1", port);
            }
            // Disables Nagle's algorithm so that small command messages go out at once.
            this.socket.setTcpNoDelay(true);
            this.log(0, "Connected to aggnd.");
            InputStream inputStream = this.socket.getInputStream();
            OutputStream outputStream = this.socket.getOutputStream();
            // The protocol keeps multiuserMode, and allowsSharing reads it later.
            this.protocol = new IptdProtocol(inputStream, outputStream, this, -1, multiuserMode);
            if (this.protocol.negotiateVersion(attempt > 0)) {
               this.log(0, "Version OK.");
               return;
            }
            // A failed negotiation closes this socket before the next attempt opens a new one.
            this.close();
         }
         return;
      }
      catch (IOException e) {
         // An IOException from either attempt ends the loop. The socket is then closed and
         // cleared.
         this.log(0, "Failed to connect to aggnd: " + e.getMessage());
         if (this.socket != null) {
            try {
               this.socket.close();
            }
            catch (IOException ignored) {
               // empty catch block
            }
            this.socket = null;
         }
      }
   }

   protected final boolean isConnected() {
      return this.protocol != null && this.protocol.isReady();
   }

   protected final boolean isVersionAtLeast6() {
      return this.protocol != null && this.protocol.isReady() && this.protocol.protocolVersion >= 6;
   }

   protected final boolean isVersionAtLeast7() {
      return this.protocol != null && this.protocol.isReady() && this.protocol.protocolVersion >= 7;
   }

   /**
    * Reads daemonIsIptd from the protocol, and only while connected.
    */
   public final boolean hasSessionFlag() {
      return this.isConnected() && this.protocol.daemonIsIptd;
   }

   /**
    * Needs the protocol that a connect created. The protocol is shut down before its socket is
    * closed.
    */
   public final void close() {
      this.log(0, "Closing.");
      this.protocol.shutdown();
      try {
         this.socket.close();
      }
      catch (Throwable ignored) {
         // empty catch block
      }
      this.socket = null;
   }

   /**
    * Empty names and IP literals are ignored. A name already present with the same address only
    * gains a reference, and a different address throws. Otherwise the daemon gets
    * ADD_LMHOSTS_ENTRY, and the name is recorded only if the reply is null; a non-null reply
    * records nothing and throws nothing.
    */
   public final void addLmHostsEntry(String address, String hostname) throws IptProtocolException {
      this.log(2, "addLMHostsEntry: " + address + ", " + hostname);
      if (hostname == null || hostname.length() <= 0 || StringUtils.isIpAddress(hostname)) {
         return;
      }
      if (this.protocol != null && this.protocol.isReady()) {
         HostEntry entry = (HostEntry)this.lmHostEntries.get(hostname);
         if (entry != null) {
            if (address.equals(entry.address)) {
               ++entry.refCount;
            } else {
               throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), Messages.format("ipt.protocol.error3", new Object[]{entry.address, address}));
            }
         } else {
            String error;
            error = this.protocol.sendRouteCommandSafe("ADD_LMHOSTS_ENTRY", "0.0.0.0", address, hostname);
            if (error == null) {
               entry = new HostEntry(address);
               this.lmHostEntries.put(hostname, entry);
            }
         }
         return;
      } else {
         throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), Messages.getString("ipt.protocol.error1"));
      }
   }

   public final void addHostsEntry(String type, String address, String hostname) throws IptProtocolException {
      this.log(2, "addHostsEntry: " + type + ", " + address + ", " + hostname);
      if (hostname == null || hostname.length() <= 0 || StringUtils.isIpAddress(hostname)) {
         return;
      }
      if (this.protocol != null && this.protocol.isReady()) {
         HostEntry entry = (HostEntry)this.hostEntries.get(hostname);
         if (entry != null) {
            if (address.equals(entry.address)) {
               ++entry.refCount;
            } else {
               throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), Messages.format("ipt.protocol.error3", new Object[]{entry.address, address}));
            }
         } else {
            String error;
            error = this.protocol.sendRouteCommandSafe("ADD_HOSTS_ENTRY", type, address, hostname);
            if (error != null) {
               throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), error);
            }
            entry = new HostEntry(address);
            this.hostEntries.put(hostname, entry);
         }
         return;
      } else {
         throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), Messages.getString("ipt.protocol.error1"));
      }
   }

   /**
    * Acts only on names in the table. Continuing the example, the first removal drops refCount to
    * 1 and sends nothing. The second reaches 0, drops srv from the table and sends DEL_HOSTS_ENTRY
    * with the caller's type and address, and the reply is ignored.
    */
   public final void removeHostsEntry(String type, String address, String hostname) {
      this.log(2, "delHostsEntry: " + type + ", " + address + ", " + hostname);
      if (hostname == null || hostname.length() <= 0 || StringUtils.isIpAddress(hostname)) {
         return;
      }
      HostEntry entry = this.hostEntries == null ? null : (HostEntry)this.hostEntries.get(hostname);
      if (entry != null) {
         --entry.refCount;
         if (entry.refCount <= 0) {
            this.hostEntries.remove(hostname);
            if (this.protocol != null) {
               this.protocol.sendRouteCommandSafe("DEL_HOSTS_ENTRY", type, address, hostname);
            }
         }
      }
   }

   /**
    * Whether a second session may run its own IP tunnel next to one already running: the
    * multi-user service keeps one tunnel per session.
    */
   public final boolean allowsSharing() {
      return this.isConnected() && this.protocol.multiuserMode;
   }

   /**
    * Maps a gateway address to a client name on the tunnel adapter of tunnelIp.
    */
   public final void addIptRule(String tunnelIp, String gateway, String client) throws IptProtocolException {
      this.log(2, "addIptRule: " + tunnelIp + ", " + gateway + ", " + client);
      // Unlike the hosts methods, no local table is kept here. Each call sends one command, and a
      // non-null reply throws.
      if (this.protocol == null || !this.protocol.isReady()) {
         throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), Messages.getString("ipt.protocol.error1"));
      }
      String error = this.protocol.sendRouteCommandSafe("ADD_IPT_RULE", tunnelIp, gateway, client);
      if (error != null) {
         throw new IptProtocolException(Messages.getString("ipt.protocol.error2"), error);
      }
   }

   /**
    * Sends when a protocol exists, with no readiness check, and ignores the reply.
    */
   public final void deleteIptRule(String tunnelIp, String gateway, String client) {
      this.log(2, "deleteIptRule: " + tunnelIp + ", " + gateway + ", " + client);
      if (this.protocol != null) {
         this.protocol.sendRouteCommandSafe("DEL_IPT_RULE", tunnelIp, gateway, client);
      }
   }

   @Override
   public final boolean isReady() {
      return true;
   }

   @Override
   public final void log(int level, String message) {
      // Messages are dropped until getInstance sets a listener, and that includes everything the
      // constructor logs for a new instance.
      if (this.listener != null) {
         this.listener.log(level, "AGGN debug msg: " + message);
      }
   }
}
