package unnamed;

/**
 * An open remote SFTP handle (file or directory). Requests in flight on it are counted by
 * open(), and end with complete(), fail() or close() (end of file).
 */
public final class DirHandle {
    byte[] id;
    boolean active = true;
    long position;
    FileTask owner;
    private int outstanding;
    private RemoteException error;

    DirHandle(byte[] id) {
        this.id = id;
    }

    final synchronized void open() {
        outstanding++;
    }

    final synchronized void complete(int bytes) {
        outstanding--;
        if (owner != null)
            owner.setProgress(bytes);
        notifyAll();
    }

    final synchronized void fail(RemoteException e) {
        outstanding--;
        if (error == null)
            error = e;
        notifyAll();
    }

    final synchronized void close() {
        outstanding--;
        notifyAll();
    }

    /**
     * Waits until at most max requests are in flight; throws the first failure.
     */
    final synchronized void await(int max) throws RemoteException {
        while (active && error == null && outstanding > max) {
            try {
                wait(1000);
            } catch (InterruptedException e) {
            }
        }
        if (error != null)
            throw error;
        if (!active && outstanding > max)
            throw new OperationAbortedException();
    }
}
