/*
 * Runs a fixed sequence of checks on name-resolution networking and records the first failing
 * check as an error key; toString turns that key into a localized message. Call runDiagnostic
 * before toString; until then the key is "unspecified" or "native_load". The checks run in order
 * and stop at the first failure. First, the workstation service must be running. Next, NetBT_Tcpip
 * must appear in the output of "net config rdr", and the EnableLMHosts registry value must equal
 * "1". Last, lanmanserver must not be running while SMBDeviceEnabled is missing or "1".
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import se.selrelix.winsys.NativeNetbiosDiag;

public final class NetbiosDiagnostic
{
    /**
     * Maps error keys to troubleshooting message keys, with an empty value where none applies.
     */
    private static Hashtable messageKeys;
    private NativeNetbiosDiag nativeDiag;
    private boolean passed;
    public String errorKey;

    static {
        messageKeys = new Hashtable();
        messageKeys.put("ok", "");
        messageKeys.put("unspecified", "");
        messageKeys.put("native_load", "");
        messageKeys.put("lanman_ws_not_running","client.troubleshoot.lanmanws");
        messageKeys.put("netbios_tcp_not_enabled","client.troubleshoot.lmhosts_netbios");
        messageKeys.put("read_registry_failed", "");
        messageKeys.put("lmhosts_not_enabled", "client.troubleshoot.lmhosts_netbios");
        messageKeys.put("lanman_server_running", "client.troubleshoot.lanmanserver");
    }

    public NetbiosDiagnostic() {
        passed = false;
        errorKey = null;
        errorKey = "unspecified";
        try {
            nativeDiag = new NativeNetbiosDiag();
        } catch (Throwable t) {
            errorKey = "native_load";
            nativeDiag = null;
        }
    }

    public boolean runDiagnostic() {
        RegistryAccess registry;
        // Fetched before the native check, so the shared registry instance is created even when
        // the diagnostic cannot run.
        registry = RegistryAccess.getInstance();
        if (nativeDiag == null) {
            // A native layer that failed to load leaves errorKey as "native_load", set by the
            // constructor.
            return false;
        }
        try {
            if (!nativeDiag.isSvcRunning("lanmanworkstation")) {
                errorKey = "lanman_ws_not_running";
                return false;
            }
        } catch (Throwable t) {
            errorKey = "native_load";
            // Clearing nativeDiag makes later runs return false at once, without retrying the
            // native call.
            nativeDiag = null;
            return false;
        }

        // Determine if Netbios over TCP/IP is enabled
        if (!commandOutputContains("net config rdr","NetBT_Tcpip")) {
            errorKey = "netbios_tcp_not_enabled";
            return false;
        }

        // Check EnableLMHosts registry key, the value should be 1
        try {
            String EnableLMHosts = registry.readMachineValue("System\\CurrentControlSet\\Services\\NetBT\\Parameters", "EnableLMHosts");
            System.out.println("EnableLMHosts: " + EnableLMHosts);
            // Any value other than exactly "1" fails this check; a read error sets its own key in
            // the catch below.
            if (!EnableLMHosts.equals("1")) {
                errorKey = "lmhosts_not_enabled";
                return false;
            }
        } catch (RegistryException rex) {
            errorKey = "read_registry_failed";
            return false;
        }

        // Check the SMBDeviceEnabled registry key together with the lanmanserver service:
        // the check fails if the service runs and the key is missing or its value is 1

        String SMBDeviceEnabled = new String("");
        boolean failReg = false;

        try {
            SMBDeviceEnabled = registry.readMachineValue("System\\CurrentControlSet\\Services\\NetBT\\Parameters", "SMBDeviceEnabled");
            System.out.println("SMBDeviceEnabled: " + SMBDeviceEnabled);
        } catch (RegistryException rex) {
            System.out.println("failReg...");
            // Unlike EnableLMHosts, a missing or unreadable SMBDeviceEnabled is not a failure on
            // its own; it only counts when lanmanserver is running.
            failReg = true;
        }

        try {
            // Examples: server running with value "0" passes; server running with a failed read
            // fails; a stopped server passes whatever the value.
            if (nativeDiag.isSvcRunning("lanmanserver") && (failReg || SMBDeviceEnabled.equals("1"))) {
                errorKey = "lanman_server_running";
                return false;
            }
        } catch (Throwable t) {
            errorKey = "native_load";
            nativeDiag = null;
            return false;
        }

        passed = true;
        errorKey = "ok";
        return true;
    }

    public String toString() {
        if (passed)
            return Messages.getString("generic.ok");
        StringBuffer msg = new StringBuffer();
        // Builds keys such as netbios.diag.err.lmhosts_not_enabled, one per error key.
        msg.append("netbios.diag.err.");
        msg.append(errorKey);
        return Messages.getString(msg.toString());
    }

    /**
     * Returns true once any line of the command's standard output contains pattern; a command that
     * cannot start returns false.
     */
    private static boolean commandOutputContains(String command, String pattern) {
        final Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            return false;
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
        boolean res = false;
        for (;;) {
            String line;
            try {
                line = r.readLine();
            } catch (IOException e) {
                break;
            }
            if (line == null)
                break;
            if (line.indexOf(pattern) >= 0) {
                res = true;
                try {
                    r.close();
                } catch (IOException e) {
                }
                break;
            }
        }

        int i;

        try {
            // Waits for the command to finish whether or not the pattern was found. A nonzero exit
            // is only logged and does not change the result, and an interrupt is ignored.
            i = process.waitFor();
            if (i != 0)
                System.out.println("Failed to wait for exit of '" + command + "' exit code = " + i);
        } catch (InterruptedException e) {
        }

        // Closing all three streams releases the process pipes on every path, including after an
        // early match.
        try {
            r.close();
        } catch (IOException e) {
        }
        try {
            process.getErrorStream().close();
        } catch (IOException e) {
        }
        try {
            process.getOutputStream().close();
        } catch (IOException e) {
        }

        return res;
    }
}
