/*
 * Edits the start URL of one web access entry through a SessionView made by the context's
 * roleDialogFactory. The constructor fills and shows the view, and highlights the URL and calls
 * setDefaultEnabled(true) when serverInfo already holds a changed URL for the entry's key. The
 * active flag records whether a custom URL is in effect: markDirty sets it, and revert clears it
 * and restores entry.startUrl. commit and commitAs queue CommitTask or RenameTask on the event
 * thread, and those tasks end by calling release.
 */
package unnamed;

public final class RecordEditSession
implements RecordEditor
{
    private ClientUiFactory viewFactory;
    ServerTabPresenter context;
    ServicePropertyController listener;
    private SessionView view;
    WebAccessService entry;
    boolean active;

    public RecordEditSession(WebAccessService entry, ServerTabPresenter context, ServicePropertyController listener)
    {
        this.view = null;
        this.context = context;
        this.listener = listener;
        this.viewFactory = this.context.roleDialogFactory;
        this.entry = entry;

        this.view = viewFactory.createWebPropertyView(this);
        entry.getKey();
        view.setDescription(entry.getLabel());
        String customName = context.serverInfo.getChangedStartUrl(entry.getKey());
        String label = null;
        // A changed URL stored for this key takes precedence over the entry's own startUrl and
        // starts the session in the active state.
        if(customName != null)
        {
            label = customName;
            this.active = true;
        }
        else
        {
            label = entry.startUrl;
        }
        HostPattern[] servers = entry.getHostPatterns();
        String[] hostnames = new String[servers.length];
        for(int i = 0; i < servers.length; i++)
        {
            hostnames[i] = servers[i].toString();
        }
        PortRange[] res = entry.getPortRanges();
        String[] routes = new String[res.length];
        for(int i = 0; i < res.length; i++)
        {
            routes[i] = res[i].toString();
        }
        view.setStartUrl(label);
        view.setStartUrlHighlighted(active);
        view.setServers(hostnames);
        view.setPorts(routes);
        view.setDefaultEnabled(active);
        view.showWithTitle(Messages.getString("webproperty.properties"));
    }

    /** Closes the view and releases the references held by this session. */
    public final void release()
    {
        if(view != null)
        {
            view.close();
            viewFactory = null;
            context = null;
            // CommitTask and RenameTask check for a null entry, so if both are queued, the second
            // one to run returns without acting.
            entry = null;
        }
    }

    // Javadoc inherited from RecordEditor
    public final void commit()
    {
        MainWindowController.runOnEventThread(new CommitTask(this));
    }

    // Javadoc inherited from RecordEditor
    public final void commitAs(String alias)
    {
        MainWindowController.runOnEventThread(new RenameTask(this, alias));
    }

    // Javadoc inherited from RecordEditor
    public final void apply()
    {
        commit();
    }

    // Javadoc inherited from RecordEditor
    public final void revert()
    {
        active = false;
        view.setStartUrl(entry.startUrl);
        view.setDefaultEnabled(false);
        view.setStartUrlHighlighted(false);
    }

    // Javadoc inherited from RecordEditor
    public final void markDirty()
    {
        active = true;
        view.setDefaultEnabled(true);
        view.setStartUrlHighlighted(true);
    }
}
