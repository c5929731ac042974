/*
 * Toggles the AGSmartTrust code in the config's pki_certsources list in the background so that it
 * follows the owner's smartTrustEnabled flag, then rebuilds the panel; done() clears busy.
 */
package unnamed;

import javax.swing.SwingWorker;

final class SmartTrustToggleWorker extends SwingWorker {
   private boolean enabled;
   private CertificateController owner;

   SmartTrustToggleWorker(CertificateController owner, boolean enabled) {
      super();
      this.owner = owner;
      this.enabled = enabled;
   }

   @Override
   protected final Object doInBackground() {
      String[] current;
      String[] updated;
      int index;
      // The flag is compared and set first, so only a real change touches the config.
      if (this.owner.smartTrustEnabled != this.enabled) {
         this.owner.smartTrustEnabled = this.enabled;
         if (this.enabled) {
            // Prepending keeps the new source first, and a missing or empty list becomes
            // ["AGSmartTrust"].
            if ((current = this.owner.config.getList("pki_certsources")) != null && current.length != 0) {
               updated = new String[current.length + 1];

               for(index = 0; index < current.length; ++index) {
                  updated[index + 1] = current[index];
               }
            } else {
               updated = new String[1];
            }

            updated[0] = "AGSmartTrust";
            this.owner.config.setList("pki_certsources", updated);
            this.owner.refreshSources();
         } else {
            String[] existing = this.owner.config.getList("pki_certsources");
            updated = existing;
            if (existing != null) {
               // The loop stops at the first match, so any later duplicates remain; for
               // ["A","B","AGSmartTrust"], with the match at index 2, the copy is ["A","B"].
               for(index = 0; index < existing.length; ++index) {
                  if (existing[index].equals("AGSmartTrust")) {
                     if (existing.length == 1) {
                        updated = new String[0];
                     } else {
                        updated = new String[existing.length - 1];

                        for(int target = 0; target < updated.length; ++target) {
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

            // An unchanged reference means the code was not in the list, so there is no write and
            // no refresh.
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
