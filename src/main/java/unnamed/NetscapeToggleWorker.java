/*
 * Turns the AGNS source on or off the event thread by adding or removing the entry
 * AGNS(<defaultProfile>) in pki_certsources, then refreshes the owner; done() clears busy. A
 * request that matches the current flag changes nothing.
 */
package unnamed;

import javax.swing.SwingWorker;

final class NetscapeToggleWorker extends SwingWorker {
    private boolean enabled;
    private CertificateController owner;

    NetscapeToggleWorker(CertificateController owner, boolean enabled) {
        super();
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    protected final Object doInBackground() {
        String source;
        String[] current;
        String[] updated;
        int index;
        if (this.owner.netscapeEnabled != this.enabled) {
            // The flag is set before the list is edited, so a second identical request does
            // nothing.
            this.owner.netscapeEnabled = this.enabled;
            if (this.enabled) {
                // The entry is built from the current defaultProfile, so "/p" gives "AGNS(/p)"; it
                // is prepended, and a null or empty list becomes that single entry.
                source = "AGNS(" + this.owner.defaultProfile + ")";
                if ((current = this.owner.config.getList("pki_certsources")) != null && current.length != 0) {
                    updated = new String[current.length + 1];

                    for (index = 0; index < current.length; ++index) {
                        updated[index + 1] = current[index];
                    }
                } else {
                    updated = new String[1];
                }

                updated[0] = source;
                this.owner.config.setList("pki_certsources", updated);
                this.owner.refreshSources();
            } else {
                // Disabling looks for the same text, so it matches only if defaultProfile has not
                // changed since the entry was written; only the first match is dropped, by copying
                // around its index.
                source = "AGNS(" + this.owner.defaultProfile + ")";
                String[] existing = this.owner.config.getList("pki_certsources");
                updated = existing;
                if (existing != null) {
                    for (index = 0; index < existing.length; ++index) {
                        if (existing[index].equals(source)) {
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

                // A fresh array means a match was removed; otherwise the config and the panel are
                // left alone.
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
