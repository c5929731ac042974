/*
 * Receives rule rows and updates for the rule settings table. The add methods share id, server,
 * session, state, host and range fields, and differ in what they add: transport flags, a label, a
 * port with a changed marker, or targets. addDetailedRule carries almost all of these together,
 * without the plain enabled-only variants. The setRule methods and removeRule take an int that
 * selects a row. setTableVisible, setShowAll and setReadOnly act on the whole table.
 */
package unnamed;

/**
 * Interface for the rule settings dialog.
 */
public interface RuleListener {

    public abstract void setTableVisible(boolean on);

    public abstract void addDetailedRule(int id, int serverId, String sessionName, boolean running,
            boolean active, boolean autostart, boolean enabled, String serverName, String host,
            String label, int port, boolean portChanged, String[] ipRanges,
            String[] portRanges, boolean tcp, boolean udp,
            String[] targets);

    /**
     * The plainest row, with nothing beyond the shared fields.
     */
    public abstract void addRule(int id, int serverId, String sessionName, boolean running,
            boolean active, boolean autostart, boolean enabled, String serverName, String host,
            String[] ipRanges, String[] portRanges);

    public abstract void addLabeledRule(int id, int serverId, String sessionName,
            boolean running, boolean active, boolean autostart, boolean enabled,
            String serverName, String host, String[] ipRanges, String[] portRanges, String label);

    public abstract void addFlaggedRule(int id, int serverId, String sessionName,
            boolean running, boolean active, boolean autostart, boolean enabled,
            String serverName, String host, String[] ipRanges, String[] portRanges, boolean tcp,
            boolean udp);

    /**
     * Like addLabeledRule, but also takes a port with its changed marker and a list of targets.
     */
    public abstract void addNumberedRule(int id, int serverId, String sessionName,
            boolean running, boolean active, boolean autostart, boolean enabled,
            String serverName, String host, int port, boolean portChanged,
            String[] ipRanges, String[] portRanges, String label, String[] targets);

    public abstract void setRuleText(int rule, String value);

    public abstract void setRuleName(int rule, String name, boolean enabled);

    public abstract void setRuleEnabled(int rule, boolean enabled);

    public abstract void setRuleValue(int rule, String value, boolean enabled);

    public abstract void setRuleFlag(int rule, boolean flag);

    public abstract void removeRule(int rule);

    public abstract void setShowAll(boolean value);

    public abstract void setReadOnly(boolean value);
}
