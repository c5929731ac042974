/*
 * Sink for log messages with a level, plus a readiness check.
 */
package unnamed;

public interface LogListener {
   public boolean isReady();

   public void log(int level, String message);
}
