/*
 * Runs the external locker program named by agc.aglock for the account with the most fields, in
 * blank mode. It talks to that program through a ScreenLockerConnection over the process's
 * standard streams. While a login is under way it acts as the platform's dialog provider: it
 * forwards texts to the locker, answers confirmations with true and blocks chooseItems until the
 * connection thread hands back the user's input. flush ends the lock, stops the process and
 * restarts the idle watcher.
 */
package unnamed;

import java.awt.Frame;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

public final class ScreenLocker implements DialogProvider, MessageSink {
  private int pid = -1;
  Vector candidates;
  private Thread connectionChecker;
  boolean running;
  Process process;
  boolean closing;
  boolean locked;
  boolean cardRequired = false;
  boolean skipIdle = false;

  AppContext context;
  ServerInformation user;
  AuthMethod cardSession;

  DialogProvider handler = null;
  /**
   * True while chooseItems waits on responseLock; tells the connection thread to hand over a
   * response instead of starting a login.
   */
  boolean waiting = false;
  Object responseLock = new Object();
  String[] response;
  private ScreenLockerConnection connection;

  public ScreenLocker(Vector candidimtes, boolean cardRequired, boolean skipIdle) throws IOException {
    this.candidates = candidimtes;
    this.cardRequired = cardRequired;
    this.skipIdle = skipIdle;

    this.context = AppContext.getContext();
    this.locked = false;
    ClientSession initialCandidate = selectAccount();

    String user = initialCandidate.getUserName() + "@" + initialCandidate.settings.host;
    String[] command = {System.getProperty("agc.aglock"), "-aguser", user, "-mode", "blank"};
    closing = false;
    process = Runtime.getRuntime().exec(command);

    try {
      // If the pid can't be had, pid stays -1 and killProcess does nothing.
      pid = (int) process.pid();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    running = true;
    connectionChecker =
        new Thread(new ConnectionWatcher(this), "ScreenLocker.ConnChecker");
    connectionChecker.setDaemon(true);
    connectionChecker.start();
    // The connection thread starts inside its constructor and may call lock at once; holding this
    // monitor makes lock wait until connection is assigned.
    synchronized (this) {
      connection = new ScreenLockerConnection(this, process.getInputStream(), process.getOutputStream());
    }
  }

  private ClientSession selectAccount() {
    ClientSession selected = null;
    int count = -1;
    synchronized (candidates) {
      for (Iterator iterator = candidates.iterator(); iterator.hasNext(); ) {
        ClientSession el = (ClientSession) iterator.next();
        int i = el.userInfo.getFieldCount();
        // Strict comparison, so on a tie the earlier candidate is kept.
        if (i > count) {
          count = i;
          selected = el;
        }
      }
    }
    return selected;
  }

  public final void lock(boolean cardRequired) {
    synchronized (this) {
      // Waits until the constructor has assigned connection.
    }
    if (locked) {
      return;
    }
    ClientSession selectedAccount = selectAccount();
    // When a card is required but the account is neither interactive nor auto-submitting, the
    // locker gets a prompt and locked stays false, so a later request can try again.
    if (cardRequired && !selectedAccount.userInfo.isInteractive() && !selectedAccount.userInfo.isAutoSubmit()) {
      connection.sendPrompt("No certificate present");
      return;
    }
    locked = true;
    user = selectedAccount.settings.copy();
    LockDialogData dialog = new LockDialogData();
    dialog.title = Messages.getString("screensaver.login.title");
    dialog.message = Messages.format("screensaver.login.message", new String[] { selectedAccount.getUserName(), user.host });
    cardSession = AuthMethod.create(selectedAccount.userInfo.methodSpec, context, user);
    // Each input field of an interactive method becomes a dialog label with flag false; a
    // non-interactive method sends a dialog with no fields.
    if (cardSession.isInteractive()) {
      AuthInputField[] fields = cardSession.getInputFields();
      dialog.labels = new String[fields.length];
      dialog.flags = new boolean[fields.length];
      for (int i = 0; i < fields.length; i++) {
        dialog.labels[i] = fields[i].label;
        dialog.flags[i] = false;
      }
    } else {
      dialog.labels = new String[0];
      dialog.flags = new boolean[0];
    }
    connection.sendLockDialog(dialog);
  }

  public final void onLockerExited() {
    // Restores the dialog provider saved when a login was started through this locker.
    if (handler != null) {
      Platform.setDialogs(handler);
    }
    running = false;
    locked = false;
    // Only flush sets closing; any other exit of the locker process ends the whole program with
    // status 1.
    if (!closing) {
      System.err.println("Screenlocker unexpectedly closed. Exiting");
      System.exit(1);
    }
    killProcess();
  }

  private void sendAndWait(String message, int timeMillis) {
    try {
      connection.sendMessage(message);
      // Waits a fixed two seconds after sending.
      Thread.sleep(2000);
    } catch (Exception e) {
      // discard
    }
  }
  private void killProcess() {
    if (pid == -1) {
      return;
    }
    try {
      Runtime.getRuntime().exec("kill -9 " + pid);
    } catch (Throwable t) {
      // ignore
    }
    // Reset so a second call, from flush and then onLockerExited, does nothing.
    pid = -1;
  }
  void disconnect() {
    if (connection != null) {
      try {
        // The disconnect frame is a header with type 6 and no body; writeMessage sets its length
        // to 1.
        ByteBuffer2 b = new ByteBuffer2(1024);
        b.writeInt(0);
        b.writeByte(6);
        connection.writeMessage(b);
      } catch (Throwable t) {
        t.printStackTrace();
      }
      try {
        connection.output.close();
      } catch (Throwable t) {
        // discard
      }
      try {
        connection.input.close();
      } catch (Throwable t) {
        // discard
      }
      connection = null;
    }
    killProcess();
  }

  @Override
  public final void flush() {
    if (!locked) {
      return;
    }
    // Set first, so that the locker's exit after the streams close is taken as expected rather
    // than ending the program.
    closing = true;
    locked = false;
    running = false;
    disconnect();
    connectionChecker.interrupt();
    // Restarts the idle watcher, whose thread ended when it created this locker.
    IdleLockWatcher.ensureWatcher();
  }

  @Override
  public final void info(String info) {
    if (locked && connection != null) {
      // The locker is shown the prompt and marked unlocked, so a new lock request from it starts
      // over.
      locked = false;
      connection.sendPrompt(info);
    }
  }

  @Override
  public final void error(String message) {
    if (connection != null) {
      connection.sendMessage(message);
    }
  }

  @Override
  public final ConfirmDialog showDialog(Frame parent,
      String title,
      String message,
      String details,
      String okText,
      boolean centerText,
      boolean modal,
      DialogListener listener, boolean okEnabled, boolean booleanParam) {
    sendAndWait(details, 2000);
    return null;
  }

  @Override
  public final void showInfo(Frame parent, String title, String message, String okText,
      boolean centerText, boolean modal,
      DialogListener listener, boolean okEnabled, boolean booleanParam) {
    sendAndWait(message, 2000);
  }

  @Override
  public final void showWarning(Frame parent, String title, String message, String okText,
      boolean centerText, boolean modal,
      DialogListener listener, boolean okEnabled, boolean booleanParam) {
    sendAndWait(message, 2000);
  }

  @Override
  public final void showError(Frame parent,
      String title,
      String message,
      String details,
      String okText,
      boolean centerText,
      boolean modal,
      DialogListener listener, boolean okEnabled, boolean booleanParam) {
    sendAndWait(details, 2000);
  }

  @Override
  public final boolean confirmDetailed(Frame parent, String title, String message, String details, String buttonsText,
      boolean defaultButton,
      boolean centerText,
      boolean iconType,
      boolean modal,
      DialogListener listener, boolean extended, boolean persistent, boolean blocking) {
    // Confirmations are not shown to the user; they always return true.
    return true;
  }

  @Override
  public final boolean confirm(Frame parent, String title, String message, String details, String buttonsText,
      boolean defaultButton,
      boolean centerText,
      boolean iconType,
      boolean modal) {
    return true;
  }

  @Override
  public final String getString(Frame parent, String label, boolean b) {
    // Asks for one value through the lock dialog and returns it, or null when the dialog is
    // cancelled or nothing is locked.
    String[] result = chooseItems(parent, "", "", null, new String[] { label }, new boolean[] { b }, null);
    if (result != null) {
      return result[0];
    }
    return null;
  }

  @Override
  public final String[] chooseItems(Frame parent, String title, String message, JLabel label, String[] items, boolean[] enabled,
      DialogCallback callback) {
    if (!locked) {
      return null;
    }
    LockDialogData d = new LockDialogData();
    d.title = title;
    d.message = message;
    d.labels = new String[items.length];
    d.flags = new boolean[items.length];
    for (int i = 0; i < items.length; i++) {
      d.labels[i] = items[i];
      d.flags[i] = enabled[i];
    }
    String[] response;
    // Blocks until the connection thread notifies: with the entered values for a type 3 frame, or
    // with null for a type 2 cancel.
    synchronized (responseLock) {
      waiting = true;
      connection.sendLockDialog(d);
      try {
        responseLock.wait();
      } catch (Exception e) {
        e.printStackTrace();
      }
      waiting = false;
      response = this.response;
    }
    return response;
  }

  @Override
  public final boolean checkFlag(Frame owner, int flags) {
    return true;
  }
}
