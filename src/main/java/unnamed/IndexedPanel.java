/*
 * Base panel carrying a public tab index that its constructor sets.
 */
package unnamed;

import javax.swing.JPanel;

public abstract class IndexedPanel extends JPanel {
    public int tabIndex;

    public IndexedPanel(int id) {
        super();
        tabIndex = id;
    }
}
