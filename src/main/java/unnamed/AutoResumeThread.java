/*
 * Runs a loop that resumes one connection's message sink each time a network change is reported.
 * The loop ends when no change is reported or the connection is no longer in the manager's map.
 * Detection first asks the holder's settings object and, once that reports no change, asks
 * FileUtils instead.
 */
package unnamed;

final class AutoResumeThread extends Thread {
    private Integer connectionId;
    private Request3 connectionInfo;
    private AppContext manager;

    AutoResumeThread(AppContext manager, String name, Request3 connectionInfo) {
        super(name);
        this.manager = manager;
        this.connectionInfo = connectionInfo;
        // Boxed once so each pass can look up manager.connections with the same key object.
        this.connectionId = new Integer(connectionInfo.id);
    }

    @Override
    public final void run() {
        SettingsHolder holder = new SettingsHolder();
        this.manager.messageDebug(this.connectionInfo.id, "Auto resume thread started");

        while (true) {
            boolean resume;
            if (holder.settings != null) {
                if (holder.settings.checkNetworkChange()) {
                    resume = true;
                } else {
                    // Once the settings check stops reporting a change it is dropped, so later
                    // passes go straight to FileUtils.
                    holder.settings = null;
                    resume = FileUtils.isNetworkChanged();
                }
            } else {
                resume = FileUtils.isNetworkChanged();
            }

            if (!resume) {
                break;
            }

            this.manager.messageDebug(this.connectionInfo.id, "Auto resume loop, activated due to network change");
            ClientSession session;
            // Looked up again on each pass, so a connection removed in the meantime ends the
            // thread.
            if ((session = (ClientSession) this.manager.connections.get(this.connectionId)) == null) {
                this.manager.messageDebug(this.connectionInfo.id, "No connection to Auto resume");
                break;
            }

            try {
                this.manager.messageDebug(this.connectionInfo.id, "Auto resuming connection");
                session.messageSink.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.manager.messageDebug(this.connectionInfo.id, "Auto resume, loop end");
        }

        this.manager.messageDebug(this.connectionInfo.id, "Auto resume stop");
    }
}
