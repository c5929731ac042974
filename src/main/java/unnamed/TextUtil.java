/*
 * Strips trailing characters whose code is at most a space, including control characters, so "ab
 * \t\n" becomes "ab".
 */
package unnamed;

public final class TextUtil {
	public static String trimEnd(String text) {
		char[] chars = text.toCharArray();
		int length = chars.length;
		while (length > 0 && chars[length - 1] <= ' ')
			length--;
		return text.substring(0, length);
	}

	private static final String[] SIZE_SUFFIXES = { "Bytes", "kB", "MB", "GB", "TB" };
}
