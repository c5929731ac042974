/*
 * Two entry points for running an action; both property controllers simply make executeNow call
 * execute.
 */
package unnamed;

public interface Startable {

    public abstract void execute();

    public abstract void executeNow();

}
