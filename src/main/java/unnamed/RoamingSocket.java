/*
 * Socket that forwards to a replaceable delegate, so a connection can move to a new underlying
 * socket while its users keep the same object. Option values are cached in fields, set on the
 * current delegate and reapplied by reconnect. The streams handed out are wrappers, and reconnect
 * points them at the new socket's streams. setBufferLimit switches the wrappers into resumable
 * mode: the output wrapper retries and buffers up to the limit plus the send buffer size, and the
 * input wrapper reconnects automatically. Option getters return the cached value, not the
 * delegate's.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public final class RoamingSocket
    extends Socket {
   /**
    * detachWrappers tells this handler that the link is lost, and close clears it.
    */
   ReconnectHandler reconnectHandler = null;
   /**
    * Read only when a wrapper is first built. setBufferLimit also sets the matching flags on
    * wrappers that already exist.
    */
   private boolean resumable = false;
   private boolean keepAlive;
   private int soTimeout;
   /**
    * -1 means linger is off. Any other value is the linger time passed as setSoLinger(true,
    * value).
    */
   private int soLinger;
   private int sendBufferSize;
   private int receiveBufferSize;
   private boolean tcpNoDelay;
   private int bufferLimit = 0;
   /**
    * Current delegate, which is null after close. The address and port getters then return null
    * and 0.
    */
   Socket socket = null;
   ReconnectingInputStream inputWrapper;
   BufferedRetryOutputStream outputWrapper;

   public RoamingSocket(Socket delegate) throws SocketException {
      this.socket = delegate;
      try {
         // The first three options fall back to defaults if the delegate will not report them. The
         // buffer sizes and keep-alive are read without a guard, so their SocketException leaves
         // the constructor.
         this.tcpNoDelay = delegate.getTcpNoDelay();
      }
      catch (Throwable ignored) {
         this.tcpNoDelay = false;
      }
      try {
         this.soLinger = delegate.getSoLinger();
      }
      catch (Throwable ignored) {
         this.soLinger = -1;
      }
      try {
         this.soTimeout = delegate.getSoTimeout();
      }
      catch (Throwable ignored) {
         this.soTimeout = 0;
      }
      this.sendBufferSize = delegate.getSendBufferSize();
      this.receiveBufferSize = delegate.getReceiveBufferSize();
      this.keepAlive = delegate.getKeepAlive();
   }

   public final void setBufferLimit(int limit) {
      // Example: a limit of 65536 with a cached send buffer of 8192 gives the output wrapper a
      // capacity of 73728. Later calls to setSendBufferSize do not change an existing wrapper's
      // capacity.
      this.bufferLimit = limit;
      this.resumable = true;
      if (this.outputWrapper != null) {
         this.outputWrapper.updateLimit(limit + this.sendBufferSize);
         this.outputWrapper.retry = true;
      }
      if (this.inputWrapper != null) {
         this.inputWrapper.autoReconnect = true;
      }
   }

   void reconnect(Socket newSocket) {
      try {
         // The old delegate is closed first, and close errors are ignored. The wrappers then
         // switch to the new socket's streams, and a stream that cannot be obtained leaves its
         // wrapper with null.
         if (this.socket != null) {
            this.socket.close();
         }
      }
      catch (IOException ignored) {
         // empty catch block
      }
      if (this.inputWrapper != null) {
         try {
            this.inputWrapper.setStream(newSocket.getInputStream());
         }
         catch (Exception e) {
            this.inputWrapper.setStream(null);
         }
      }
      if (this.outputWrapper != null) {
         try {
            this.outputWrapper.setTarget(newSocket.getOutputStream());
         }
         catch (Exception e) {
            this.outputWrapper.setTarget(null);
         }
      }
      this.socket = newSocket;
      // Each cached option is compared with the new socket's value and set only when they differ.
      // A failure for one option is swallowed, so the remaining options are still applied.
      try {
         if (this.tcpNoDelay != this.socket.getTcpNoDelay()) {
            this.socket.setTcpNoDelay(this.tcpNoDelay);
         }
      }
      catch (Throwable ignored) {
         // empty catch block
      }
      try {
         if (this.soLinger != this.socket.getSoLinger()) {
            // A cached -1 turns linger off; any other value turns it on with that time.
            this.socket.setSoLinger(this.soLinger != -1, this.soLinger);
         }
      }
      catch (Throwable ignored) {
         // empty catch block
      }
      try {
         if (this.soTimeout != this.socket.getSoTimeout()) {
            this.socket.setSoTimeout(this.soTimeout);
         }
      }
      catch (Throwable ignored) {
         // empty catch block
      }
      try {
         if (this.sendBufferSize != this.socket.getSendBufferSize()) {
            this.socket.setSendBufferSize(this.sendBufferSize);
         }
      }
      catch (Throwable ignored) {
         // empty catch block
      }
      try {
         if (this.receiveBufferSize != this.socket.getReceiveBufferSize()) {
            this.socket.setReceiveBufferSize(this.receiveBufferSize);
         }
      }
      catch (Throwable ignored) {
         // empty catch block
      }
      try {
         if (this.keepAlive != this.socket.getKeepAlive()) {
            this.socket.setKeepAlive(this.keepAlive);
         }
      }
      catch (Throwable ignored) {
         // empty catch block
      }
   }

   /**
    * forOutput selects which wrapper is detached. The reconnect handler is told in either case that
    * the link is lost.
    */
   protected final void detachWrappers(boolean forOutput) {
      if (this.inputWrapper != null && !forOutput) {
         this.inputWrapper.setStream(null);
      }
      if (this.outputWrapper != null && forOutput) {
         this.outputWrapper.setTarget(null);
      }
      if (this.reconnectHandler != null) {
         this.reconnectHandler.cancel();
      }
   }

   public final InetAddress getInetAddress() {
      if (this.socket != null) {
         return this.socket.getInetAddress();
      }
      return null;
   }

   public final InetAddress getLocalAddress() {
      if (this.socket != null) {
         return this.socket.getLocalAddress();
      }
      return null;
   }

   public final int getPort() {
      if (this.socket != null) {
         return this.socket.getPort();
      }
      return 0;
   }

   public final int getLocalPort() {
      if (this.socket != null) {
         return this.socket.getLocalPort();
      }
      return 0;
   }

   public final InputStream getInputStream() throws IOException {
      // Built lazily once and then reused, with resumable captured at creation. Without a
      // delegate, the wrapper has no stream until reconnect supplies one.
      if (this.inputWrapper == null) {
         this.inputWrapper = new ReconnectingInputStream(this, this.resumable);
         if (this.socket != null) {
            this.inputWrapper.setStream(this.socket.getInputStream());
         }
      }
      return this.inputWrapper;
   }

   public final OutputStream getOutputStream() throws IOException {
      if (this.outputWrapper == null) {
         // Capacity is bufferLimit + sendBufferSize at the time of this call, e.g. 0 + 8192 before
         // any setBufferLimit.
         this.outputWrapper = new BufferedRetryOutputStream(this, this.resumable, this.bufferLimit + this.sendBufferSize);
         if (this.socket != null) {
            this.outputWrapper.setTarget(this.socket.getOutputStream());
         }
      }
      return this.outputWrapper;
   }

   public final void setTcpNoDelay(boolean tcpNoDelay) throws SocketException {
      // The delegate is set first, so if it throws, the cache keeps its old value.
      if (this.socket != null) {
         this.socket.setTcpNoDelay(tcpNoDelay);
      }
      this.tcpNoDelay = tcpNoDelay;
   }

   public final boolean getTcpNoDelay() {
      return this.tcpNoDelay;
   }

   public final void setSoLinger(boolean enabled, int linger) throws SocketException {
      if (this.socket != null) {
         this.socket.setSoLinger(enabled, linger);
      }
      // When enabled is false, -1 is stored whatever linger is.
      if (enabled) {
         this.soLinger = linger;
      } else {
         this.soLinger = -1;
      }
   }

   public final int getSoLinger() {
      return this.soLinger;
   }

   public final void setOOBInline(boolean bl) throws SocketException {
      // Inline out-of-band data is refused outright, and getOOBInline reports false.
      throw new SocketException("Unsupported operation");
   }

   public final boolean getOOBInline() {
      return false;
   }

   public final void setSoTimeout(int timeout) throws SocketException {
      if (this.socket != null) {
         this.socket.setSoTimeout(timeout);
      }
      this.soTimeout = timeout;
   }

   public final int getSoTimeout() {
      return this.soTimeout;
   }

   public final void setSendBufferSize(int size) throws SocketException {
      if (this.socket != null) {
         this.socket.setSendBufferSize(size);
      }
      this.sendBufferSize = size;
   }

   public final int getSendBufferSize() {
      return this.sendBufferSize;
   }

   public final void setReceiveBufferSize(int size) throws SocketException {
      if (this.socket != null) {
         this.socket.setReceiveBufferSize(size);
      }
      this.receiveBufferSize = size;
   }

   public final int getReceiveBufferSize() {
      return this.receiveBufferSize;
   }

   public final void setKeepAlive(boolean keepAlive) throws SocketException {
      if (this.socket != null) {
         this.socket.setKeepAlive(keepAlive);
      }
      this.keepAlive = keepAlive;
   }

   public final boolean getKeepAlive() {
      return this.keepAlive;
   }

   /**
    * Fields are set to null, so a later getInputStream or getOutputStream builds new wrappers.
    * The old wrappers end (a waiting reader gets -1, a waiting writer an IOException), and the
    * reconnect handler hears nothing more from this socket.
    */
   public final void close() throws IOException {
      this.reconnectHandler = null;
      if (this.socket != null) {
         this.socket.close();
         this.socket = null;
      }
      if (this.inputWrapper != null) {
         this.inputWrapper.signalClosed();
         this.inputWrapper.close();
         this.inputWrapper = null;
      }
      if (this.outputWrapper != null) {
         this.outputWrapper.markClosed();
         this.outputWrapper.close();
         this.outputWrapper = null;
      }
   }

   public final String toString() {
      if (this.socket != null) {
         return "RoamingSocket[" + this.socket + "]";
      }
      return "RoamingSocket[disconnected]";
   }
}
