/*
 * Static gateway between the application and its host environment. It answers platform questions
 * from the os.name, os.version, java.version and sun.arch.data.model system properties. It reaches
 * Java Web Start services by reflection, so no JNLP classes are needed at compile time. It
 * forwards dialog and service requests to the DialogProvider and AppServices installed through
 * setDialogs and setServices. Both start null, and every forwarding method checks for null first
 * and falls back to null, false, true, an empty string or an empty array.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JLabel;

/**
 * Manages access to application resources that have different characteristics
 * depending on the deployed platform and mode.
 */
public final class Platform {
	/**
	 * Hook for dialogs.
	 */
	public static void setDialogs(DialogProvider provider) {
		// Stored in a plain static field; a later call replaces the earlier provider, and null
		// switches every dialog method back to its fallback.
		dialogs = provider;
	}

	/**
	 * Returns the active dialog provider instance.
	 */
	public static DialogProvider getDialogs() {
		return dialogs;
	}

	/**
	 * Hook for platform services.
	 */
	public static void setServices(AppServices impl) {
		// Replaces any earlier instance; passing null makes each service method return its default
		// again.
		services = impl;
	}

	/**
	 * Returns true if running under Windows platform.
	 */
	public static boolean isWindows() {
		// The prefix is tested on the trimmed, lower-cased os.name, so "Windows 10" and "Windows
		// Server 2019" both match.
		return osNameStartsWith("win");
	}

	/**
	 * Returns true if the current platform is Windows Vista.
	 */
	public static boolean isWindowsVista() {
		String value;
		if (!osNameStartsWith("win"))
			return false;
		value = System.getProperty("os.version");
		if (value == null)
			return false;
		// Only an os.version starting with "6.0" counts, so "6.1" returns false here and is caught
		// by isWindows7 instead.
		return (value.startsWith("6.0")) ? true : false;
	}
	
	public static boolean isWindows7() {
		String value;
		if (!osNameStartsWith("win"))
			return false;
		value = System.getProperty("os.version");
		if (value == null)
			return false;
		return (value.startsWith("6.1")) ? true : false;
	}

	public static boolean isWindows8() {
		String value;
		if (!osNameStartsWith("win"))
			return false;
		value = System.getProperty("os.version");
		if (value == null)
			return false;
		// Both 6.2 and 6.3 are reported as Windows 8.
		return (value.startsWith("6.2") || value.startsWith("6.3")) ? true : false;
	}
	
	public static boolean isWindows10() {
		String value;
		if (!osNameStartsWith("win"))
			return false;
		value = System.getProperty("os.version");
		if (value == null)
			return false;
		return (value.startsWith("10."));
	}
	
	public static boolean is64Bit() {
		// Reads the data model of the running JVM, so a 32-bit JVM on a 64-bit OS gives false, and
		// so does a JVM that leaves the property unset.
		return "64".equals(System.getProperty("sun.arch.data.model"));
	}

	public static boolean isWindowsVistaOrLater() {
		// True only if one of the four checks matches; a Windows os.version such as "5.1" or one
		// starting with "11" gives false.
		return (isWindowsVista() || isWindows7() || isWindows8() || isWindows10()) ? true : false;
	}

	/**
	 * Returns true if current platform is Mac OS X.
	 */
	public static boolean isMacOsX() {
		String value;
		value = System.getProperty("os.name");
		if (value == null)
			return false;
		// Needs the whole os.name to equal "mac os x" ignoring case, with no trimming, unlike the
		// prefix checks.
		return (value.toLowerCase().equals("mac os x")) ? true : false;
	}

	/**
	 * Returns true if current platform is Unix-like (including Mac OS X).
	 */
	public static boolean isUnixLike() {
		String name;
		String type;
		name = System.getProperty("os.name");
		if (name == null)
			return false;
		type = name.toLowerCase();
		// Rejects names starting with "mac" other than Mac OS X, and any name starting with "win",
		// then requires "/" as the file separator. For example, "Linux" passes and "Windows 10"
		// fails on the prefix. The name is not trimmed here.
		return ((type.equals("mac os x") || !type.startsWith("mac"))
			&& !type.startsWith("win")
			&& "/".equals(File.separator))
				? true : false;
	}

	private static boolean osNameStartsWith(String find) {
		String value;
		value = System.getProperty("os.name");
		if (value == null)
			return false;
		// Trimming and lower-casing let callers pass lower-case prefixes such as "win", "linux"
		// and "sunos".
		value = value.trim().toLowerCase();
		return (value.startsWith(find)) ? true : false;
	}

