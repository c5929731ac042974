/*
 * Mounts a network share and waits for the result reported back through the mount event callbacks.
 * Static tables shared by every instance give each key a number up to 99, used both in the mount
 * name and as a port offset. They also track which key holds the standard NetBIOS port while the
 * others wait on their own ports. An instance is built per mount. attemptMount calls mount and,
 * when the answer is pending, blocks on mountWaiter until signalMountEvent or signalDisMountEvent
 * puts a result string into it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import se.selrelix.winsys.NetbiosAccess;

/**
 * Mounts a network share through NetBIOS access and waits for the
 * mount events reported back.
 */
public final class NetbiosMount extends NetbiosAccess {

  private static Vector    freeNumbers   = new Vector();
  private static Hashtable numberByKey   = new Hashtable();
  /**
   * Keys waiting for the standard port, each mapped to the offset port that registerMount gave it.
   */
  private static Hashtable pendingMounts = new Hashtable();
  private static int       nextNumber    = 1;
  /**
   * Key that currently owns port 139, or -1 when no key does.
   */
  private static int       activeKey     = -1;

  private String mountPath;
  private String mountName;
  private String userName;
  private ServerInformation settings = null;

  BoundedQueue mountWaiter = new BoundedQueue();
  String errorMessage;

  private LmHostsEditor mountListener;

  private NetbiosMount() {
  }

  protected NetbiosMount(ServerInformation settings,
                         int key,
                         String unitName,
                         String mountPath,
                         String domain,
                         LmHostsEditor mountListener)
  {
    int number;
    this.settings = settings;
    // The name is AG, a two-digit number, an underscore and the padded unit name. With number 7
    // and unit "data" it becomes AG07_______data, and numbers above 99 give 00.
    this.mountName = "AG" +
      (((number = lookupNumber(key)) > 99) ? "00" :
        ((number<10) ? "0" + number : "" + number)) +
      "_" + parseUnitName(unitName);
    this.mountPath = mountPath;
    if(domain.length() > 0) {
      domain = "\\" + domain;
    }
    this.userName = settings.getProperty("ag_username");
    this.mountListener = mountListener;
    errorMessage = null;
  }

  /**
   * Another pending key takes over only when the released key was the active one. The one picked
   * is the first the Hashtable enumerates, and its key (not its port) is returned; otherwise -1.
   */
  protected static int releaseMount(int key) {
    Enumeration mountKeys;
    pendingMounts.remove(new Integer(key));
    if(activeKey != key) {
      return -1;
    } else {
      activeKey = -1;
    }
    if(pendingMounts.size() == 0 ||
        !(mountKeys = pendingMounts.keys()).hasMoreElements()) {
      return -1;
    } else {
      return ((Integer)(activeKey = ((Integer) mountKeys.nextElement()).intValue()))
              .intValue();
    }
  }

  /**
   * The first key to register becomes active and gets 139. Any other key gets port plus its
   * number, so port 10000 with number 3 gives 10003, and is queued in pendingMounts unless it is
   * already there.
   */
  protected static int registerMount(int key,int port) {
    Integer old;
    int pendingPort = port + lookupNumber(key);
    if(activeKey == -1) {
      activeKey = key;
    }
    // the active mount uses the standard NetBIOS session port
    if(activeKey == key) {
      return 139;
    }
    if((old =((Integer)pendingMounts.get(new Integer(key))))==null) {
      pendingMounts.put(new Integer(key),new Integer(pendingPort));
    }

    return pendingPort;
  }

  /**
   * Returns the key's stored number, else a free number or the next counter value, remembered for
   * later calls. Once the counter passes 99, keys without a number get 0.
   */
  private static int lookupNumber(int key) {
    Integer mountKey = new Integer(key);
    Integer number;

    if((number = (Integer)numberByKey.get(mountKey))!=null) {
      return number.intValue();
    } else {
      if(nextNumber > 99) {
        return 0;
      }
    }
    if(freeNumbers.size() > 0) {
      number = (Integer)freeNumbers.firstElement();
      freeNumbers.remove(number);
    }
    if(number==null) {
      number = new Integer(nextNumber++);
    }
    numberByKey.put(mountKey,number);
    return number.intValue();
  }

