package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;

/**
 * This class handles interaction with the access panel and implements
 * the {@link TransferListener} interface.
 *
 */

public final class AccessPanelController implements TransferListener  {
    // The main window.
    MainWindowController host;

    /**
     * Set by attachPanel and cleared by detachPanel; most calls here check it for null first.
     */
    RuleListener panel = null;
    /**
     * Menu keys are localized strings, so MenuSelectTask compares the chosen menu against these
     * exact values.
     */
    static final String menuStateKey = Messages.getString("accesspanel.menu.state");
    static final String menuDefaultKey = Messages.getString("accesspanel.menu.default");
    /**
     * The same two-entry menu is offered for every local forwarding and FTP proxy rule.
     */
    private static final String menuKeys[] = {menuStateKey, menuDefaultKey};
    /**
     * Maps an Integer panel rule id to its item; the ids come from nextId.
     */
    Hashtable itemsById = new Hashtable();
    /**
     * Incremented before each new item and never reset, so rule ids stay unique across rebuilds
     * and removals; the first id handed out is 1.
     */
    private int nextId = 0;
    /**
     * Last running state per "client:name" key. It is kept even for items that do not exist yet,
     * so rebuildItems can restore it.
     */
    private Hashtable storedStates = new Hashtable();
    /**
     * Maps "client:name" keys to items; client 3 and name web give "3:web". setItemState,
     * rebuildItems and removeItems must all build keys this way.
     */
    private Hashtable itemsByKey = new Hashtable();

    public AccessPanelController(MainWindowController host) {
        this.host = host;
    }

    public final void setItemState(int client, String name, boolean running) {
        String key = client + ":" + name;
        SessionSettings item = getItem(key);
        // The state is stored before the lookup, so a state reported before the item exists is
        // applied when rebuildItems creates it.
        storedStates.put(key, new Boolean(running));
        if (item == null) {
            return;
        }
        item.required = running;
        IpRule ipRule = null;
        if (item instanceof IpRule) {
            ipRule = (IpRule) item;
        }
        if (panel != null) {
            panel.setRuleFlag(item.minLength, running);
            // The rule is enabled again here because StateChangeTask disables it while a start or
            // stop is pending.
            panel.setRuleEnabled(item.minLength, true);
            if (ipRule != null) {
                // The default entry is marked only while the item is stopped and its port differs
                // from the original.
                panel.setRuleName(ipRule.minLength, menuDefaultKey, !running && ipRule.isModified());
            }
            if (ipRule != null) {
                panel.setRuleValue(ipRule.minLength, Integer.toString(ipRule.currentValue), ipRule.isModified());
            }
        }
    }

    public final boolean hasPanel() {
        return panel != null;
    }

    /**
     * Attaches an access panel obtained from the given listener.
     */
    public final void attachPanel(int defaultView, ClientEventListener beventer) {
        panel = beventer.addAccessTab(defaultView, this);
    }

    /**
     * Detaches the current access panel.
     */
    public final void detachPanel(int mask, ClientEventListener beventer) {
        panel = null;
        beventer.removeTab(mask);
    }

    public final void setPanelActive(boolean enabled) {
        if (panel != null) {
            panel.setShowAll(enabled);
        }
    }

    public final void setPanelVisible(boolean readOnly) {
        if (panel != null) {
            panel.setReadOnly(readOnly);
        }
    }

