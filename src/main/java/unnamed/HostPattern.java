/*
 * Parses one host pattern from text. "*" and "*.suffix" become wildcard patterns, the latter
 * keeping only the suffix. "name/number" stores the number after the slash, and other text without
 * a star is a plain host. Hosts are lowercased, and only plain and numbered patterns keep their
 * origin.
 */
package unnamed;

public final class HostPattern {
   String host;
   int port;
   boolean hasPort;
   boolean wildcard;
   String origin;

   public static HostPattern parse(String text, String origin) {
      if (text.equals("*")) {
         return new HostPattern("*", true, null);
      }
      // In the character codes used here, 47 is '/', 42 is '*' and 46 is '.'.
      int slash = text.indexOf(47);
      if (slash == -1) {
         if (text.indexOf(42) == -1) {
            return new HostPattern(text, false, origin);
         }
         // A star is accepted only as a leading "*." label, so "a*b" and "x.*" give null. For
         // example, "*.Corp.Net" becomes wildcard "corp.net".
         if (!text.startsWith("*.")) {
            return null;
         }
         try {
            return new HostPattern(text.substring(2), true, null);
         }
         catch (Exception ignored) {
            return null;
         }
      }
      // The text after the slash must be an integer, otherwise a NumberFormatException leaves
      // parse. For example, "Db/24" gives host "db" with port 24.
      return new HostPattern(text.substring(0, slash), Integer.parseInt(text.substring(slash + 1)), origin);
   }

   private HostPattern(String host, boolean wildcard, String origin) {
      this.hasPort = false;
      this.wildcard = wildcard;
      this.host = host.toLowerCase();
      this.port = 32;
      this.origin = origin;
   }

   private HostPattern(String host, int port, String origin) {
      this.hasPort = true;
      this.wildcard = false;
      this.host = host.toLowerCase();
      this.port = port;
      this.origin = origin;
   }

   public final boolean isPlainHost() {
      return !this.hasPort && !this.wildcard;
   }

   /**
    * Plain "db.corp" gives "db". A name with no dot, or with a dot first, gives null, and so do
    * wildcard and numbered patterns.
    */
   public final String getFirstLabel() {
      String label = null;
      if (this.isPlainHost()) {
         int dot = this.host.indexOf(46);
         if (dot > 0) {
            label = this.host.substring(0, dot);
         }
      }
      return label;
   }

   public final String toString() {
      if (this.hasPort) {
         return this.host + "/" + this.port;
      }
      return this.host;
   }
}
