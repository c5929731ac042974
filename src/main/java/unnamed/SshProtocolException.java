/*
 * RemoteException subtype that carries a message.
 */
package unnamed;

public final class SshProtocolException extends RemoteException
{
    public SshProtocolException(String message)
    {
        super(message);
    }
}