    /**
     * Adds panel rules for every record in the configuration of the given ticket and needs an
     * attached panel. Services named in value have their start items shown disabled. Nothing
     * changes when the connection, configuration or server information is missing, or when all
     * five record arrays are null.
     */
    public final void rebuildItems(int ticket, StateKeeperInterface itemTag, Vector value) {
        // We must be connected at this point to have any useful effect.
        if (itemTag.getConnection(ticket) == null) {
            return;
        }
        ServerConfig config = itemTag.getConfig(ticket);
        ServerInformation info = itemTag.getServerInformation(ticket);
        // Grab the main flag for the IP tunnel.
        ClientSession session = itemTag.getConnection(ticket);
        boolean iptunnel = session.ipTunnelStarted;
        if (config == null || info == null) {
            return;
        }
        // Grab the current set of start components.
        Vector components = new Vector();
        // A null value leaves the list empty, so every rule is enabled.
        if (value != null) {
            FdshService service;
            for (int count = 0; count < value.size(); count++) {
                if ((service = config.getService((String) value.get(count))) != null) {
                    BaseEntry[] items;
                    if ((items = service.startItems) != null) {
                        for (int pos1 = 0; pos1 < items.length; pos1++) {
                            components.add(((BaseEntry) (items[pos1])).getName());
                        }
                    }
                }
            }
        }
        String name = itemTag.getServerName(ticket);
        String templabel = itemTag.getRoleName(ticket);
        // Populate the access panel.
        String label = name + " {" + templabel + "}";
        LocalForwarding[] forwards = config.getLocalForwards();
        FtpProxy[] proxies = config.getFtpProxies();
        WebAccessService[] services = config.getWebAccessServices();
        RemoteForwarding[] rforwards = config.getRemoteForwards();
        IcmpRule[] rules = config.getIcmpRules();
        BaseRecord.prepare(forwards);
        BaseRecord.prepare(proxies);
        BaseRecord.prepare(services);
        BaseRecord.prepare(rforwards);
        BaseRecord.prepare(rules);
        if (!(forwards != null || (proxies != null | services != null | rforwards != null | rules != null))) {
            return;
        }
        // The panel is hidden during the batch of additions and shown again at the end.
        panel.setTableVisible(false);
        // Do a local forwarding.
        for (int count = 0; count < (forwards != null ? forwards.length : 0); count++) {
            String key = ticket + ":" + forwards[count].getName();
            boolean active = false;
            Object flag;
            // Without a stored state the item starts inactive.
            if ((flag = storedStates.get(key)) != null) {
                active = ((Boolean) flag).booleanValue();
            }
            IpRule item;
            // Each rule takes the next id; the same number indexes itemsById and identifies the
            // rule in the panel.
            itemsByKey.put(key, item = new IpRule(++nextId, ticket, active, forwards[count], itemTag));
            itemsById.put(new Integer(nextId), item);
            panel.addDetailedRule(nextId, ticket, label, item.required, item.secret, item.readOnly, iptunnel, item.label, item.defaultValue, item.host, item.currentValue, item.isModified(), item.getIpRangeStrings(), item.getPortRangeStrings(), item.tcpEnabled, item.udpEnabled, menuKeys);
            panel.setRuleName(nextId, menuDefaultKey, item.isModified());
            // Items started by one of the named services are greyed out.
            if (components.contains(item.label)) {
                panel.setRuleEnabled(nextId, false);
            } else {
                panel.setRuleEnabled(nextId, true);
            }
        }
        // Do a FTP proxy.
        for (int count = 0; count < (proxies != null ? proxies.length : 0); count++) {
            String key = ticket + ":" + proxies[count].getName();
            boolean active = false;
            Object flag;
            if ((flag = storedStates.get(key)) != null) {
                active = ((Boolean) flag).booleanValue();
            }
            FtpItem item;
            itemsByKey.put(key, item = new FtpItem(++nextId, ticket, active, proxies[count], itemTag));
            itemsById.put(new Integer(nextId), item);
            panel.addNumberedRule(nextId, ticket, label, item.required, item.secret, item.readOnly, iptunnel, item.label, item.defaultValue, item.currentValue, item.isModified(), item.getIpRangeStrings(), item.getPortRangeStrings(), item.remoteName, menuKeys);
            panel.setRuleName(nextId, menuDefaultKey, item.isModified());
            if (components.contains(item.label)) {
                panel.setRuleEnabled(nextId, false);
            } else {
                panel.setRuleEnabled(nextId, true);
            }
        }
        // Do a Web Access service.
        for (int count = 0; count < (services != null ? services.length : 0); count++) {
            String key = ticket + ":" + services[count].getName();
            boolean active = false;
            Object flag;
            if ((flag = storedStates.get(key)) != null) {
                active = ((Boolean) flag).booleanValue();
            }
            SimpleIpRule item;
            itemsByKey.put(key, item = new SimpleIpRule(++nextId, ticket, active, services[count], itemTag));
            itemsById.put(new Integer(nextId), item);
            panel.addRule(nextId, ticket, label, item.required, item.secret, item.readOnly, iptunnel, item.label, item.defaultValue, item.getIpRangeStrings(), item.getPortRangeStrings());
            if (components.contains(item.label)) {
                panel.setRuleEnabled(nextId, false);
            } else {
                panel.setRuleEnabled(nextId, true);
            }
        }
        // Do a remote forwarding.
        for (int count = 0; count < (rforwards != null ? rforwards.length : 0); count++) {
            String key = ticket + ":" + rforwards[count].getName();
            boolean active = false;
            Object flag;
            if ((flag = storedStates.get(key)) != null) {
                active = ((Boolean) flag).booleanValue();
            }
            RipRule item;
            itemsByKey.put(key, item = new RipRule(++nextId, ticket, active, rforwards[count], itemTag));
            itemsById.put(new Integer(nextId), item);
            // Remote forwardings and ICMP rules pass a fixed true where the other kinds pass the
            // tunnel flag.
            panel.addFlaggedRule(nextId, ticket, label, item.required, item.secret, item.readOnly, true, item.label, item.defaultValue, item.getIpRangeStrings(), item.getPortRangeStrings(), item.tcpEnabled, item.udpEnabled);
            if (components.contains(item.label)) {
                panel.setRuleEnabled(nextId, false);
            } else {
                panel.setRuleEnabled(nextId, true);
            }
        }
        for (int count = 0; count < (rules != null ? rules.length : 0); count++) {
            String key = ticket + ":" + rules[count].getName();
            boolean active = false;
            Object flag;
            if ((flag = storedStates.get(key)) != null) {
                active = ((Boolean) flag).booleanValue();
            }
            ExtendedSessionSettings item;
            itemsByKey.put(key, item = new ExtendedSessionSettings(++nextId, ticket, active, rules[count], itemTag));
            itemsById.put(new Integer(nextId), item);
            panel.addLabeledRule(nextId, ticket, label, item.required, item.secret, item.readOnly, true, item.label, item.defaultValue, item.getLabels(), item.getOptions(), item.sessionName);
            if (components.contains(item.label)) {
                panel.setRuleEnabled(nextId, false);
            } else {
                panel.setRuleEnabled(nextId, true);
            }
        }
        panel.setTableVisible(true);
    }

