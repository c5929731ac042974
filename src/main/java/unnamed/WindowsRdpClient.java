package unnamed;

import java.io.File;

/**
 * Client launcher specialization for launching the default Windows RDP
 * client.
 * 
 * @see RdpAccess
 */
class WindowsRdpClient extends ClientLauncher {
	/**
	 * The full path of the RDP client executable.
	 */
	private String path = null;

	/**
	 * Constructs a new <code>WindowsRdpClient</code>.
	 * 
	 * @param rdp Reference to the RPD configuration object that this launcher
	 * is created for.
	 */
	WindowsRdpClient(RdpAccess rdp) {
		super();
	}

	/**
	 * Checks if the platform is Windows and the executable <code>mstsc.exe</code>
	 * can be found.
	 * 
	 * @param session The client session.
	 * @return <code>true</code> if the above requirements are met, otherwise
	 * <code>false</code>.
	 * @see ClientLauncher#prepare(ClientSession)
	 */
	@Override
	boolean prepare(ClientSession session) {			
		if (Platform.isWindows() == false) {
			return false;
		}

		File rdp = StringUtils.findInPath("mstsc.exe");
		if (rdp == null) {
			return false;
		}

		this.path = rdp.getPath();
		return true;
	}

	/**
	 * Generates the content of the RDP connection file for the Windows
	 * RDP client. Sets size or full screen mode and if the RDP should use a
	 * remote application instead of a desktop.
	 * 
	 * @param rdp Reference to the RDP configuration object.
	 * @param conf Reference to the port forwarding object.
	 * @param settings The client settings.
	 * @return The configuration file contents.
	 */
	@Override
	final String buildConfig(RdpAccess rdp, RdpForwarding conf,
			ServerInformation settings) {
		StringBuffer sb = new StringBuffer();
			
		/* Window screen settings. */
		if (rdp.height != 0 && rdp.width != 0) {
			sb.append("screen mode id:i:1\r\n");
			sb.append("desktopwidth:i:").append(rdp.width).append("\r\n");
			sb.append("desktopheight:i:").append(rdp.height).append("\r\n");
			sb.append("desktopallowresize:i:0\r\n");
		} else {
			/* No size given -> resizable window. */	
			sb.append("desktopallowresize:i:1\r\n");
		}
		
		if (rdp.direct == false) {
			sb.append("EnableCredSSPSupport:i:0\r\n");
			sb.append("alternate shell:s:").append(rdp.getName()).append("\r\n");
		} else if (rdp.remoteApp) {
			/* Alternate shell (i.e. what application to run). */
			String shell = rdp.shellCommand;
			if (!shell.equals("")) {
				sb.append("alternate shell:s:").append(shell).append("\r\n");
			}

			/* Optional shell working directory for the alternate shell. */
			String workDir = rdp.workingDirectory;
			if (!workDir.equals("")) {
				sb.append("shell working directory:s:").append(workDir).append("\r\n");
			}
		}

		/* Forwarded address and port to connect to. */
		sb.append("full address:s:").append(conf.localAddress).append(':');
		sb.append(conf.port).append("\r\n");

		/* Auto connect after file is opened. */
		sb.append("auto connect:i:1\r\n");

		/* Domain used to login/authenticate. */
		sb.append("domain:s:").append(rdp.getDomain()).append("\r\n");

		/* Start and stop measures. */
		sb.append("startdisplay:i:0\r\n");
		sb.append("autoshowmenu:i:0\r\n");

		/* Set the colour depth in bits per pixel. */
		int bpp = settings.getInt("rdp_colour_depth");
		sb.append("session bpp:i:" + bpp).append("\r\n");

		/* Window position and state of the window. */
		sb.append("winposstr:s:0,3,0,0,1024,768\r\n");

		/* Misc. */
		sb.append("compression:i:1\r\n");
		sb.append("rightclickmodifiers:i:4608\r\n");
		sb.append("altkeyreplacement:i:0\r\n");

		/*
		 * Sound mode:
		 * 0: local
		 * 1: remote
		 * 2: anything else
		 */
		if (settings.getProperty("rdp_redirect_sound").equals("local")) {
			sb.append("audiomode:i:0\r\n");
		} else if (settings.getProperty("rdp_redirect_sound").equals("remote")) {
			sb.append("audiomode:i:1\r\n");
		} else {
			sb.append("audiomode:i:2\r\n");
		}

		/* Turn ON/OFF of redirection of client Disks. */
		if (settings.getBoolean("rdp_redirect_disks")) {
			sb.append("redirectdrives:i:1\r\n");
		} else {
			sb.append("redirectdrives:i:0\r\n");
		}

		/* Turn ON/OFF of redirection of client printers. */
		if (settings.getBoolean("rdp_redirect_printers")) {
			sb.append("redirectprinters:i:1\r\n");
		} else {
			sb.append("redirectprinters:i:0\r\n");
		}

		/* Turn ON/OFF of redirection of client clipboard. */
		if (settings.getBoolean("rdp_redirect_clipboard")) {
			sb.append("redirectclipboard:i:1\r\n");
		} else {
			sb.append("redirectclipboard:i:0\r\n");
		}

		/* User preferences; lower experience values disable more. */
		sb.append("preference flag id:i:3\r\n");
		int o1 = 0;
		int o2 = 0;
		int o3 = 0;
		int o4 = 0;
		switch (settings.getInt("rdp_experience")) {
			case 0:
				o4 = 1;
			case 1:
				o2 = 1;
				o3 = 1;
			case 2:
				o1 = 1;
			default:
				break;
		}
		sb.append("disable wallpaper:i:" + o1).append("\r\n");
		sb.append("disable full window drag:i:" + o2).append("\r\n");
		sb.append("disable menu anims:i:" + o3).append("\r\n");
		sb.append("disable themes:i:" + o4).append("\r\n");

		sb.append("disable cursor setting:i:0\r\n");
		sb.append("bitmapcachepersistenable:i:1\r\n");
		sb.append("autoreconnection enabled:i:0\r\n");

		return sb.toString();
	}

	@Override
	protected String[] getCommand() {
		return new String[] {path, outputPath};
	}
}
