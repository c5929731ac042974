/*
 * Adds or removes the AGKRAPI code in the config's pki_certsources list off the event thread, then
 * has the owner rebuild the panel through refreshSources. done() clears the busy state the owner
 * set before starting the worker. Nothing changes when the requested state already matches the
 * owner's flag.
 */
package unnamed;

import javax.swing.SwingWorker;

final class KrApiToggleWorker extends SwingWorker {
    private boolean enabled;
    private CertificateController owner;

    KrApiToggleWorker(CertificateController owner, boolean enabled) {
        super();
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    protected final Object doInBackground() {
        String[] current;
        String[] updated;
        int index;
        // The owner's flag is updated before the list, so a repeated request with the same value
        // is ignored.
        if (this.owner.krApiEnabled != this.enabled) {
            this.owner.krApiEnabled = this.enabled;
            if (this.enabled) {
                // The new code goes to the front and existing entries shift by one; a null or
                // empty list becomes a one-element list.
                if ((current = this.owner.config.getList("pki_certsources")) != null && current.length != 0) {
                    updated = new String[current.length + 1];

                    for (index = 0; index < current.length; ++index) {
                        updated[index + 1] = current[index];
                    }
                } else {
                    updated = new String[1];
                }

                updated[0] = "AGKRAPI";
                this.owner.config.setList("pki_certsources", updated);
                this.owner.refreshSources();
            } else {
                String[] existing = this.owner.config.getList("pki_certsources");
                updated = existing;
                if (existing != null) {
                    // Only the first exact match is removed: for ["A","AGKRAPI","B"] the match is
                    // at index 1, and the copy takes A, then B from index 2.
                    for (index = 0; index < existing.length; ++index) {
                        if (existing[index].equals("AGKRAPI")) {
                            if (existing.length == 1) {
                                updated = new String[0];
                            } else {
                                updated = new String[existing.length - 1];

                                for (int target = 0; target < updated.length; ++target) {
                                    if (target < index) {
                                        updated[target] = existing[target];
                                    } else if (target >= index) {
                                        updated[target] = existing[target + 1];
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                // This is a reference comparison: a new array exists only when a match was found,
                // so only then is the config written and the panel refreshed.
                if (existing != updated) {
                    this.owner.config.setList("pki_certsources", updated);
                    this.owner.refreshSources();
                }
            }
        }

        return null;
    }

    @Override
    protected final void done() {
        this.owner.certificatePanel.setBusy(false);
    }
}
