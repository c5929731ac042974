package unnamed;

import java.util.Hashtable;

/**
 * Service entry that is started once and keeps track of the services
 * referencing it.
 */

public abstract class ReferencedService extends BaseEntry {
    /**
     * Maps a registrant name to this entry (for a start without a service) or to the requesting
     * FdshService. Empty means not started.
     */
    private Hashtable registered = new Hashtable();

    /**
     * Create a referenced service component with specified name description and availability
     *
     * @param name          The unique name for this service component
     * @param description   A user-friendly description of the service
     * @param enabled       True if the service should be enabled, false otherwise
     */
    protected ReferencedService(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    /**
     * FUNCTION ABSTRACT (tryStart): performs the start. The return value
     * states whether the start is to be registered.
     *
     * @param session    Client session invoking method
     * @param context    Application state object
     * @param service    Service requesting the start, or null
     * @param firststart true if no reference is registered yet,
     *                   false otherwise
     *
     * @return boolean: true if the start was performed, false otherwise
     * @exception IptProtocolException IPT protocol problem
     */
    protected abstract boolean tryStart(ClientSession session, AppContext context, FdshService service, boolean firststart)
            throws IptProtocolException;

    /**
     * FUNCTION ABSTRACT (doStop): does the actual stop.
     *
     * @param session    client session invoking method
     * @param context    Application state object
     *
     * @exception IptProtocolException IPT protocol problem
     */
    protected abstract void doStop(ClientSession session, AppContext context)
            throws IptProtocolException;

    @Override
    public void start(ClientSession session, AppContext context, FdshService service)
    throws IptProtocolException {
        if (service == null) {
            // firststart is true only while nothing is registered, so tryStart can tell the first
            // start from later ones.
            if (tryStart(session, context, service, registered.isEmpty()))
                registered.put(name, this);
        } else {
            Object value = registered.get(service.getName());
            // A service already registered is not started again, except for WebAccessService and
            // FileAccessEntry, which repeat the start.
            if (value != null && value instanceof FdshService
                    && !(this instanceof WebAccessService)
                    && !(this instanceof FileAccessEntry)) {
                return;
            }
            if (tryStart(session, context, service, registered.isEmpty()))
                registered.put(service.getName(), service);
        }
    }

    @Override
    public void stop(ClientSession session, AppContext context, FdshService service, boolean every)
    throws IptProtocolException {
        // Stopping without a service, or with every set, stops at once and forgets all
        // registrants.
        if (service == null || every) {
            doStop(session, context);
            registered = new Hashtable<String, Object>();
        } else {
            Object value = registered.get(service.getName());
            if (value != null && value instanceof FdshService) {
                // doStop runs only when this service is the last registrant. An entry from a start
                // without a service also counts, so while it exists the entry keeps running.
                if (registered.size() == 1) { // only one service active
                    doStop(session, context);
                }
                registered.remove(service.getName());
            }
        }
    }
}
