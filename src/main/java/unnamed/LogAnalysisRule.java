/*
 * Log-analysis entry holding only a name, description and enabled flag. start and stop do nothing,
 * and parse needs four fields but reads only the first three.
 */
package unnamed;

/**
 * Encapsulates the loganalysis entry.
 */
public final class LogAnalysisRule extends BaseEntry {
	private LogAnalysisRule(String name, String desc,
			boolean enabled) {
		super(name, desc, enabled);
	}
	@Override
	public final String getTypeName() {
		return "Loganalysis";
	}
	
	@Override
	public final void start(ClientSession session, AppContext app,
			FdshService service) {
	}
	@Override
	public final void stop(ClientSession session, AppContext app,
			FdshService service, boolean updateFiles) {
	}

	public static LogAnalysisRule parse(String line) {
		String[] p = splitFields(line);
		if (p == null || p.length < 4)
			return null;
		boolean enabled;
		try {
			// A flag that fails to parse makes parse return null instead of throwing.
			enabled = parseFlag(p[2]);
		} catch (Exception e) {
			return null;
		}
		return new LogAnalysisRule(p[0], p[1], enabled);
	}
	@Override
	public final String toString() {
		return "log: name="+name+" desc="+description;
	}
}
