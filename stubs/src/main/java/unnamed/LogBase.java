/*
 * Stand-in for the logger base class of the bundled SSH library, which is not part of the
 * project: ClientLogger extends it to forward the library's log lines.
 */
package unnamed;

abstract class LogBase {
    /** The level is not kept: the subclass's log decides what it forwards. */
    LogBase(int level) {
    }

    public abstract void log(int level, String category, String method, String message);
}
