/*
 * Resolves the client's per-user settings, cache and install paths from system properties,
 * environment variables and the platform. The constructor fixes the Windows profile base and the
 * install paths relative to the working directory. getSettingsDir picks the settings root from
 * these, and getSettingsPath adds AppInfo.version to it. The cache, RDP and host-key getters build
 * on those roots and create their directories through ensureDirectory, while static helpers report
 * a platform tag, an OS name and a user name.
 */
package se.selrelix.agc;

import java.io.File;

import unnamed.AppInfo;
import unnamed.Platform;
import unnamed.EnvironmentReader;
import unnamed.FileUtils;
import unnamed.StringUtils;

public class AGCEnvironment {
    public static String fileSeparator = File.separator;
    private String userDir;
    private String preinstalledDir;
    private String etcDir;
    /**
     * Stays null off Windows; getProfileDir and getSettingsDir fall back to user.home when it is
     * null or empty.
     */
    private String userProfile;

    public AGCEnvironment() {
        String winUserProfile = null;
        // Empty values count as missing, giving the order APPDATA, then USERPROFILE, then the
        // user.home property.
        if (Platform.isWindows()) {
            EnvironmentReader envReader = new EnvironmentReader();
            winUserProfile = envReader.getEnvironmentVariable("APPDATA");
            if (winUserProfile == null || winUserProfile.equals("")) {
                winUserProfile = envReader.getEnvironmentVariable("USERPROFILE");
            }//Fetch from USERPROFILE only when "APPDATA" not found
            if (winUserProfile == null || winUserProfile.equals("")) {
                winUserProfile = System.getProperty("user.home");
            }
        }
        System.out.println("AGCEnvironment.init: winuserprofile=" + winUserProfile);
        this.userProfile = winUserProfile;
        this.userDir = System.getProperty("user.dir");
        // Relative to userDir, which getInstallDir prepends.
        this.preinstalledDir = (".." + fileSeparator + ".." + fileSeparator + "preinstalled");
        this.etcDir = (".." + fileSeparator + "etc" + fileSeparator + "selrelix");
        String commonDir = (".." + fileSeparator + ".." + fileSeparator + "common");
    }

    /**
     * Any non-Windows system, macOS included, reports "unix".
     */
    public static String getPlatform() {
        if (Platform.isWindows()) {
            return "pc";
        }
        return "unix";
    }

    public static String getOsName() {
        String osname = System.getProperty("os.name").toLowerCase().trim();
        osname = StringUtils.stripWhitespace(osname);
        // Windows versions are tested in the order Vista, 7, 8, 10, and one matching none becomes
        // "winnt"; other systems return the lowercased, trimmed name as StringUtils leaves it.
        if (osname.startsWith("windows")) {
            if (Platform.isWindowsVista()) {
                osname = "winvista";
            } else if(Platform.isWindows7()){
                osname = "win7";
            } else if(Platform.isWindows8()){
                osname = "win8";
            } else if(Platform.isWindows10()){
                osname = "win10";
            } else {
                osname = "winnt";
            }
        }
        return osname;
    }

    /**
     * Uses the unversioned settings root and creates the hostkeys directory on each call.
     */
    final public String getHostKeysPath(String name) {
        String hostKeysDir = getSelrelixDir() + fileSeparator + "hostkeys";
        ensureDirectory(hostKeysDir);
        return hostKeysDir + fileSeparator + FileUtils.encodeName(name, 0);
    }

    public static String getUserName() {
        String userName = null;
        try {
            // Fallback order is user.name; else the last segment of user.home, so "/home/guest"
            // gives "guest" on Unix; else os.name with spaces turned to underscores. A home ending
            // in the separator skips to os.name, and only a null result becomes "unknown".
            if ((userName = System.getProperty("user.name")) == null || userName.equals("")) {
                String home;
                int send;
                if ((home = System.getProperty("user.home")) != null && (send = home.lastIndexOf(fileSeparator)) < home.length() - 1) {
                    userName = home.substring(send + 1);
                } else {
                    String osName;
                    if ((osName = System.getProperty("os.name")) == null) {
                        throw new Exception();
                    }
                    //We can not use spaces in file name
                    userName = osName.replace(' ', '_');
                }
            }
        } catch (Throwable t) {
        }

        if (userName != null)
            return userName;

        userName = "unknown";
        return userName;
    }

