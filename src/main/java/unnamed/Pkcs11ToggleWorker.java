/*
 * Adds or removes the AGPKCS11 code in pki_certsources off the event thread when the requested
 * state differs from the owner's flag, then rebuilds the panel with refreshSources; done() lifts
 * the busy state on the event thread.
 */
package unnamed;

import javax.swing.SwingWorker;

final class Pkcs11ToggleWorker extends SwingWorker {
   private boolean enabled;
   private CertificateController owner;

   Pkcs11ToggleWorker(CertificateController owner, boolean enabled) {
      super();
      this.owner = owner;
      this.enabled = enabled;
   }

   @Override
   protected final Object doInBackground() {
      String[] current;
      String[] updated;
      int index;
      // When the states are equal the method returns without touching the config.
      if (this.owner.pkcs11Enabled != this.enabled) {
         this.owner.pkcs11Enabled = this.enabled;
         if (this.enabled) {
            // Enabling puts the code at index 0, ahead of the existing entries; a null or empty
            // list yields a single-element list.
            if ((current = this.owner.config.getList("pki_certsources")) != null && current.length != 0) {
               updated = new String[current.length + 1];

               for(index = 0; index < current.length; ++index) {
                  updated[index + 1] = current[index];
               }
            } else {
               updated = new String[1];
            }

            updated[0] = "AGPKCS11";
            this.owner.config.setList("pki_certsources", updated);
            this.owner.refreshSources();
         } else {
            String[] existing = this.owner.config.getList("pki_certsources");
            updated = existing;
            if (existing != null) {
               // Disabling copies every element except the first exact match, so ["AGPKCS11","X"]
               // becomes ["X"] and a lone entry becomes an empty array.
               for(index = 0; index < existing.length; ++index) {
                  if (existing[index].equals("AGPKCS11")) {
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

            // Only a new array triggers the write and the refresh.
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
