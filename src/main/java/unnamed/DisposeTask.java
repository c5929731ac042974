/*
 * Runs on the event thread. It removes the panel from its listener by model key, then closes the
 * view and drops the panel's references.
 */
package unnamed;

final class DisposeTask implements Runnable {

    private AdminPropertyPanel owner;

    DisposeTask(AdminPropertyPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs before the fields are cleared, since the key comes from the model.
        owner.listener.removePanel(owner.model.getKey());
        // Cleanup is skipped when the panel never got a view.
        if (owner.view != null) {
            owner.view.close();
            owner.viewFactory = null;
            owner.appContext = null;
            owner.model = null;
        }
    }
}
