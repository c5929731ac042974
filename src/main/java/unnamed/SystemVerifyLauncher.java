package unnamed;

/**
 * Verifies the display settings on Unix-like systems (only on the first
 * run) and, on Windows, that the hosts file is writable if used.
 * 
 */

public abstract class SystemVerifyLauncher {
	private static boolean firstRun = true;

	protected SystemVerifyLauncher() {
	}

	/**
	 * <p>
	 * Starts checking system compatibility.
	 * </p>
	 * 
	 * @param keeper
	 *            <code>AppContext</code> that requested verification.
	 */
	public static void verify(AppContext keeper) {
		if (Platform.isWindows()) {
			new SystemVerify(keeper);
		} else if (Platform.isUnixLike()) {
			new SystemVerify(firstRun);
		} else {
			return; // don't do anything on system we don't support.
		}

		firstRun = false;
	}

}
