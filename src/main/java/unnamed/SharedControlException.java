/*
 * Returns one shared stackless instance, but returns a fresh instance on every call when the
 * test-runner classpath property is set.
 */
package unnamed;

public final class SharedControlException extends ControlFlowException {

  private static final SharedControlException SHARED = new SharedControlException();
  
  private SharedControlException() {}
  
  public static SharedControlException getInstance() {
    if (runningInTests) {
      return new SharedControlException();
    } else {
      return SHARED;
    }
  }
  
}