    final public String getInstallDir() {
        // Replaces a null userDir with "." in the field itself, so later calls see it too.
        if (this.userDir == null)
            this.userDir = ".";
        if (Platform.isWindows()) {
            // Example: off Windows, userDir "/opt/app/bin" gives "/opt/app/bin/../etc/selrelix".
            return this.userDir + fileSeparator + this.preinstalledDir;
        } else {
            return this.userDir + fileSeparator + this.etcDir;
        }
    }

    /**
     * Same arguments as getSelrelixDir but versioned: off Windows, home "/u" gives "/u/.selrelix/"
     * plus AppInfo.version.
     */
    public String getUserAGCDir() {
        return getSettingsPath(".selrelix", "selrelix");
    }

    /**
     * Off Windows the first argument names the directory under home; on Windows the second is
     * appended to the profile base.
     */
    final public String getSshDir() {
        return getSettingsPath(".ssh2", "ssh");
    }

    final public String getBinCacheDir() {
        String cacheDirPath = getUserAGCDir() + fileSeparator + "bin_cache";
        ensureDirectory(cacheDirPath);
        return cacheDirPath;
    }

    final public String getRdpDir() {
        String rdpDirPath = getUserAGCDir() + fileSeparator + "rdp";
        ensureDirectory(rdpDirPath);
        return rdpDirPath;
    }

    final public String getProfileDir(String productName) {
        String profilesDir;
        // The "./" default remains only on Windows with no profile base and no user.home.
        String userDir1 = ("." + fileSeparator);
        String userDir2 = System.getProperty("user.home");
        if (Platform.isWindows()) {
            profilesDir = productName + fileSeparator + "Profiles";
            if (this.userProfile != null && !this.userProfile.equals("")) {
                userDir1 = this.userProfile + fileSeparator + profilesDir;
            } else if (userDir2 != null) {
                userDir1 = userDir2 + fileSeparator + profilesDir;
            }
        } else {
            // macOS uses home/Library/<product>/Profiles; other systems use home/.<product> in
            // lowercase.
            if (Platform.isMacOsX()) {
                profilesDir = userDir2 + fileSeparator + "Library" + fileSeparator + productName + fileSeparator + "Profiles";
                userDir1 = profilesDir;
            } else {
                profilesDir = userDir2 + fileSeparator + "." + productName.toLowerCase();
                userDir1 = profilesDir;
            }
        }
        return userDir1;
    }

    final public String getSelrelixDir() {
        return getSettingsDir(".selrelix", "selrelix");
    }

    /**
     * The aguser.settings property overrides everything. Windows appends sshDir to the profile or
     * home base; other systems append userDir to home. Example: home "/h" gives "/h/.selrelix".
     */
    private String getSettingsDir(String userDir, String sshDir) {
        String ret;
        String jvmUser = AGCEnvironment.getUserName();
        String userHome = System.getProperty("user.home");
        // The override is returned as is, without the sshDir suffix.
        if (System.getProperty("aguser.settings") != null) {
            ret = System.getProperty("aguser.settings");
        } else if (Platform.isWindows()) {
            if (this.userProfile != null && !this.userProfile.equals("")) {
                ret = this.userProfile;
            } else if (userHome.endsWith(fileSeparator + jvmUser)) {
                ret = userHome;
            } else {
                ret = userHome + fileSeparator + "java" + fileSeparator + jvmUser;
            }
            ret += fileSeparator + sshDir;
        } else if (userHome != null) {
            ret = userHome + fileSeparator + userDir;
        } else {
            ret = ".";
        }
        return ret;
    }

    private String getSettingsPath(String home, String dirName) {
        String settingsDir = getSettingsDir(home, dirName);

        return settingsDir + fileSeparator + AppInfo.version;
    }

    /**
     * True if the path already exists, even as a plain file; otherwise the mkdirs result, with
     * exceptions mapped to false.
     */
    public static boolean ensureDirectory(String path) {
        File f = new File(path);
        try {
            if (f.exists())
                return true;
            else
                return f.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }

    final public boolean ensureUserDir(String path) {
        // path is appended with no separator, so callers pass one as its first character.
        return AGCEnvironment.ensureDirectory(getUserAGCDir() + path);
    }

}
