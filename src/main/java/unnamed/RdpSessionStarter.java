package unnamed;

/**
 * Fills the properties view from the RDP settings once, in the constructor; later changes to the
 * settings are not shown.
 */
public final class RdpSessionStarter
  implements RdpPropertyPresenter
{
  ClientUiFactory factory;
  ServerTabPresenter context;
  ServicePropertyController listener;
  /**
   * 
   * The settings of the RDP session.
   * 
   * 
   */
  RdpAccess settings;
  /**
   * 
   * View showing the session properties.
   * 
   * 
   */
  EventSink view = null;

  /**
   * 
   * Shows the properties of an RDP session.
   * 
   * 
   * @param settings
   * Initial settings.
   * 
   * @param context
   * Application context.
   * 
   * @param listener
   * Callback listener.
   */
  public RdpSessionStarter(RdpAccess settings,
                           ServerTabPresenter context,
                           ServicePropertyController listener)
  {
    String domain;
    this.context = context;
    this.listener = listener;
    // The context must be non-null, since the factory is read from it before anything else.
    this.factory = context.roleDialogFactory;
    this.settings = settings;
    // The view is created before any show or set call below uses it.
    this.view = factory.createRdpPropertyView(this);
    view.setComponentName(this.settings.getTitle());

    // A null or empty domain shows "-" instead.
    if ((domain = this.settings.getDomain()) != null && domain.length() > 0)
    {
      view.setDomain(this.settings.getDomain());
    }
    else
    {
      view.setDomain("-");
    }

    // A zero height or width means full screen; otherwise the text is width then height, so width
    // 1024 and height 768 show "1024x768".
    if (0 == settings.height || 0 == settings.width)
    {
      view.setScreenSize(Messages.getString("rdpproperty.fullscreen"));
    }
    else
    {
      view.setScreenSize(this.settings.width + "x" + this.settings.height);
    }

    // Only remote application mode shows the shell command and working directory; desktop mode
    // shows "-" for both.
    if (settings.remoteApp)
    {
      view.setMode(Messages.getString("rdpproperty.modeApplication"));
      view.setCommand(this.settings.shellCommand);
      view.setWorkingDirectory(this.settings.workingDirectory);
    }
    else
    {
      view.setMode(Messages.getString("rdpproperty.modeDesktop"));
      view.setCommand("-");
      view.setWorkingDirectory("-");
    }

    view.showWithTitle(Messages.getString("rdpproperty.properties"));
  }

  /**
   * 
   * Removes the session properties panel and releases its references, on the
   * event thread.
   * 
   * 
   */
  @Override
  public final void launch()
  {
    MainWindowController.runOnEventThread(new SessionCloseTask2(this));
  }

  /**
   * 
   * Same as launch().
   * 
   * 
   */
  @Override
  public final void connect()
  {
    this.launch();
  }



}