  /**
   * Fits the unit name to exactly 10 characters: longer names keep their first 10, and shorter
   * ones get underscores in front, so "data" becomes ______data.
   */
  private static String parseUnitName(String path) {
    StringBuffer zeros = new StringBuffer();
    if(path.length() > 10) {
      return path.substring(0,10);
    } else {
      for(int i = path.length();i< 10;i++) {
        zeros.append("_");
      }
    }
    return new String(zeros) + path;
  }

  /**
   * Removes this mount name's entry through the listener and keeps the message for the caller. It
   * returns false so callers can return its result directly.
   */
  private boolean failMount(String errorMessage) {
    if(mountListener!=null){
      mountListener.removeEntry(mountName,settings);
    }
    this.errorMessage = errorMessage;
    return false;
  }

  /**
   * Attempts a mount, first with the given password, then with the reused
   * session password and an empty password, and finally by prompting the user.
   */
  protected final boolean attemptMount(ClientSession session,
                                final String domainUserName,
                                String passWord,
                                String userName)
  {
    // Each flag marks one password source as tried. Once all are set, later passes reuse the
    // password last typed at the prompt.
    boolean attemptWithPassword = false;
    boolean attemptWithEncryptedPassword = false;
    boolean attemptWithEmptyPassword = false;
    String currentPassword = "";
    String result;
    if(userName == null) {
      userName = this.userName;
    }
    do {
      if (passWord != null && !attemptWithPassword) {
        currentPassword = passWord;
        attemptWithPassword = true;
      } else if(!attemptWithEncryptedPassword) {
        attemptWithEncryptedPassword = true;
        currentPassword = null;
        if(session.protocol != null &&
           Platform.isWindows() &&
           session.settings.getBoolean("ag_reusepassforshares")) {
          currentPassword = session.protocol.getClientPassword();
        }
        if (currentPassword == null) {
          currentPassword = "";
          attemptWithEmptyPassword = true;
        }
      } else if(!attemptWithEmptyPassword) {
        currentPassword = "";
        attemptWithEmptyPassword = true;
      }
      session.log(2,"doing mount " + domainUserName + " u: " + userName + (currentPassword!=null?"":" no") + " password given");
      // A pending answer means the real result arrives later as an event, so this thread waits on
      // the queue for it.
      if((result=mount(mountPath,domainUserName,userName,currentPassword)).equals("pending")) {
        result = (String) mountWaiter.take(0L);
      }
      session.log(2,"mount result " + result);
      // Results are a keyword and a space followed by detail. For ok the detail becomes the
      // mounted path; for badpassword the 12-character prefix is cut off to leave the server's
      // message.
      if(result.startsWith("ok ")) {
        mountPath = result.substring(3);
        return true;
      } else if(result.startsWith("badpassword ")) {
        // retry silently until the session password and the empty password have been tried
        if(!attemptWithEncryptedPassword || !attemptWithEmptyPassword) {
          continue;
        }
        String[] prompt = {Messages.getString("netbios.password.prompt")};
        String[] value;
        boolean hidden = false;
        boolean[] mask = {hidden};
        result = result.substring(12);
        // The prompt shows a generic request when the failed password was empty, else the server's
        // message. Cancelling ends the mount with no error message.
        if ((value = Platform.chooseItems(Platform.localize(Messages.getString("netbios.mount.title")), currentPassword.equals("") ? Messages
            .getString("netbios.password.enterpassword") : result, prompt, mask)) != null
            && value.length > 0) {
          currentPassword = value[0];
        } else {
          return failMount(null);
        }
      } else if(result.startsWith("busy ")) {
        return failMount(
            Messages.format("netbios.error6", new String[] {result.substring(5)}));
      } else if(result.startsWith("fail ")) {
        return failMount(
            Messages.format("netbios.error7", new String[] {result.substring(5)}));
      } else {
        return failMount(
            Messages.format("netbios.error8", new String[]{result}));
      }
    } while(true);
  }

  @Override
  public final void signalMountEvent(String s) {
    mountWaiter.put(s);
  }

  @Override
  public final void signalDisMountEvent(String s) {
    mountWaiter.put(s);
  }
}
