/*
 * Removes the RDP session's panel by its key and closes its view on the event thread, then clears
 * the starter's references.
 */
package unnamed;

final class SessionCloseTask2 implements Runnable
{
  private RdpSessionStarter owner;

  SessionCloseTask2(RdpSessionStarter owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    // A null settings means an earlier run cleared the references, so a repeat does nothing.
    if (this.owner.settings == null)
    {
      return;
    }
    this.owner.listener.removePanel(this.owner.settings.getKey());

    if (this.owner.view != null)
    {
      this.owner.view.close();
      this.owner.factory = null;
      this.owner.context = null;
      this.owner.settings = null;
    }
  }
}
