/*
 * Protocol error with a short message and a separate detail, both shown by toString.
 */
package unnamed;

public class IptProtocolException
    extends Exception {
   String detail;

   public IptProtocolException(String message, String detail) {
      super(message);
      this.detail = detail;
   }

   public String toString() {
      return this.getClass().getName() + ": " + this.getMessage() + ", " + this.detail;
   }
}