	public static boolean isLinux() {
		return osNameStartsWith("linux");
	}

	public static boolean isSolaris() {
		return osNameStartsWith("sunos");
	}

	// Linux, Windows, or OSX
	public static boolean isDesktopOs() {
		// Windows and Linux use the prefix test, while the Mac needs the exact Mac OS X name, so
		// Solaris and other Unix names return false.
		if (osNameStartsWith("win")
			|| osNameStartsWith("linux")
			|| isMacOsX())
				return true;
		return false;
	}

	public static boolean isWindowsOrMac() {
		if (osNameStartsWith("win")
			|| isMacOsX())
				return true;
		return false;
	}

	private static int[] parseJavaVersion() {
		String version;
		StringTokenizer st;
		int count;
		int[] result;
		version = System.getProperty("java.version");
		// Splits on both dots and underscores, so "1.6.0_10" gives {1, 6, 0, 10} and "17.0.1"
		// gives {17, 0, 1}. Any token that does not parse as an integer becomes 0 instead of
		// failing the whole parse.
		st = new StringTokenizer(version, "._");
		count = st.countTokens();
		result = new int[count];
		for (int i = 0; i < count; i++)
			try {
				result[i] = Integer.parseInt(st.nextToken());
			} catch (Exception e) {
				result[i] = 0;
			}
		return result;
	}

	public static boolean needsJavaUpgrade() {
		String version;
		int[] ver;
		version = System.getProperty("javawebstart.version");
		if (version == null) // Minimum version not enforced unless using WebStart (thru JNLP)
			return false;
		ver = parseJavaVersion();
		// 1.6.0_10 or later and any 1.7 or above pass, also with fewer fields ("1.8.0", "9",
		// "17.0.1"); anything else counts as needing an upgrade.
		if (ver.length >= 1 && ver[0] > 1
			|| ver.length >= 2 && ver[0] == 1 && ver[1] > 6
			|| ver.length >= 4 && ver[0] == 1 && ver[1] == 6 && ver[2] == 0 && ver[3] >= 10)	// 1.6.0_10
				return false;
		// Reached by versions that match none of the three cases: for example "1.6.0_7" gives {1,
		// 6, 0, 7} with 7 below 10, and "1.5.0" has a minor of 5.
		return true;
	}

