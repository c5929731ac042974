package unnamed;

/**
 * A single port or an inclusive pair. high is only meaningful when isRange is true. Prints as
 * "8000" or "8000-8080".
 */
public final class PortRange {
   boolean isRange;
   int low;
   private int high;

   public PortRange(int port) {
      this.isRange = false;
      this.low = port;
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
