/*
 * Applies a fixed busy flag to the owner's certificate panel when run, so the update can be posted
 * to the event queue.
 */
package unnamed;

final class BusyStateRunnable implements Runnable {
   private boolean busy;
   private CertificateController owner;

   BusyStateRunnable(CertificateController owner, boolean busy) {
      this.owner = owner;
      this.busy = busy;
   }

   @Override
   public final void run() {
      this.owner.certificatePanel.setBusy(this.busy);
   }
}
