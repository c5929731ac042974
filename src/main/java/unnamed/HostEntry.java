/*
 * Address registered for a hostname, with the count of callers holding it.
 */
package unnamed;

final class HostEntry {
   String address;
   int refCount;

   HostEntry(String address) {
      this.address = address;
      this.refCount = 1;
   }
}
