/*
 * Shows a read-only properties dialog for one local forwarding and later closes it on the event
 * thread. The constructor copies the forwarding's server name, transport flags, host patterns and
 * port ranges into the view as strings, adds the presenter's host as manager, then shows the
 * dialog. execute and executeNow both queue an IpPropertiesSaver. That task reads the
 * package-visible rule, view, callback, factory and context fields directly, so they must stay set
 * until it runs.
 */
package unnamed;

public final class IpPropertiesController implements Startable {

    LocalForwarding rule;

    IpPropertiesView view = null;

    ServicePropertyController callback;

    ClientUiFactory factory;

    ServerTabPresenter context;

    /**
     * @param forwarding The forwarding whose properties are shown
     * @param mwp Provides the dialog factory and server information
     * @param spi Receives the session name when the view is closed
     */
    public IpPropertiesController(LocalForwarding forwarding, ServerTabPresenter mwp,
            ServicePropertyController spi) {
        context = mwp;
        callback = spi;
        factory = context.roleDialogFactory;
        LocalForwarding aForward = rule = forwarding;
        view = factory.createIpPropertyView(this);
        aForward.getSessionName();
        view.setDescription(aForward.getServerName());
        view.setManagedBy(context.serverInfo.host);
        // The two transport labels are joined with a comma only when both flags are set. tcp alone
        // gives just its label, both give the labels separated by ", ", and neither gives an empty
        // string.
        view.setTransport((aForward.tcp ? Messages.getString("ipproperty.tcp") : "")
                + (aForward.tcp && aForward.udp ? ", " : "")
                + (aForward.udp ? Messages.getString("ipproperty.udp") : ""));
        // Ranges are turned into their toString forms so the view deals only in strings. Each
        // output array has the same length as its source, so an empty source gives an empty list.
        HostPattern[] ipRanges2 = aForward.getHostPatterns();
        String[] ranges = new String[ipRanges2.length];
        for (int i = 0; i < ipRanges2.length; i++) {
            ranges[i] = ipRanges2[i].toString();
        }
        PortRange[] portRanges2 = aForward.getPortRanges();
        String[] pranges = new String[portRanges2.length];
        for (int i = 0; i < portRanges2.length; i++) {
            pranges[i] = portRanges2[i].toString();
        }
        view.setIpRanges(ranges);
        view.setPortRanges(pranges);
        view.showWithTitle(Messages.getString("ipproperty.properties"));
    }

    @Override
    public final void execute() {
        // Closing is queued rather than done here, so it may happen after this call returns.
        MainWindowController.runOnEventThread(new IpPropertiesSaver(this));
    }

    @Override
    public final void executeNow() {
        execute();
    }

}