    /**
     * Removes every item of the given client from the panel and from both maps, and forgets its
     * stored states, so the next rebuild starts those items inactive. Needs an attached panel.
     */
    public final void removeItems(int client) {
        Vector delete = new Vector();
        panel.setTableVisible(false);
        SessionSettings item;
        for (Enumeration values = itemsByKey.elements(); values.hasMoreElements();) {
            if ((item = (SessionSettings) values.nextElement()) != null) {
                if (item.maxLength != client) {
                    continue;
                }
                panel.removeRule(item.minLength);
                itemsById.remove(new Integer(item.minLength));
                // Keys are gathered here and removed after the walk, so itemsByKey is not changed
                // while it is being enumerated.
                delete.add(item.maxLength + ":" + item.label);
            }
        }
        panel.setTableVisible(true);
        String key;
        for (Enumeration keys = delete.elements(); keys.hasMoreElements();) {
            if ((key = (String) keys.nextElement()) != null) {
                itemsByKey.remove(key);
                storedStates.remove(key);
            }
        }
    }

    SessionSettings getItem(String name) {
        return (SessionSettings) itemsByKey.get(name);
    }

    /**
     * Listener callbacks are handed to the event thread, so the panel and the maps are updated
     * there.
     */
    @Override
    public final void setItemRunning(int client, boolean running) {
        MainWindowController.runOnEventThread(new StateChangeTask(this, client, running));
    }

    @Override
    public final void setItemPort(int client, String port) {
        MainWindowController.runOnEventThread(new PortChangeTask(this, client, port));
    }

    @Override
    public final void selectMenuItem(int client, String menu) {
        MainWindowController.runOnEventThread(new MenuSelectTask(this, client, menu));
    }

    @Override
    public final void markDefault(int client, boolean state) {
        // client is used directly as the panel rule id, and state is not read; the default entry
        // is always marked.
        if (panel != null) {
            panel.setRuleName(client, menuDefaultKey, true);
        }
    }
}
