package unnamed;

class SystemVerify extends SystemVerifyLauncher {

	public SystemVerify() {

	}

	/**
	 * <p>
	 * Warns when the host part of the <code>agc.display</code> property
	 * differs from the <code>agc.host</code> property.
	 * </p>
	 * 
	 * @param firstRun
	 *            whether the check is to be done.
	 */
	public SystemVerify(boolean firstRun) {
		if (firstRun) {
			final String display = System.getProperty("agc.display");
			final String hostName = System.getProperty("agc.host");
			// Display should be on the form "<somehostname>:<displaynumber>".
			// Only a display host part other than "", "unix" or "localhost"
			// is compared with the host name.
			boolean isbad = false;
			if (display != null && hostName != null) {
				final String displayStr = display.toLowerCase();
				String hostNameStr = hostName.toLowerCase();
				String displayHost = "";
				// Check for ":" in display string and extract displayHost name
				// fraction.
				if (-1 != displayStr.indexOf(':')) {
					displayHost = displayStr.substring(0, displayStr
							.indexOf(':'));
				}
				// Decide if displayHost part of display string has valid part.
				if (!displayHost.equals("")
						&& !displayHost.equals("unix")
						&& !displayHost.equals("localhost")) {
					// There is a displayHost part.
					if ((-1 == displayHost.indexOf('.'))
							&& (-1 != hostNameStr.indexOf('.'))) {
						hostNameStr = hostNameStr.substring(0, hostNameStr
								.indexOf('.'));
					} else if (-1 != displayHost.indexOf('.')) {
						if (-1 == hostNameStr.indexOf('.')) {
							displayHost = displayStr.substring(0, displayStr
									.indexOf('.'));
						}
					}
					isbad = !displayHost.equals(hostNameStr);
				}
			}// End if display && hostName.
			if (isbad) {
				// Display host differs from the host name.
				final String title = Platform
						.localize(Messages.getString("systemverify.error.title")); //$NON-NLS-1$
				final String msg1 = Messages
						.getString("systemverify.error9"); //$NON-NLS-1$
				String msg2 = null;
				final String display2 = System.getProperty("agc.display");
				final String hostName2 = System.getProperty("agc.host");
				if (display2 != null && hostName2 != null) {
					final String displayStr = display2.toLowerCase();
					final String hostNameStr = hostName2.toLowerCase();
					msg2 = new StringBuilder("agc.host = ").append(hostNameStr) //$NON-NLS-1$
							.append("\n") //$NON-NLS-1$
							.append("agc.display = ").append(displayStr).toString(); //$NON-NLS-1$
				}
				Platform.showWarning(title, msg1, msg2, true);
			}
		}
	}

