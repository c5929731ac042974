package unnamed;

import java.util.Hashtable;

/**
 * The user authentication of one login: the handlers to try, by SSH method name, and the reports
 * of the outcome.
 */
public abstract class AuthCallback {
    private String name;
    private Hashtable handlers = new Hashtable();

    public AuthCallback(String name) {
        this.name = name;
    }

    /**
     * Adds the handler for an SSH method: a PromptCallback for "password", a
     * KeyboardInteractiveAuthHandler, a PublicKeyAuthHandler, a GssApiAuthHandler or an
     * AuthMethodLoader for a chained method.
     */
    public synchronized void addHandler(String method, Object handler) {
        handlers.put(method, handler);
    }

    /**
     * Drops all handlers.
     */
    public synchronized void reset() {
        handlers.clear();
    }

    final synchronized Object getHandler(String method) {
        return handlers.get(method);
    }

    public String getUsername() {
        return name;
    }

    /**
     * The user name the login is made with.
     */
    public synchronized String getName() {
        return name;
    }

    /**
     * The login failed; lastCommand is the last method tried.
     */
    public abstract void onAuthError(String lastCommand, AuthException lastException);

    /**
     * A method has been tried: true when it succeeded and the server wants a further step.
     */
    public abstract void onProceed(boolean success);

    public abstract void onCancel();
}
