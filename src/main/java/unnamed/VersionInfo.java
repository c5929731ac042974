/*
 * Builds a version record from the fields returned by the inherited splitFields. parse returns
 * null when there are fewer than three fields or either number is not an integer. Any fields after
 * the third are ignored.
 */
package unnamed;

public final class VersionInfo extends BaseRecord {
	private VersionInfo(String name, int major, int minor) {
		this.name = name;
		this.major = major;
		this.minor = minor;
	}

	public static VersionInfo parse(String data) {
		String[] fields;
		fields = splitFields(data);
		if (fields == null || fields.length < 3)
			return null;
		int major, minor;
		try {
			major = Integer.parseInt(fields[1]);
			minor = Integer.parseInt(fields[2]);
		} catch (Exception e) {
			return null;
		}
		return new VersionInfo(fields[0], major, minor);
	}

	String name = "unknown";
	int major = 0;
	int minor = 0;
}
