/*
 * Event-thread task that passes the forwarding's session name to the callback's removePanel. When
 * a view exists, it then closes it and drops the controller's factory, context and rule
 * references.
 */
package unnamed;

final class IpPropertiesSaver implements Runnable {

    private IpPropertiesController controller;

    IpPropertiesSaver(IpPropertiesController mpc) {
        this.controller = mpc;
    }

    @Override
    public final void run() {
        controller.callback.removePanel(controller.rule.getSessionName());
        if (controller.view != null) {
            controller.view.close();
            controller.factory = null;
            controller.context = null;
            controller.rule = null;
        }
    }

}
