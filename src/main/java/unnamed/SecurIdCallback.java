/*
 * Receives a SecurID dialog's submitted values, cancellation or help request.
 */
package unnamed;

public interface SecurIdCallback
{
    public abstract void cancel();
    
    public abstract void submit(String[] parts);
    
    public abstract void onCancel();
    
    public abstract void onHelp();
}
