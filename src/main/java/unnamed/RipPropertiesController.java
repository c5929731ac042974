/*
 * Shows a read-only properties dialog for one remote forwarding and later closes it on the event
 * thread. The constructor copies the server name, transport flags, source hosts and destination
 * ports into the view as strings, adds the presenter's host as manager, then shows it. execute and
 * executeNow both queue a RipPropertiesSaver. That task reads the package-visible fields directly,
 * so they must stay set until it runs.
 */
package unnamed;

public final class RipPropertiesController implements Startable {

    ClientUiFactory factory;

    ServerTabPresenter context;

    ServicePropertyController callback;

    RemoteForwarding rule;

    ConnectionCallback view = null;

    /**
     * @param forwarding The forwarding whose properties are shown
     * @param mwp Provides the dialog factory and server information
     * @param spi Receives the session name when the view is closed
     */
    public RipPropertiesController(RemoteForwarding forwarding, ServerTabPresenter mwp,
            ServicePropertyController spi) {
        context = mwp;
        callback = spi;
        factory = context.roleDialogFactory;
        RemoteForwarding aForward = rule = forwarding;
        view = factory.createRipPropertyView(this);
        aForward.getSessionName();
        view.setComponentName(aForward.getServerName());
        view.setManagedBy(context.serverInfo.host);
        // The comma appears only when both flags are set. tcp alone gives just its label, and
        // neither flag gives an empty string.
        view.setTransport((aForward.tcp ? Messages.getString("ripproperty.tcp") : "")
                + (aForward.tcp && aForward.udp ? ", " : "")
                + (aForward.udp ? Messages.getString("ripproperty.udp") : ""));
        // The remote forwarding's fields are read directly, and each output array keeps its
        // source's length, so an empty source gives an empty list.
        HostPattern[] sourceHosts = rule.sourceHosts;
        String[] ranges = new String[sourceHosts.length];
        for (int i = 0; i < sourceHosts.length; i++) {
            ranges[i] = sourceHosts[i].toString();
        }
        PortRange[] destPorts = rule.destPorts;
        String[] pranges = new String[destPorts.length];
        for (int i = 0; i < destPorts.length; i++) {
            pranges[i] = destPorts[i].toString();
        }
        view.setSourceHosts(ranges);
        view.setDestinationPorts(pranges);
        view.showWithTitle(Messages.getString("ripproperty.properties"));
    }

    @Override
    public final void execute() {
        // Closing is queued rather than done here, so it may happen after this call returns.
        MainWindowController.runOnEventThread(new RipPropertiesSaver(this));
    }

    @Override
    public final void executeNow() {
        execute();
    }

}
