/*
 * RemoteException subtype with an optional message.
 */
package unnamed;

public final class SshGenericException extends RemoteException
{
    public SshGenericException() {
    }

    public SshGenericException(String message)
    {
        super(message);
    }
}