	/**
	 * Returns the selrelix.codebase property if set, otherwise the Java
	 * Web Start CodeBase (where the JAR files are loaded from), or null.
	 */
	public static String getCodeBase() {
		String codeBase;
		codeBase = System.getProperty("selrelix.codebase");
		if (codeBase != null)
			return codeBase;
		// The JNLP lookup is done by reflection so the JNLP library is needed only at run time;
		// any throwable, such as a missing class or a lookup failure outside Web Start, makes the
		// result null.
		try {
			Class<?> cls = Class.forName("javax.jnlp.ServiceManager");
			Method m = cls.getMethod("lookup", new Class[] { String.class });
			Object obj = m.invoke(cls, "javax.jnlp.BasicService");

			Class<?> clss2 = Class.forName("javax.jnlp.BasicService");
			Method m2 = clss2.getMethod("getCodeBase", new Class[] {});
			// getCodeBase takes no arguments, so an empty argument array is passed to invoke.
			URL url = (URL)m2.invoke(obj, (Object[])new Class[] {});
			return url.toString();
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Returns true if a code base property or Java Web Start is present.
	 */
	public static boolean isLaunchedByWebStart() {
		// Reads only the two properties and makes no JNLP lookup, unlike getCodeBase.
		return (System.getProperty("selrelix.codebase") != null
			|| System.getProperty("javawebstart.version") != null)
				? true : false;
	}

	public static boolean showDocument(String url) {
		URL obj;
		try {
			// The URL is parsed before the Web Start check, so a malformed address is caught below
			// and yields false with a printed stack trace.
			obj = new URL(url);
			if (!isLaunchedByWebStart())
				return false;
			Class<?> cls = Class.forName("javax.jnlp.ServiceManager");
			Method m = cls.getMethod("lookup", new Class[] { String.class });
			Object obj2 = m.invoke(cls, "javax.jnlp.BasicService");

			Class<?> clss2 = Class.forName("javax.jnlp.BasicService");
			Method m2 = clss2.getMethod("showDocument", new Class[] { URL.class });
			// BasicService.showDocument returns a Boolean, which is unboxed as the result; any
			// reflection or cast failure is printed and gives false.
			Object res = m2.invoke(obj2, obj);
			return ((Boolean)res).booleanValue();
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true if Console classes are available.
	 */
	public static boolean isConsoleAvailable() {
		try {
			// Loading the class by name also initializes it; only ClassNotFoundException is turned
			// into false.
			Class.forName("com.selrelix.console.Main");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Readies the platform before the main window is placed and shown: on Mac OS X the menu bar
	 * goes to the top of the screen, as MacMenu asks for it on the older Mac JVMs.
	 */
	public static void prepareWindow() {
		if (isMacOsX())
			System.setProperty("apple.laf.useScreenMenuBar", "true");
	}

	public static void dispose() {
		if (services != null)
			services.dispose();
	}

	public static boolean isReady() {
		if (services != null)
			return services.isReady();
		return false;
	}

	public static String getLabel() {
		if (services != null)
			return services.getLabel();
		return "";
	}

	public static String localizeDefault() {
		// Without services this gives an empty string, because localize maps null to "".
		return localize(null);
	}

	public static String localize(String text) {
		if (services != null)
			return services.localize(text);
		// Without services the text comes back unchanged, with null turned into an empty string.
		return (text != null) ? text : "";
	}

	public static Image getDefaultImage() {
		return getImage(null);
	}

	public static Image getImage(String path) {
		if (services != null)
			return services.loadImage(path);
		return null;
	}

	public static Image[] getDefaultImages() {
		if (services != null)
			return services.loadImages((String[]) null);
		return null;
	}

	public static Frame getMainFrame() {
		if (services != null)
			return services.getMainFrame();
		return null;
	}

	public static void show(CertificateView view) {
		// Registers the view with the services and no extra object; post removes the same view
		// again.
		if (services != null)
			services.addWidgetCallback(view, null);
	}

	public static void post(CertificateView view) {
		if (services != null)
			services.removeWidgetCallback(view);
	}

	public static ConfirmDialog showDialog(String title, String message, boolean modal) {
		return showDialogInternal(null, title, message, null, modal, false, null);
	}

	public static ConfirmDialog showDialog(String title, String message, String details, boolean modal) {
		return showDialogInternal(null, title, message, details, modal, false, null);
	}

	public static ConfirmDialog showDialog(Frame parent, String title, String message, String details,
		boolean modal, boolean showActionButton) {
		return showDialogInternal(parent, title, message, details, modal, showActionButton, null);
	}

	private static ConfirmDialog showDialogInternal(Frame parent, String title, String message, String details,
		boolean modal, boolean showActionButton, DialogListener listener) {
		if (dialogs == null)
			return null;
		// Arguments go by position: the message fills the provider's label, details fills its
		// message, and modal and showActionButton fill safe and isValid. The provider's own hidden
		// and showActionButton are false. Null title and message become "", and the result is null
		// without a provider.
		return dialogs.showDialog(parent, (title != null) ? title : "", null, (message != null) ? message : "",
			details, modal, showActionButton, null, false, false);
	}

	public static void showInfo(String title, String message, boolean modal) {
		showInfoInternal(null, title, message, null, modal, false, null);
	}

	public static void showInfo(String title, String message, String details, boolean modal) {
		showInfoInternal(null, title, message, details, modal, false, null);
	}

	public static void showInfo(Frame parent, String title, String message, String details,
		boolean modal, boolean centerParent) {
		showInfoInternal(parent, title, message, details, modal, centerParent, null);
	}

	private static void showInfoInternal(Frame parent, String title, String message, String details, boolean safe,
		boolean centerParent, DialogListener listener) {
		// Here details fills the provider's label and centerParent its isValid, while hidden and
		// showActionButton are both true.
		if (dialogs != null)
			dialogs.showInfo(parent, (title != null) ? title : "", (message != null) ? message : "",
				details, safe, centerParent, null, true, true);
	}

	public static void showWarning(String title, String message, boolean modal) {
		showWarningInternal(null, title, message, null, modal, false, null);
	}

	public static void showWarning(String title, String message, String details, boolean modal) {
		showWarningInternal(null, title, message, details, modal, false, null);
	}

	private static void showWarningInternal(Frame parent, String title, String message, String details, boolean safe,
		boolean centerParent, DialogListener listener) {
		// The provider always gets a null parent, false for isValid, and false for hidden and
		// showActionButton.
		if (dialogs != null)
			dialogs.showWarning(null, (title != null) ? title : "", (message != null) ? message : "",
				details, safe, false, null, false, false);
	}

	public static void showErrorMessage(String title, String message, String details, boolean safe) {
		// Through showError the message becomes the provider's label, with null replaced by "",
		// and details becomes the provider's message.
		showError(null, title, null, message, details, safe, false, null);
	}

	public static void showError(Frame parent, String title, String message, String details, String name, boolean modal,
		boolean isValid, DialogListener listener) {
		if (dialogs != null)
			dialogs.showError(parent, (title != null) ? title : "", message, (details != null) ? details : "",
				name, modal, isValid, null, false, false);
	}

	public static void showMessage(String title, String message) {
		// Uses the error dialog with hidden and showActionButton set to true, the opposite of
		// showError, where both are false.
		if (dialogs != null)
			dialogs.showError(null, (title != null) ? title : "", null, (message != null) ? message : "",
				null, false, false, null, true, true);
	}

	public static boolean askConfirm(String title, String message) {
		// askConfirm and askChoice differ only in the details text; both end in confirmDetailed
		// with fixed flags.
		return confirmWithFrame(null, title, message, null, true, true, false);
	}

	public static boolean askChoice(String title, String message, String details) {
		return confirmWithFrame(null, title, message, details, true, true, false);
	}

	public static boolean confirmWithFrame(Frame parent, String title, String message, String details,
		boolean centerParent, boolean modal, boolean showActionButton) {
		// Always forwards safe and showActionButton as true, isValid and hidden as false, no
		// listener, and readableMsg as false.
		return confirmDetailed(parent, title, message, details, true, false, true, false, null,
			false);
	}

	public static boolean confirmDetailed(Frame parent, String title, String message, String details,
		boolean safe, boolean isValid, boolean showActionButton, boolean hidden, DialogListener listener,
		boolean readableMsg) {
		// The message fills the provider's msg slot and details its label; the last three values
		// passed are showF2f false, hasMessageOnly false and readableMsg.
		if (dialogs != null)
			return dialogs.confirmDetailed(parent, (title != null) ? title : "", null, (message != null) ? message : "",
				details, safe, isValid, showActionButton, hidden, listener, false, false, readableMsg);
		// Without a provider every confirmation counts as declined.
		return false;
	}

	public static boolean confirm(String title, String message, String details) {
		// Same fixed flags as confirmWithFrame with no parent, except that readableMsg is true.
		return confirmDetailed(null, title, message, details, true, false, true, false, null, true);
	}

	public static boolean confirmOptional(String title, String message, String details, String name) {
		// Uses the provider's shorter confirm with name as label, safe true, and isValid,
		// allowCapture and showActionButton false; without a provider the answer is false.
		if (dialogs != null)
			return dialogs.confirm(null, (title != null) ? title : "", (message != null) ? message : "",
				details, name, true, false, false, false);
		return false;
	}

	public static String getString(String value, boolean encrypt) {
		if (dialogs != null)
			return dialogs.getString(null, value, encrypt);
		// This fallback looks the same to callers as an empty answer from a provider.
		return "";
	}

	public static String[] chooseItems(String title, String message, String[] items, boolean[] checked) {
		return chooseItemsIn(null, title, message, null, items, checked, null);
	}

	public static String[] chooseItemsIn(Frame parent, String title, String message, JLabel iconCmp, String[] items,
		boolean[] checked, DialogCallback callback) {
		if (Platform.dialogs != null)
			return Platform.dialogs.chooseItems(parent, title, message, iconCmp, items, checked, callback);
		// Returns an empty array, not null, when no provider is set.
		return new String[0];
	}

	public static boolean checkFlag(int key) {
		if (dialogs != null)
			return dialogs.checkFlag(null, key);
		// Without a provider every flag counts as set.
		return true;
	}

	public static boolean verify(ClientSession session, String data, String progName, boolean qos,
		boolean mustBeSame) {
		// qos and mustBeSame map in order to the service's self and keyOnly parameters.
		if (services != null)
			return services.startFileAccess(session, data, progName, qos, mustBeSame);
		return false;
	}
	
	public static void report(ClientSession session, String cmd, String name) {
		if (services != null)
			services.updateFileAccess(session, cmd, name);
	}
	
	public static void remove(ClientSession view) {
		if (services != null) {
			services.refreshFileAccess(view);
		}
	}

	/**
	 * Both hooks stay null until setDialogs and setServices run, so the fallbacks apply before
	 * then.
	 */
	private static DialogProvider dialogs = null;
	private static AppServices services = null;
}
