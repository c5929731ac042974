/*
 * Turns the native store source on or off in the background by adding or removing
 * AGIE(<windowsStore>) in pki_certsources, then calls refreshSources; done() clears busy on the
 * event thread. Nothing happens when the request equals the owner's windowsNativeEnabled flag.
 */
package unnamed;

import javax.swing.SwingWorker;

final class WindowsNativeToggleWorker extends SwingWorker {
   private boolean enabled;
   private CertificateController owner;

   WindowsNativeToggleWorker(CertificateController owner, boolean enabled) {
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
      if (this.owner.windowsNativeEnabled != this.enabled) {
         this.owner.windowsNativeEnabled = this.enabled;
         if (this.enabled) {
            // The entry names the current store, so "MY" gives "AGIE(MY)", and it goes to the
            // front of the list; a null or empty list becomes that one entry.
            source = "AGIE(" + this.owner.windowsStore + ")";
            if ((current = this.owner.config.getList("pki_certsources")) != null && current.length != 0) {
               updated = new String[current.length + 1];

               for(index = 0; index < current.length; ++index) {
                  updated[index + 1] = current[index];
               }
            } else {
               updated = new String[1];
            }

            updated[0] = source;
            this.owner.config.setList("pki_certsources", updated);
            this.owner.refreshSources();
         } else {
            // Removal matches this exact text, so it depends on windowsStore still being the store
            // the entry was written with.
            source = "AGIE(" + this.owner.windowsStore + ")";
            String[] existing = this.owner.config.getList("pki_certsources");
            updated = existing;
            if (existing != null) {
               for(index = 0; index < existing.length; ++index) {
                  if (existing[index].equals(source)) {
                     if (existing.length == 1) {
                        updated = new String[0];
                     } else {
                        updated = new String[existing.length - 1];

                        // Elements before the match keep their index, and those after it move down
                        // by one.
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

            // Only a removed match leads to a config write and a refresh.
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
