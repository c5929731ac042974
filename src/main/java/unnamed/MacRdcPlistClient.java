/*
 * Builds an XML property-list connection file for a Mac remote desktop application and supplies
 * the command that opens that file with the application bundle at a fixed path. prepare accepts
 * the platform only on Mac OS X when the bundle exists, so RdpAccess can otherwise move on to its
 * next launcher. getFileName names the file after the access, buildConfig produces its content,
 * and getCommand hands the inherited outputPath to "open -a". deleteFile does nothing, so
 * generated files stay on disk. The owner given at construction supplies the domain, while
 * buildConfig's rdp argument supplies size and name.
 */
package unnamed;

import java.io.File;

/**
 * Client launcher specialization for launching the Mac Remote Desktop Connection
 * application client.
 * 
 * @see RdpAccess
 */
final class MacRdcPlistClient extends ClientLauncher {
	/**
	 * Path to the application bundle.
	 */
	private String bundlePath = "/Applications/Remote Desktop Connection.app";

	/**
	 * The <code>RdpAccess</code> object that created this
	 * <code>MacRdcPlistClient</code>.
	 */
	private RdpAccess owner;

	/**
	 * Constructs a new <code>MacRdcPlistClient</code> and keeps
	 * <code>rdp</code> as its owner.
	 * 
	 * @param rdp Reference to the RPD configuration object that this launcher
	 * is associated with.
	 */
	MacRdcPlistClient(RdpAccess rdp) {
		// buildConfig reads owner only for the Domain value; every other access value there comes
		// from its rdp argument, which need not be this same object.
		owner = rdp;
	}

	/**
	 * Checks if the platform is Mac OS X and if the application bundle
	 * exists.
	 * 
	 * @param session The client session.
	 * @return <code>true</code> if the above requirements are met, otherwise
	 * <code>false</code>.
	 * @see ClientLauncher#prepare(ClientSession)
	 */
	@Override
	final boolean prepare(ClientSession session) {
		// The platform check comes first, so the file-system probe runs only on Mac OS X.
		if (Platform.isMacOsX() == false) {
			return false;
		}

		File app = new File(bundlePath);
		// exists() is true for directories as well as files, so an application bundle, which is a
		// directory, passes this check.
		if (app.exists() == false) {
			return false;
		}

		return true;
	}

	@Override
	protected final String getFileName(RdpAccess rdp) {
		// The access name is used unchanged, e.g. "payroll" gives "payroll.rdp"; two accesses with
		// the same name get the same file name.
		return rdp.getName() + ".rdp";
	}

	/**
	 * RdpAccess.stop calls this when the last session ends, so the .rdp file stays behind even
	 * then.
	 */
	@Override
	final void deleteFile() {
		/* Leaves the generated file in place. */
	}

	@Override
	protected final String[] getCommand() {
		// outputPath is inherited from ClientLauncher and is passed unchanged as the last argument
		// after the bundle path.
		return new String[] {"open", "-a", bundlePath, outputPath};
	}

