package unnamed;

/**
 * A runnable that shows a fatal error to the user.
 * 
 */
final class FatalErrorTask implements Runnable {

    /** The host name */
    private String hostName;

    /**
     * The error text
     */
    private String errorText;

    /**
     * Creates a new fatal error task
     * 
     * @param controller Reference to the controller.
     * @param hostName The host name
     * @param errorText The error detail
     */
    FatalErrorTask(MainWindowController controller, String hostName, String errorText) {
        this.hostName = hostName;
        this.errorText = errorText;
    }

    /**
     * Performs the task
     */
    public final void run() {

        String title = Messages.getString("main.model.fatal.title"); //$NON-NLS-1$
        String message = Messages.format("main.model.fatal.error2", Platform
                .localizeDefault()); //$NON-NLS-1$
        // The order of these arguments is tied to the message pattern. Reordering them changes
        // which text lands in which placeholder.
        String info = Messages.format("main.model.fatal.error3", new Object[] { //$NON-NLS-1$
                Platform.localizeDefault(),
                AppInfo.version, FileUtils.getPlatformInfo(),
                hostName,
                errorText
        });
        // The title is localized; the formatted message and info are passed as they are.
        Platform.showDialog(Platform.localize(title), message, info, true);
    }
}