	/**
	 * <p>
	 * Checks if hosts file is writable when it is used, then removes the
	 * lines added to it before.
	 * </p>
	 * 
	 * @param keeper
	 *            <code>AppContext</code> that initiated verification, used for
	 *            access to preferences.
	 */
	public SystemVerify(AppContext keeper) {
		if (keeper != null) {
			if (AppContext.isAppletMode()) {
				// Applet mode, nothing to do here
				return;
			}
		}
		String msg;
		String value;
		String msgDetails;
		// Check if hosts file exists and general system info on what we want to
		// do.
		String hostsDirPath = keeper.getDefaultServer().getProperty("ag_hostsdirpath");
		ConfigFile hostsConfigFile = HostsEditor.create(hostsDirPath, keeper);
		final ServerInformation configFile = keeper.getDefaultServer();
		final boolean useHostsFile = configFile.getBoolean("ag_writetohostsfile");
		if (useHostsFile && !AppContext.isUnsupported()) {
			final ServerInformation configFile2 = keeper.getDefaultServer();
			final boolean hideHostsWarning = configFile2
					.getBoolean("gui_hidehostsfilewarning");
			if (!hideHostsWarning) {
				if (hostsConfigFile == null) {
					// Hosts file object could not be made.
					msg = Messages
							.getString("systemverify.error1"); //$NON-NLS-1$
					msgDetails = Messages
							.getString("systemverify.error11"); //$NON-NLS-1$
					showHostsError(null, msg, msgDetails);
				} else {
					msgDetails = Messages
							.getString("systemverify.error12"); //$NON-NLS-1$
					if (hostsConfigFile != null) {
						if (hostsConfigFile.exists()) {
							// If hosts file already exists we just want to know
							// if we can write to it.
							if (!hostsConfigFile.isWritable()) {
								if (hostsConfigFile.getPath().equals("")) {
									value = Messages
											.getString("systemverify.error1"); //$NON-NLS-1$
									msg = Messages
											.format(
													"systemverify.error2", msgDetails); //$NON-NLS-1$
									showHostsError(hostsConfigFile, value,
											msg);
								} else {
									value = Messages
											.getString("systemverify.error1"); //$NON-NLS-1$
									msg = Messages
											.format(
													"systemverify.error4", new Object[] //$NON-NLS-1$
													{
															hostsConfigFile.getPath(),
															msgDetails });
									showHostsError(hostsConfigFile, value,
											msg);
								}
							}
						} else {
							// The hosts file doesn't exist, check if we can
							// create it.
							if (!hostsConfigFile.isParentWritable()) {
								if (hostsConfigFile.getPath().equals("")) {
									value = Messages
											.getString("systemverify.error5"); //$NON-NLS-1$
									msg = Messages
											.format(
													"systemverify.error6", msgDetails); //$NON-NLS-1$
									showHostsError(hostsConfigFile, value,
											msg);
								} else {
									value = Messages
											.getString("systemverify.error5"); //$NON-NLS-1$
									msg = Messages
											.format(
													"systemverify.error8", new Object[] //$NON-NLS-1$
													{
															hostsConfigFile
																	.getPath(),
															hostsConfigFile
																	.getParentPath(),
															msgDetails });
									showHostsError(hostsConfigFile, value,
											msg);
								}
							}
						}
					}
				}
			}
		} // End of if useHostsFile.
		try {
			if (hostsConfigFile != null) {
				HostsEditor hostEdit = (HostsEditor) hostsConfigFile;
				hostEdit.removeLinesAdded(null);
			}
		} catch (Exception e) {
			// Can't access hosts file
		}

	}

	static void showHostsError(final ConfigFile host, final String message,
			final String hostDetails) {
		String title = Platform.localize(Messages.getString("systemverify.error.title")); //$NON-NLS-1$
		if ((host == null) || (host.getPath().equals(""))) {
			Platform
					.showWarning(title, message, hostDetails, true);
			return;
		}
		String option = Messages
				.getString("systemverify.fixhosts.button"); //$NON-NLS-1$		
		if (Platform.confirmOptional(title, message, hostDetails, option)) {
			// Run the 'agstart fixhosts' command
			String description = Messages
					.getString("systemverify.fixhosts.info"); //$NON-NLS-1$		
			title = Platform
					.localize(Messages.getString("systemverify.fixhosts.title")); //$NON-NLS-1$
			String[] strings = {
					Messages
							.getString("systemverify.fixhosts.username"), //$NON-NLS-1$
					Messages
							.getString("systemverify.fixhosts.password") }; //$NON-NLS-1$
			boolean[] booleans = { true, false };
			String[] credentials = Platform
					.chooseItems(title, description, strings, booleans);
			if (credentials != null && credentials.length >= 2) {
				try {
					String command = new StringBuilder("agstart runas \"") //$NON-NLS-1$
							.append(credentials[0]).append("\" \"").append(credentials[1]) //$NON-NLS-1$ //$NON-NLS-2$
							.append("\" agstart fixhosts yes ").append(host.getPath()) //$NON-NLS-1$
							.toString();
					ClientCommand.runCommand(command, Runtime.getRuntime());
				} catch (Throwable e) {
					e.printStackTrace();
					Platform.showWarning(title, message, e.toString(), true);
				}
			}
		}
	}
}
