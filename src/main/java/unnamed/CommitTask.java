/*
 * Event-thread step of RecordEditSession.commit: unless the session is already released, it
 * removes the session's panel by entry key and then releases the session.
 */
package unnamed;

final class CommitTask implements Runnable
{
    private RecordEditSession owner;
    CommitTask(RecordEditSession owner)
    {
        this.owner = owner;
    }
    public final void run()
    {
        // might have been released already
        if(owner.entry == null) return;

        owner.listener.removePanel(owner.entry.getKey());
        owner.release();
    }
}
