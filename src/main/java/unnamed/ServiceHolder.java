/*
 * Holds a reference to one LocalForwarding service.
 */
package unnamed;

final class ServiceHolder {
   LocalForwarding service;

   ServiceHolder(boolean isLocal, LocalForwarding service) {
      this.service = service;
   }
}
