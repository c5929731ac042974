/*
 * Reads and writes the framed messages exchanged with the locker process on a thread of its own,
 * started by the constructor. Every frame is a 4-byte length that excludes itself, a type byte and
 * a body. Outgoing types are 4 for a dialog, 5 for a message and 7 for a prompt. Incoming type 1
 * requests a lock, 2 cancels and 3 carries entered values, which either go to a waiting
 * chooseItems or start a login request. End of stream or an I/O error calls onLockerExited.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ScreenLockerConnection extends Thread {
  InputStream input;
  OutputStream output;
  private ScreenLocker screenLocker;
  public ScreenLockerConnection(ScreenLocker locker, InputStream in, OutputStream out) {
    this.screenLocker = locker;
    this.input = in;
    this.output = out;
    start();
  }

  public final void sendLockDialog(LockDialogData data) {
    ByteBuffer2 b = new ByteBuffer2(1024);
    // Length placeholder; writeMessage fills it in.
    b.writeInt(0);
    b.writeByte(4);
    b.writeString(data.title);
    b.writeString(data.message);
    b.writeInt(data.labels.length);
    for (int i=0; i<data.labels.length; i++) {
      b.writeString(data.labels[i]);
      b.writeByte(data.flags[i] ? 1 : 0);
    }
    writeMessage(b);
  }
  public final void sendMessage(String message) {
    ByteBuffer2 b = new ByteBuffer2(1024);
    b.writeInt(0);
    b.writeByte(5);
    b.writeString(message);
    writeMessage(b);
  }
  public final void sendPrompt(String info) {
    ByteBuffer2 b = new ByteBuffer2(1024);
    b.writeInt(0);
    b.writeByte(7);
    b.writeString(info);
    writeMessage(b);
  }
  void writeMessage(ByteBuffer2 b) {
    int tot = b.position();
    b.setPosition(0);
    // Example: a frame of 5 bytes, a header and a type only, gets a length of 1.
    b.writeInt(tot-4);
    b.setPosition(tot);
    try {
      output.write(b.array(), 0, tot);
      output.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns fewer than len bytes only when the stream ends first; callers treat that as the locker
   * exiting.
   */
  private int readFully(byte[] buf, int len) throws IOException {
    int off = 0;
    while (off < len) {
      int r = input.read(buf, off, len - off);
      if (r < 0) {
        break;
      }
      off += r;
    }
    return off;
  }

  @Override public final void run() {
    ByteBuffer2 header = new ByteBuffer2(4);
    try {
      for (;;) {
        header.clear();
        int n = readFully(header.array(), 4);
        if (n != 4) {
          screenLocker.onLockerExited();
          return;
        }
        int len = header.readInt();
        ByteBuffer2 body = new ByteBuffer2(len);
        if (readFully(body.array(), len) != len) {
          screenLocker.onLockerExited();
          return;
        }
        int type = body.readByte();
        switch (type) {
          case 2:
            // A cancel releases a waiting chooseItems with a null result and clears locked, so the
            // next lock request shows the login dialog again.
            synchronized (screenLocker.responseLock) {
              if (screenLocker.waiting) {
                screenLocker.response = null;
                screenLocker.responseLock.notify();
              }
              screenLocker.locked = false;
            }
            break;
          case 3:
            String[] response = new String[body.readInt()];
            for (int i = 0; i < response.length; i++) {
              response[i] = body.readString();
            }
            synchronized (screenLocker.responseLock) {
              // While chooseItems waits, the values go to it; this break leaves the switch, so no
              // login request is made.
              if (screenLocker.waiting) {
                screenLocker.response = response;
                screenLocker.responseLock.notify();
                break;
              }
            }
            // Otherwise the values answer the login dialog: they are set on the auth method, and a
            // type 36 request for the copied account is queued with this locker as its connection
            // handler.
            if (screenLocker.locked) {
              screenLocker.cardSession.setInputValues(response);
              // Saved so onLockerExited can restore it; a second try finds this locker there.
              if (Platform.getDialogs() != screenLocker) {
                screenLocker.handler = Platform.getDialogs();
              }
              Platform.setDialogs(screenLocker);
              final AuthMethod cardSession = screenLocker.cardSession;
              final ServerInformation selectedAccount = screenLocker.user;
              final AppContext ctx = screenLocker.context;
              // Queue a login request with the entered values.
              int requestId = ctx.nextRequestId++;
              Request3 request = new Request3((byte) 0);
              request.type = 36;
              request.server = selectedAccount;
              request.session = cardSession;
              request.id = requestId;
              request.persistent = true;
              request.connections = screenLocker;
              ctx.requestQueue.put(request);
            }
            break;
          case 1: // request lock
            screenLocker.lock(screenLocker.cardRequired);
            break;
          default:
            System.err.println("Unexpected message " + type + " from aglock");
            break;
        }
      }
    } catch (IOException e) {
      screenLocker.onLockerExited();
      e.printStackTrace();
    }
  }
}
