/*
 * Base for exceptions used as control flow: fillInStackTrace returns at once, so no stack is
 * captured.
 */
package unnamed;

public abstract class ControlFlowException extends Exception {
    protected static final boolean runningInTests = System.getProperty("surefire.test.class.path") != null;

    ControlFlowException() {}

    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }
}
