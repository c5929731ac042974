package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseActionListener implements ActionListener {

    private CommandPropertyDialog dialog;

    BrowseActionListener(final CommandPropertyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent arg0) {
        final PropertyEditorListener panelListener = this.dialog.listener;
        this.dialog.commandField.getText();
        // Only signals the request; chooseFile receives no path and no chooser is opened here.
        panelListener.chooseFile();
    }
}
