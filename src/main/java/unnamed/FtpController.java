/*
 * Shows an FTP connection's properties. The constructor builds the view through the context's
 * factory, fills in the connection's directory and the context server's host, and shows it with a
 * localized title. Both open and close post an FtpCloser to the event thread, which removes the
 * panel and releases the references.
 */
package unnamed;

/**
 * Controller for the FTP properties dialog.
 **/

public final class FtpController implements FtpView {
	ClientUiFactory factory;
	ServerTabPresenter context;
    ServicePropertyController callback;
    FtpProxy connection;
    FtpSessionView view = null;
	
    public FtpController(FtpProxy connection, ServerTabPresenter context, ServicePropertyController callback) {
        this.context = context;
        this.callback = callback;
        factory = this.context.roleDialogFactory;
        this.connection = connection;
        view = factory.createFtpPropertyView(this);
        this.connection.getListenerKey();
        view.setDescription(this.connection.getDirectory());
        view.setManagedBy(this.context.serverInfo.host);
    	view.showWithTitle(Messages.getString("ftpproperty.properties"));
    }
    
    @Override
    public final void open() {
		MainWindowController.runOnEventThread(new FtpCloser(this));
	}
	
	@Override
	public final void close() {
		open();
	}
}
