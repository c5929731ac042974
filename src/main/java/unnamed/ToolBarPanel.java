/*
 * Indexed panel with a BorderLayout whose north edge holds a toolbar that subclasses fill through
 * the toolBar field.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JToolBar;

public abstract class ToolBarPanel extends IndexedPanel {
    JToolBar toolBar;

    public ToolBarPanel(int id) {
        super(id);
        toolBar = new JToolBar();
        super.setLayout(new BorderLayout());
        super.add(toolBar, BorderLayout.NORTH);
    }
}
