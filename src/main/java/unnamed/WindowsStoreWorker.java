/*
 * Switches the store used by the AGIE source, where an empty or null name means "MY" and a name
 * with characters outside a fixed allowed set is rejected with an error dialog. When the source is
 * on and the store differs, the old AGIE(...) entry is removed from pki_certsources, one for the
 * new store is placed first, and the owner refreshes. done() clears the busy state in every case.
 */
package unnamed;

import javax.swing.SwingWorker;

final class WindowsStoreWorker extends SwingWorker {
    private String storeName;
    private CertificateController owner;

    WindowsStoreWorker(CertificateController owner, String storeName) {
        super();
        this.owner = owner;
        this.storeName = storeName;
    }

    @Override
    protected final Object doInBackground() {
        String store;
        if ((store = this.storeName) == null || store.length() == 0) {
            store = "MY";
        }

        if (store == null) {
            return null;
        } else {
            String allowed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ;:.-_!#%&/()={}?$\\";

            int index;
            for (int pos = 0; pos < store.length(); ++pos) {
                // A single disallowed character aborts the change, and the dialog lists the
                // allowed set.
                if (allowed.indexOf(store.charAt(pos)) == -1) {
                    String title = Platform.localize(Messages.getString("certificate.bad.source.title"));
                    String text = Messages.getString("certificate.bad.source.text");
                    String details = Messages.format("certificate.bad.source.details", allowed);
                    Platform.showDialog(title, text, details, false);
                    return null;
                }
            }

            // With the source off, nothing is stored and windowsStore keeps its old value, so a
            // later enable still uses the old store.
            if (this.owner.windowsNativeEnabled && !store.equals(this.owner.windowsStore)) {
                // The old entry is found by exact text built from the current windowsStore; if it
                // is absent the list is left as is, and the new entry is still added.
                String oldSource = "AGIE(" + this.owner.windowsStore + ")";
                String[] existing;
                String[] updated = existing = this.owner.config.getList("pki_certsources");
                if (existing != null) {
                    for (index = 0; index < existing.length; ++index) {
                        if (existing[index].equals(oldSource)) {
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

                if (existing != updated) {
                    this.owner.config.setList("pki_certsources", updated);
                }

                this.owner.windowsStore = store;
                // The list is read again after the removal: with windowsStore "MY" and store "CA",
                // ["X","AGIE(MY)"] becomes ["X"] and then ["AGIE(CA)","X"].
                updated = this.owner.config.getList("pki_certsources");
                if (updated != null && updated.length != 0) {
                    existing = new String[updated.length + 1];

                    for (index = 0; index < updated.length; ++index) {
                        existing[index + 1] = updated[index];
                    }
                } else {
                    existing = new String[1];
                }

                existing[0] = "AGIE(" + this.owner.windowsStore + ")";
                this.owner.config.setList("pki_certsources", existing);
                this.owner.refreshSources();
            }

            return null;
        }
    }

    @Override
    protected final void done() {
        this.owner.certificatePanel.setBusy(false);
    }
}
