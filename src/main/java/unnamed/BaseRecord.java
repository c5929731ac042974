package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Base of the records the server sends on FDSH (roles, services, components, folders, alternate
 * servers), with the record field syntax: a field is a run of non-space characters, or
 * <code>{...}</code> which may hold spaces (<code>\{</code>, <code>\}</code> and <code>\\</code>
 * are escapes, <code>{}</code> is an empty field).
 */
public abstract class BaseRecord {

    String name;
    String description;

    protected BaseRecord(String name, String description) {
        this.name = name;
        this.description = description;
    }

    protected BaseRecord() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The text shown for this record: its description, else its name.
     */
    public String getLabel() {
        return description != null && !description.equals("") ? description : name;
    }

    /**
     * The key of this record in the configuration tables.
     */
    public String getKey() {
        return name;
    }

    /**
     * Splits a record into its fields (a whole server line keeps its keyword as field 0). Returns
     * null for null or blank text and for an unclosed brace.
     */
    static String[] splitFields(String line) {
        if (line == null)
            return null;
        Vector fields = new Vector();
        int n = line.length();
        int i = 0;
        while (true) {
            while (i < n && Character.isWhitespace(line.charAt(i)))
                i++;
            if (i >= n)
                break;
            StringBuffer sb = new StringBuffer();
            if (line.charAt(i) == '{') {
                i++;
                boolean closed = false;
                while (i < n) {
                    char c = line.charAt(i++);
                    if (c == '\\' && i < n) {
                        sb.append(line.charAt(i++));
                    } else if (c == '}') {
                        closed = true;
                        break;
                    } else {
                        sb.append(c);
                    }
                }
                if (!closed)
                    return null;
            } else {
                while (i < n && !Character.isWhitespace(line.charAt(i)))
                    sb.append(line.charAt(i++));
            }
            fields.add(sb.toString());
        }
        if (fields.size() == 0)
            return null;
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    /**
     * Reads a flag field: 1/0, yes/no or true/false. Anything else throws.
     */
    static boolean parseFlag(String value) throws Exception {
        String v = value == null ? "" : value.trim().toLowerCase();
        if (v.equals("1") || v.equals("yes") || v.equals("true"))
            return true;
        if (v.equals("0") || v.equals("no") || v.equals("false"))
            return false;
        throw new Exception("Bad flag: " + value);
    }

    /**
     * Splits a list field on commas and spaces, e.g. "a, b".
     */
    static String[] splitList(String value) {
        return value == null ? new String[0] : StringUtils.splitToArray(value, ", ");
    }

    /**
     * Sorts records by their label, ignoring case. A null array is left alone.
     */
    public static void sort(BaseRecord[] records) {
        if (records == null)
            return;
        Arrays.sort(records, new Comparator() {
            public int compare(Object a, Object b) {
                return ((BaseRecord) a).getLabel().compareToIgnoreCase(((BaseRecord) b).getLabel());
            }
        });
    }

    /**
     * Puts the records of a list in name order before they are shown. A null array is left
     * alone.
     */
    public static void prepare(Object[] records) {
        if (records == null)
            return;
        Arrays.sort(records, new Comparator() {
            public int compare(Object a, Object b) {
                return ((BaseRecord) a).getName().compareToIgnoreCase(((BaseRecord) b).getName());
            }
        });
    }
}
