/*
 * Event-thread step of RecordEditSession.commitAs: unless the session is released, it stores the
 * name as the entry's changed start URL, or clears it with null when the session is not active,
 * then removes the panel and releases the session.
 */
package unnamed;

final class RenameTask implements Runnable
{
    private RecordEditSession owner;
    private String name;
    RenameTask(RecordEditSession owner, String name)
    {
        this.owner = owner;
        this.name = name;
    }
    public final void run()
    {
        // might have been released already
        if(owner.entry == null) return;

        if(owner.active)
        {
            owner.context.serverInfo.setChangedStartUrl(owner.entry.getKey(), name);
        }
        else
        {
            owner.context.serverInfo.setChangedStartUrl(owner.entry.getKey(), null);
        }
        owner.listener.removePanel(owner.entry.getKey());
        owner.release();
    }
}
