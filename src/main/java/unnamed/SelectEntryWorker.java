/*
 * Resolves a clicked row and column to a certificate id off the event thread, then enables or
 * disables the OK and Info buttons according to the result.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingWorker;

final class SelectEntryWorker extends SwingWorker {
    private int row;
    private int column;
    private CertificateController owner;

    SelectEntryWorker(CertificateController owner, int row, int column) {
        super();
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    @Override
    protected final Object doInBackground() {
        // Cleared first, so a negative or out-of-range row or column leaves nothing selected.
        this.owner.selectedEntry = null;
        if (this.row >= 0 && this.column >= 0) {
            if (this.row < this.owner.sourceCertificates.size()) {
                Vector entries;
                if (this.column < (entries = (Vector) this.owner.sourceCertificates.get(this.row)).size()) {
                    this.owner.selectedEntry = (String) entries.get(this.column);
                }
            }

        }
        return null;
    }

    @Override
    protected final void done() {
        // Runs on the event thread after the lookup, so both buttons reflect the final selection.
        this.owner.certificatePanel.setOkEnabled(this.owner.selectedEntry != null);
        this.owner.certificatePanel.setInfoEnabled(this.owner.selectedEntry != null);
    }
}
