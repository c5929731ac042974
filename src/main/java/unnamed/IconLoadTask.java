package unnamed;

/**
 * Runs on the presenter's icon executor. iconName holds the icon name passed
 * to loadServiceIcon.
 */
final class IconLoadTask implements Runnable 
{
  private ServerTabPresenter owner;
  private String iconName;
  
  IconLoadTask(ServerTabPresenter owner, String name)
  {
    this.owner = owner;
    this.iconName = name;
  }
  
  @Override
  public final void run()
  {
    owner.stateKeeper.loadIconData(owner.serverIndex, iconName);
  }
}