	@Override
	final String buildConfig(RdpAccess rdp, RdpForwarding cfg,
			ServerInformation settings) {
		StringBuffer sb = new StringBuffer();
			
		// Every line of the generated document ends in CR LF, including the XML declaration and
		// DOCTYPE.
		String conf_nl = "\r\n";
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				conf_nl);
		sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">" + conf_nl);
		sb.append("<plist version=\"1.0\">" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("<key>AddToKeychain</key>" + conf_nl + "<false/>" + conf_nl);
		sb.append("<key>AutoReconnect</key>" + conf_nl + "<true/>" + conf_nl);
		sb.append("<key>ConnectionString</key>" + conf_nl);
		sb.append("<string>").append(cfg.localAddress).append(':');
		sb.append(cfg.port).append("</string>" + conf_nl);
		// getDomain returns "" when no domain is set, which yields an empty string element rather
		// than a missing key.
		sb.append("<key>Domain</key>" + conf_nl + "<string>").append(owner.getDomain());
		sb.append("</string>" + conf_nl);

		// Both dimensions must be nonzero to emit an explicit size; e.g. height 768 with width 0
		// falls to the full-screen branch.
		if (rdp.height != 0 && rdp.width != 0) {
			/* The configured size is used whenever a size is set. */
			sb.append("<key>DesktopSize</key>" + conf_nl + "<integer>1</integer>" + conf_nl);
			sb.append("<key>DesktopHeight</key>" + conf_nl + "<integer>").append(rdp.height).append("</integer>" + conf_nl);
			sb.append("<key>DesktopWidth</key>" + conf_nl + "<integer>").append(rdp.width).append("</integer>" + conf_nl);
		} else {
			sb.append("<key>DesktopSize</key>" + conf_nl + "<string>DesktopFullScreen</string>" + conf_nl);
		}
		sb.append("<key>Display</key>" + conf_nl + "<integer>0</integer>" + conf_nl);

		/* sound settings */
		sb.append("<key>AudioRedirectionMode</key>" + conf_nl + "<integer>");
		// Sound maps "local" to 0, "remote" to 1 and any other value to 2, matching the audiomode
		// values WindowsRdpClient writes.
		if (settings.getProperty("rdp_redirect_sound").equals("local")) {
			sb.append("0");
		} else if (settings.getProperty("rdp_redirect_sound").equals("remote")) {
			sb.append("1");
		} else {
			sb.append("2");
		}
		sb.append("</integer>" + conf_nl);

		/* disk redirection ON/OFF */
		sb.append("<key>DriveRedirectionMode</key>" + conf_nl + "<integer>");
		// Drive redirection is written as an integer 1 or 0, while printer redirection below is
		// written as a boolean element.
		if (settings.getBoolean("rdp_redirect_disks")) {
			sb.append("1");
		} else {
			sb.append("0");
		}
		sb.append("</integer>" + conf_nl);

		/* printer redirection ON/OFF */
		sb.append("<key>PrinterRedirection</key>" + conf_nl + "<");
		if (settings.getBoolean("rdp_redirect_printers")) {
			sb.append("true");
		} else {
			sb.append("false");
		}
		sb.append("/>" + conf_nl);

		sb.append("<key>BitmapCaching</key>" + conf_nl + "<true/>" + conf_nl);

		/* user preferences; lower experience values enable more */
		String pref_a = "false";
		String pref_b = "false";
		String pref_c = "false";
		String pref_d = "false";
		// Cases fall through: 0 sets all four flags, 1 sets pref_b, pref_c and pref_a, 2 sets only
		// pref_a, and any other value leaves all four false. E.g. 1 yields Wallpaper,
		// FullWindowDrag and MenuAnimations true with Themes false.
		switch (settings.getInt("rdp_experience")) {
			case 0:
				pref_d = "true";
			case 1:
				pref_b = "true";
				pref_c = "true";
			case 2:
				pref_a = "true";
			default:
				break;
		}

		// pref_a to pref_d map in order to Wallpaper, FullWindowDrag, MenuAnimations and Themes,
		// each written as an empty boolean element.
		sb.append("<key>Wallpaper</key>" + conf_nl + "<").append(pref_a).append("/>" + conf_nl);
		sb.append("<key>FullWindowDrag</key>" + conf_nl + "<").append(pref_b).append("/>" + conf_nl);
		sb.append("<key>MenuAnimations</key>" + conf_nl + "<").append(pref_c).append("/>" + conf_nl);
		sb.append("<key>Themes</key>" + conf_nl + "<").append(pref_d).append("/>" + conf_nl);

		/* Color depth */
		sb.append("<key>ColorDepth</key>" + conf_nl + "<integer>1</integer>" + conf_nl);
		// RemoteApplication is written as true and ApplicationPath as the access name whatever
		// rdp.remoteApp, shellCommand or workingDirectory hold.
		sb.append("<key>RemoteApplication</key>" + conf_nl + "<true/>" + conf_nl);
		sb.append("<key>ApplicationPath</key>" + conf_nl);
		sb.append("<string>").append(rdp.getName()).append("</string>" + conf_nl);
		// KeyMappingTable is a nested dict of fixed entries; each named key holds a dict of
		// MacKeyCode, MacModifier and On. None of these values come from settings; only Conversion
		// Key and Non-Conversion Key are written with On false.
		sb.append("<key>KeyMappingTable</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("<key>Alphanumeric Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>102</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>0</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Alt Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>-1</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Context Menu Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>120</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Conversion Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>96</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <false/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Half/Full Width Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>49</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>256</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Hiragana Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>104</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>0</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Non-Conversion Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>97</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <false/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Num Lock</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>71</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>0</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Pause/Break Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>99</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Pr Scrn Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>118</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Right Mouse Click</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>256</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>4608</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Scroll Lock</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>107</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>0</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("<key>Windows Start Key</key>" + conf_nl);
		sb.append("<dict>" + conf_nl);
		sb.append("    <key>MacKeyCode</key>" + conf_nl);
		sb.append("    <integer>122</integer>" + conf_nl);
		sb.append("    <key>MacModifier</key>" + conf_nl);
		sb.append("    <integer>2048</integer>" + conf_nl);
		sb.append("    <key>On</key>" + conf_nl);
		sb.append("    <true/>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		// Closes KeyMappingTable; the next line closes the top-level dict opened before
		// AddToKeychain, and dropping either leaves the plist unbalanced.
		sb.append("</dict>" + conf_nl);
		sb.append("</dict>" + conf_nl);
		sb.append("</plist>" + conf_nl);

		// The whole document is returned as one string; this method writes nothing itself.
		return sb.toString();
	}
}
