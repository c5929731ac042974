package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Base class for calls to the macOS security tool. type picks the add-/delete-<type>-password
 * subcommand.
 */
abstract class KeychainCommand {

  private final String type;

  KeychainCommand(final String type) {
    // Fails with AssertionError on any other system. A missing os.name would throw
    // NullPointerException here.
    if (false == System.getProperty("os.name").endsWith("OS X")) {
      throw new AssertionError("Operating system is not OS X!");
    }
    this.type = type;
  }

  /**
   * Add a keychain password.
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
   * @param options
   *          Arrays of optional options to the command.
   * @return true if the password was added.
   */
  protected final boolean addPassword(final String passwordName,
      final String hostname, final String username, final String password,
      final String[] options) {
    // Fixed arguments come first and caller options are appended after them.
    String[] tempCmd =
        {"security", String.format("add-%s-password", this.type), "-a",
            username, "-l", passwordName, "-s", hostname, "-w", password, "-c",
            "rimZ"};

    // The array is sized to hold both lists exactly.
    String[] command = new String[tempCmd.length + options.length];
    int i = 0;
    for (String string : tempCmd) {
      command[i++] = string;
    }

    for (String string : options) {
      command[i++] = string;
    }
    return runSecurityCommand(command);
  }

  public boolean deletePassword(final String hostname, final String username) {
    String[] command =
        {"security", String.format("delete-%s-password", this.type), "-a",
            username, "-s", hostname};
    return runSecurityCommand(command);
  }

  /**
   * Returns true unless stderr begins with "security: Sec". The exit code is not checked, and I/O
   * errors or interrupts give false.
   */
  private boolean runSecurityCommand(final String[] command) {
    try {
      Runtime runtime = Runtime.getRuntime();
      Process process = runtime.exec(command);
      try {
        // Collect the tool's error output.
        InputStream errorStream = process.getErrorStream();
        InputStreamReader ir = new InputStreamReader(errorStream);
        BufferedReader input = new BufferedReader(ir);
        String lineRead;
        StringBuilder result1 = new StringBuilder();
        while ((lineRead = input.readLine()) != null) {
          // Lines are joined without separators. Only the prefix is tested.
          result1.append(lineRead);
        }
        process.waitFor();
        // An error reported by the tool starts with "security: Sec".
        String result = result1.toString();
        return !result.startsWith("security: Sec");
      } finally {
        process.getOutputStream().close();
        process.getInputStream().close();
        process.getErrorStream().close();
      }
    } catch (final IOException e) {
      // forget it.
    } catch (final InterruptedException e) {
      // keep the interrupt status for the caller.
      Thread.currentThread().interrupt();
    }
    return false;
  }
}
