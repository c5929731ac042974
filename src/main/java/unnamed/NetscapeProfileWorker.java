/*
 * Applies a new profile choice. The request is turned into a profile path, and a path containing
 * characters outside a fixed allowed set is rejected with an error dialog. When the AGNS source is
 * on and the path differs from defaultProfile, the old AGNS(...) entry in pki_certsources is
 * replaced by one for the new path at the front of the list, and the owner is refreshed. done()
 * clears the busy state whatever the outcome.
 */
package unnamed;

import javax.swing.SwingWorker;

final class NetscapeProfileWorker extends SwingWorker {
    private String profileName;
    private CertificateController owner;

    NetscapeProfileWorker(CertificateController owner, String profileName) {
        super();
        this.owner = owner;
        this.profileName = profileName;
    }

    @Override
    protected final Object doInBackground() {
        String profile = this.profileName;
        // In profile-list mode the argument is a display name mapped to its path, and an unknown
        // name maps to "". In free-text mode an empty entry falls back to the resolved default
        // path.
        if (this.owner.sourceIds != null) {
            if (this.profileName == null) {
                return null;
            }

            profile = this.owner.labelForKey(this.profileName);
        } else if (profile == null || profile.length() == 0) {
            profile = this.owner.resolveDefaultPath();
        }

        if (profile == null) {
            return null;
        } else {
            String allowed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ;:.-_!#%&/()={}?$\\";

            int index;
            for (int pos = 0; pos < profile.length(); ++pos) {
                if (allowed.indexOf(profile.charAt(pos)) == -1) {
                    String title = Platform.localize(Messages.getString("certificate.bad.source.title"));
                    String text = Messages.getString("certificate.bad.source.text");
                    String details = Messages.format("certificate.bad.source.details", allowed);
                    Platform.showDialog(title, text, details, false);
                    return null;
                }
            }

            // With AGNS off, nothing is stored and defaultProfile keeps its old value.
            if (this.owner.netscapeEnabled && !profile.equals(this.owner.defaultProfile)) {
                // The old entry is found by exact text, so it must match what was built from the
                // previous defaultProfile.
                String oldSource = "AGNS(" + this.owner.defaultProfile + ")";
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

                this.owner.defaultProfile = profile;
                // The list is read again after the removal, so the new entry is prepended to the
                // shortened list: ["AGNS(/a)","AGIE"] becomes ["AGIE"] and then
                // ["AGNS(/b)","AGIE"].
                updated = this.owner.config.getList("pki_certsources");
                if (updated != null && updated.length != 0) {
                    existing = new String[updated.length + 1];

                    for (index = 0; index < updated.length; ++index) {
                        existing[index + 1] = updated[index];
                    }
                } else {
                    existing = new String[1];
                }

                existing[0] = "AGNS(" + this.owner.defaultProfile + ")";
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
