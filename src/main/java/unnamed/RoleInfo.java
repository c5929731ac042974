/*
 * A role parsed from a field line: name, description, persistent flag, enabled flag, type and an
 * optional icon. parse needs at least five fields, treats exactly "1" as true, and uses a sixth
 * field as the icon name. The type is accepted but not stored. iconImage is never set here.
 */
package unnamed;

import java.awt.Image;

/**
 * Role element. */

public final class RoleInfo extends BaseRecord {
    public boolean enabled;
    public boolean persistent;
    public String icon;

    /**
     * Left null by parse; nothing in this class assigns it.
     */
    public Image iconImage;

    private RoleInfo(String name, String desc, boolean per, boolean enabled, String type, String icon) {
        super(name, desc);
        this.enabled = enabled;
        this.persistent = per;
        this.icon = icon;
    }
    private RoleInfo(String name, String desc, boolean per, boolean enabled, String type) {
        this(name, desc, per, enabled, type, null);
    }

    /**
     * Parse a role definition line
     * Fields: name, description, persistent, enabled, type[, icon]
     *
     * @return               a roleinfo structure if successful, null otherwise
     */
    public static RoleInfo parse(String line) {
        String[] element = splitFields(line);
        // Fewer than five fields, or a line that cannot be split, gives null.
        if (element == null || element.length < 5)
            return null;
        if (element.length == 5) {
            // Any flag text other than "1", such as "0" or "true", gives false.
            return new RoleInfo(element[0], element[1], element[2].equals("1"), element[3].equals("1"), element[4]);
        } else {
            // Fields after the sixth are ignored.
            return new RoleInfo(element[0], element[1], element[2].equals("1"), element[3].equals("1"), element[4], element[5]);
        }
    }

    @Override
    public final String toString() {
        return "role: name=" + name + " desc=" + description + " icon=" + icon;
    }
}
