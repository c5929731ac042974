/*
 * Holder that lets other code share and replace a single JTabbedPane reference.
 */
package unnamed;

import javax.swing.JTabbedPane;

public final class TabbedPaneHolder {
    public JTabbedPane tabbedPane;

    public TabbedPaneHolder(JTabbedPane pane) {
        super();
        this.tabbedPane = pane;
    }
}
