package unnamed;

/**
 * This class displays service messages sent from the server to the client.
 *
 */
final class ServiceMessageTask implements Runnable {
    // The main window.
    private MainWindowController host;
    private int connId;
    private String sender;
    private String severity;
    private String message;
    private String details;

    /**
     * Initializes a new task that displays service messages sent from the
     * server.
     *
     * @param host
     *            the main window controller facade
     * @param connId
     *            the connection id
     * @param name
     *            the name of the service that originated the message
     * @param type
     *            the message severity
     * @param what
     *            the message's headline
     * @param extra
     *            the message text
     */
    ServiceMessageTask(final MainWindowController host, final int connId, final String name, final String type, String what, final String extra) {
        this.host = host;
        this.connId = connId;
        sender = name;
        severity = type;
        message = what;
        details = extra;
    }

    @Override
    public final void run() {
        ServerTabPresenter tab = host.getConnection(connId);
        // Messages for a connection without a tab are dropped.
        if (tab != null) {
            String name = sender, type = severity, what = message, extra = details;
            // The headline is prefixed with the host: host gw and text Disk full give "gw: Disk
            // full".
            String headline = tab.serverInfo.host + ": " + what;
            extra = Messages.format("servertab.service_message_msg", new Object[] { name, extra });
            // Severity is matched exactly and is case-sensitive. Error uses an info dialog, and
            // anything other than Warning or Error gets a plain dialog.
            if (type.equals("Warning") == true) {
                what = Platform.localize(Messages.getString("servertab.srvwarn_title"));
                Platform.showWarning(what, headline, extra, false);
            } else if (type.equals("Error") == true) {
                what = Platform.localize(Messages.getString("servertab.srverr_title"));
                Platform.showInfo(what, headline, extra, false);
            } else {
                what = Platform.localize(Messages.getString("servertab.srvmsg_title"));
                Platform.showDialog(what, headline, extra, false);
            }
        }
    }
}
