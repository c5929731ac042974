/*
 * Describes a service read from a delimited text line: flags for automatic start, display and
 * enablement, an icon name and a list of dependency names. One of two static parsers builds each
 * instance. startItems stays null until it is assigned, and availability needs both the enabled
 * flag and every start item to be active. The per-user queries check a ServerInformation override
 * first and fall back to the parsed defaults.
 */
package unnamed;

import java.util.Properties;
import java.util.Vector;

/**
 * Represents an FDSH service.
 */
public final class FdshService extends BaseRecord {
    
    private boolean autoStart;
    public boolean visible;
    private boolean enabled;		// availability
    public String iconName;
    Vector dependencies;
    /**
     * Null until assigned; while null, isAvailable, and so isAuto and isAutoFor, report false.
     */
    public BaseEntry[] startItems = null;

    private FdshService(String name, String description, boolean autoStart, boolean visible, boolean enabled,
	    String iconName, Vector dependencies) {

	super(name, description);

	this.autoStart = autoStart;
	this.visible = visible;
	this.enabled = enabled;
	this.iconName = iconName;
	this.dependencies = dependencies;
    }
    
    static FdshService parseChangePasswordService(String s) {
	String[] sa;
	if (((sa = splitFields(s)) == null)
		|| sa.length < 5) {
	    System.err.println("FDSHService, Bad change password service: " + s);
	    return null;
	}

	boolean v;
	String icon;
	Vector dep;
	try {
	    v = !parseFlag(sa[2]);		// the visibility flag is stored inverted
	    if ("<none>".equals(sa[3]))
		icon = null;
	    else
		icon = sa[3];
	    dep = StringUtils.splitTrimmed(sa[4], ", ");
	}
	catch (Exception e) {
	    return null;
	}
	return new FdshService(sa[0], sa[1], false, v, true, icon, dep);
    }

    /**
     * Same layout as the change-password parser but with seven fields: auto start, inverted
     * visibility and enabled at indexes 2 to 4 push the icon to 5 and the dependencies to 6.
     */
    static FdshService parseService(String s) {
	String[] sa;
	if (((sa = splitFields(s)) == null)
		|| sa.length < 7) {
	    System.err.println("FDSHService, Bad service: " + s);
	    return null;
	}

	boolean a, v, ic;
	String icon;
	Vector dep;
	try {
	    a = parseFlag(sa[2]);
	    v = !parseFlag(sa[3]);		// the visibility flag is stored inverted
	    ic = parseFlag(sa[4]);
	    if ("<none>".equals(sa[5]))
		icon = null;
	    else
		icon = sa[5];
	    dep = StringUtils.splitTrimmed(sa[6], ", ");
	}
	catch (Exception e) {
	    return null;
	}
	return new FdshService(sa[0], sa[1], a, v, ic, icon, dep);
    }

    /**
     * Is this service to be automatically used?
     */
    public final boolean isAuto() {
	return (autoStart && isAvailable());
    }

    /**
     * Is this service currently available for use at all?
     */
    public final boolean isAvailable() {
	// An empty start item array counts as all active, so an enabled service with zero items is
	// available; one inactive item makes it unavailable.
	if (enabled) {
	    // also check whether all component data items are in place
	    boolean data = false;
	    if (startItems != null) {
		data = true;
		for (int i = 0; i < startItems.length; ++i) {
		    if (!startItems[i].active) {
			data = false;
			break;
		    }
		}
	    }
	    if (data)
		return true;
	}
	return false;
    }

    /**
     * Is this service to be automatically used for a particular user?
     */
    public final boolean isAutoFor(ServerInformation cp) {
	if (!isAvailable())
	    return false;

	if (cp != null) {
	    String name = getName();
	    // Overrides are stored as properties keyed by service name. "true" in any letter case
	    // gives true, any other value that is present gives false, and a missing key falls back to
	    // autoStart.
	    Properties props = StringUtils.parseProperties(cp.getProperty("internal_changedautos"));
	    String value = (String) props.get(name);
	    Boolean b;
	    if ((b = value == null ? null : new Boolean(value)) != null)
		return b.booleanValue();
	}
	return autoStart;
    }

    /**
     * Is this service to be displayed for a particular user?
     */
    public final boolean isVisibleFor(ServerInformation cp) {
	Boolean b;
	if (cp != null) {
	    // Unlike isAutoFor, this does not depend on availability.
	    if ((b = cp.getChangedVisible(getName())) != null)
		return b.booleanValue();
	}
	return visible;
    }

    public final boolean usesNetworkItems() {
	for (int i = 0; i < startItems.length; ++i) {
	    if (isNetworkItem(startItems[i]))
		return true;
	}
	return false;
    }

    /** A component that Enable traffic starts. */
    static boolean isNetworkItem(BaseEntry item) {
	return item instanceof LocalForwarding
		|| item instanceof FtpProxy
		|| item instanceof RemoteForwarding
		|| item instanceof IcmpRule
		|| item instanceof WebAccessService;
    }

    @Override
    public final String toString() {
	return "service: name=" + getName() + " desc=" + getDescription()
		+ " auto=" + isAuto() + " visible=" + visible + " available=" + isAvailable() + " icon=" + iconName
		+ " start=" + describeStartItems(startItems);
    }

    /**
     * String representation of all items in startup list
     */
    private static String describeStartItems(BaseEntry[] startItems) {
	// Joins the item names with commas, e.g. items a and b give {a,b}.
	if (startItems == null || startItems.length == 0)
	    return "{}";
	String res = "";
	for (int i = 0; i < startItems.length; ++i) {
	    if (!res.equals(""))
		res += ",";
	    res += startItems[i].getName();
	}
	return "{" + res + "}";
    }
}
