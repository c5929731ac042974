/*
 * A configuration entry naming required software and its minimum version, parsed from a line of at
 * least five fields: name, description, enabled flag, software and minimum version. start and stop
 * do nothing, so the entry only carries data.
 */
package unnamed;

/**
 * Software requirement entry: the required software and its minimum
 * version.  */

public final class SoftwareRequirement extends BaseEntry {
    String software;
    private String minVersion;

    private SoftwareRequirement(String name, String desc, boolean enabled, String software, String minVersion) {
        super(name, desc, enabled);
        this.software = software;
        this.minVersion = minVersion;
    }

    public static SoftwareRequirement parse(String line) {
        String[] element = splitFields(line);
        // Fewer than five fields gives null.
        if (element == null || element.length < 5) {
            return null;
        }
        boolean enabled = false;
        try {
            enabled = parseFlag(element[2]);
        } catch (Exception e) {
            return null;
        }
        // Fields past the fifth are ignored.
        return new SoftwareRequirement(element[0], element[1], enabled, element[3], element[4]);
    }

    @Override
    public final String getTypeName() {
        return "SWReq";
    }
    @Override
    public final void start(ClientSession session, AppContext context, FdshService service) {
    }
    @Override
    public final void stop(ClientSession session, AppContext context, FdshService service, boolean every) {
    }

    @Override
    public final String toString() {
        // The prefix is "msg", not the type name.
        return "msg: name=" + name + " desc=" + description + " sw=" + software + " minver=" + minVersion;
    }
}
