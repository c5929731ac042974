/*
 * Opens a view for an admin model, filled with the model's name and titled from the message
 * bundle. Closing is always handed to the event thread as a DisposeTask, which reads and clears
 * this panel's package-visible fields. Both dispose and scheduleDispose queue that same task.
 */
package unnamed;

public final class AdminPropertyPanel implements AdminPanel {

    /**
     * Package-visible so DisposeTask can read these references and clear them after closing.
     */
    ClientUiFactory viewFactory;
    ServerTabPresenter appContext;
    ServicePropertyController listener;

    AdminModel model;
    AdminView view = null;

    public AdminPropertyPanel(AdminModel model, ServerTabPresenter appContext, ServicePropertyController listener) {
        this.appContext = appContext;
        this.listener = listener;
        // The factory must be taken from the context before the view is created below.
        this.viewFactory = appContext.roleDialogFactory;

        this.model = model;
        view = viewFactory.createAdminPropertyView(this);

        this.model.getKey();
        view.setText(this.model.getName());
        view.showWithTitle(Messages.getString("adminproperty.title"));
    }

    @Override
    public final void scheduleDispose() {
        MainWindowController.runOnEventThread(new DisposeTask(this));
    }

    @Override
    public final void dispose() {
        scheduleDispose();
    }
}
