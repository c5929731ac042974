package unnamed;

/**
 * An asynchronous remote operation ended before it completed, e.g. because its handle was closed.
 */
public final class OperationAbortedException extends RemoteException {
    public OperationAbortedException() {
    }
}
