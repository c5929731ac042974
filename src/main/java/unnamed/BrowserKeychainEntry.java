package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores an "internet" keychain password through KeychainCommand, scoped by domain, protocol and
 * port.
 */
public final class BrowserKeychainEntry
    extends KeychainCommand {

  /**
   * The argument is not used.
   */
  public BrowserKeychainEntry(final String args) {
    super("internet");
  }

  public BrowserKeychainEntry() {
    super("internet");
  }

  private String domain;
  private String protocolType;
  private String path;
  private String portNumber;

  /**
   * Add a keychain password for use with a web browser.
   * 
   * @param passwordName
   *          A name for the password, should include the hostname etc. Used in
   *          the UI to distinguish between passwords.
   * @param hostname
   *          The hostname or ip of the machine you connect to.
   * @param username
   *          The username to connect with.
   * @param password
   *          The password to connect to the machine.
   * @param protocol
   *          Specify the protocol to connect (For example Http, Ftp)
   * @param port
   *          Specify the port to make the connection
   * @param path
   *          Not used.
   * @return true if the password was added.
   */
  public boolean
      addBrowserEntry(final String passwordName, final String hostname, final String username,
          final String password, final ProtocolType protocol, final int port, final String path) {

    // The path argument is ignored, so -p is never added.
    this.path = null;
    // These fields persist on the instance, so a non-positive port or a null protocol keeps the
    // value from an earlier call.
    if (port > 0) {
      this.portNumber = "" + port;
    }
    if (null != protocol) {
      this.protocolType = protocol.scheme;
    }

    List<String> cmdOptions = new ArrayList<String>();

    // domain is not assigned in this class, so -d normally gets the hostname.
    if (null != domain && false == "".equals(domain)) {
      cmdOptions.add("-d");
      cmdOptions.add(domain);
    }
    else {
      cmdOptions.add("-d");
      cmdOptions.add(hostname);
    }

    if (null != protocolType) {
      cmdOptions.add("-r");
      cmdOptions.add(protocolType);
    }

    if (null != portNumber) {
      cmdOptions.add("-P");
      cmdOptions.add(portNumber);
    }

    if (null != this.path) {
      cmdOptions.add("-p");
      cmdOptions.add(this.path);
    }

    // Safari is always trusted; Chrome only when it is installed.
    cmdOptions.add("-T");
    cmdOptions.add("/Applications/Safari.app");

    // Chrome is listed as a trusted application only if its bundle exists at this path.
    File googleAppsPath = new File("/Applications/Google Chrome.app");
    if (googleAppsPath.exists()) {
      cmdOptions.add("-T");
      cmdOptions.add("/Applications/Google Chrome.app");
    }

    return super.addPassword(passwordName, hostname, username, password,
        cmdOptions.toArray(new String[] {}));
  }

}
