package unnamed;

/**
 * A single port (high equals low) or an inclusive pair. Prints as
 * "8000" or "8000-8080".
 */
public final class PortRange {
   boolean isRange;
   int low;
   int high;

   public PortRange(int port) {
      this.isRange = false;
      this.low = port;
      this.high = port;
   }

   public PortRange(int low, int high) {
      this.isRange = true;
      this.low = low;
      this.high = high;
   }

   public final String toString() {
      if (this.isRange) {
         return this.low + "-" + this.high;
      }
      return String.valueOf(this.low);
   }
}
