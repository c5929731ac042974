package unnamed;

/**
 * Runs on the presenter's icon executor. Despite its name, serviceName holds the icon name passed
 * to loadServiceIcon.
 */
final class IconLoadTask implements Runnable 
{
  private ServerTabPresenter owner;
  private String serviceName;
  
  IconLoadTask(ServerTabPresenter owner, String name)
  {
    this.owner = owner;
    this.serviceName = name;
  }
  
  @Override
  public final void run()
  {
    owner.stateKeeper.loadIconData(owner.serverIndex, serviceName);
  }
}
