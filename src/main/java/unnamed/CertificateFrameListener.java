/*
 * Turns user input in CertificateDialog into calls on its controller. Each instance carries a
 * number fixed at construction. Every event it receives, whether an action, an Enter key press, a
 * window closing or an item change, ends in dispatch, which maps that number to one controller
 * call. Tree selection is the exception: valueChanged works out the selected entry itself. Item
 * changes are dropped while the dialog's suppressEvents flag is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

final class CertificateFrameListener extends WindowAdapter implements
        ActionListener, ItemListener, KeyListener, TreeSelectionListener {
    /**
     * Selects the branch in dispatch and stays fixed for the listener's lifetime.
     */
    private int UID;
    /**
     * The component an item listener belongs to; null accepts item events from any source.
     */
    private Object source;
    private CertificateDialog dialog;

    public CertificateFrameListener(final CertificateDialog dialog,
                                    final int uid,
                                    final Object source) {
        super();
        this.dialog = dialog;
        this.UID = uid;
        this.source = source;
    }

    public CertificateFrameListener(final CertificateDialog dialog,
            final int uid) {
        this(dialog, uid, null);
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dispatch();
    }

    @Override
    public final void windowClosing(final WindowEvent arg) {
        this.dispatch();
    }

    private void dispatch() {
        switch (this.UID) {
        case 0:
            this.dialog.controller.close();
            break;
        case 1:
            this.dialog.controller.acceptAndClose();
            break;
        case 2:
            this.dialog.controller.cancel();
            break;
        case 3:
            this.dialog.controller.setNetscapeEnabled(this.dialog.netscapeBox
                    .isSelected());
            break;
        case 4:
            this.dialog.controller
                    .setWindowsNativeEnabled(this.dialog.windowsNativeBox
                                                    .isSelected());
            break;
        case 5:
            this.dialog.controller.setSmartTrustEnabled(this.dialog
                    .smartTrustBox
                    .isSelected());
            break;
        case 6:
            this.dialog.controller
                    .setKrApiEnabled(this.dialog.krapiBox.isSelected());
            break;
        case 7:
            this.dialog.controller.setPkcs11Enabled(this.dialog
                    .genericPkcs11Box.isSelected());
            break;
        case 8: {
            final CertificatePanelListener panelListener = this.dialog.controller;
            final LabeledInputPanel dirField = this.dialog.netscapeDirField;

            // Browsing starts in the directory typed in the field and allows only directories to
            // be picked.
            this.dialog.getFileChooser().setCurrentDirectory(
                    new File(dirField.field.getText()));
            this.dialog.getFileChooser().setFileSelectionMode(
                    JFileChooser.DIRECTORIES_ONLY);
            this.dialog.getFileChooser().setDialogTitle(
                    Messages.getString("certificate.choosenetdir"));

            String path;

            if (JFileChooser.APPROVE_OPTION == this.dialog.getFileChooser()
                    .showOpenDialog(this.dialog.selfRef)) {
                final File f = this.dialog.getFileChooser().getSelectedFile();
                path = f.getAbsolutePath();
            } else {
                // On cancel the field's current text is sent, so the controller still gets
                // setNetscapeProfile, with the old value.
                path = dirField.field.getText();
            }

            panelListener.setNetscapeProfile(path);
            break;
        }
        case 9:
            this.dialog.controller.setWindowsStore(this.dialog.loadButton.field
                    .getText());
            break;
        case 10:
            // tree selection is handled in valueChanged
            break;
        case 11: {
            // A combo selection change fires a deselect and a select event; both arrive here, and
            // each sends the same new selection.
            if (!this.dialog.suppressEvents) {
                this.dialog.controller.setNetscapeProfile(this.dialog.profileCombo
                        .getSelectedItem().toString());
            }
            break;
        }
        case 12:
            this.dialog.controller.showCertificateInfo();
            break;
        case 13:
            this.dialog.mainWindow.setTooltip("client.usage.auth.cert");
            break;
        default:
            break;
        }
    }

    @Override
    public final void keyReleased(final KeyEvent keyEvent) {

    }

    @Override
    public final void keyTyped(final KeyEvent keyEvent) {

    }

    @Override
    public final void keyPressed(final KeyEvent keyEvent) {
        // Only Enter triggers an action; other keys, and the typed and released events, are
        // ignored.
        if (KeyEvent.VK_ENTER == keyEvent.getKeyCode()) {
            this.dispatch();
        }

    }

    @Override
    public final void itemStateChanged(final ItemEvent arg0) {
        /*
         * Ignore changes made by the dialog itself and events from
         * other components
         */
        if (this.dialog.suppressEvents) {
            return;
        }
        // Dispatches only for the component this listener was built for, or for any component when
        // none was given.
        if ((null == this.source) || (this.source == arg0.getItemSelectable())) {
            this.dispatch();
        }
    }

    @Override
    public final void valueChanged(final TreeSelectionEvent arg0) {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.dialog.sourceTree
                .getLastSelectedPathComponent();

        // Entries are the nodes that disallow children. An entry's parent is a source and the
        // source's parent is the root, so parent is the source's index under the root and index is
        // the entry's position within the source. Example: the third entry under the second source
        // gives selectEntry(1, 2).
        if ((node != null) && (!node.getAllowsChildren())) {
            final TreeNode top = node.getParent();
            final int parent = top.getParent().getIndex(top);
            final int index = top.getIndex(node);

            this.dialog.controller.selectEntry(parent, index);

        } else {
            // A cleared selection, or a selected root or source, is reported as (-1, -1), meaning
            // no entry.
            this.dialog.controller.selectEntry(-1, -1);
        }

    }
}
