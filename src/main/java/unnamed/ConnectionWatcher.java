/*
 * Background loop that wakes every two seconds and walks the owner's candidate sessions. It drops
 * each session whose message sink no longer reports serverList, and it may lock the owner when a
 * session's user is idle. When the candidate set is empty or the owner stops running, the loop
 * clears the locked flag, marks the owner as closing, disconnects it and destroys the owner's
 * process.
 */
package unnamed;

import java.util.Iterator;

final class ConnectionWatcher implements Runnable {
    private ScreenLocker owner;

    ConnectionWatcher(ScreenLocker locker) {
        owner = locker;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                }
                // The stop condition is tested after each sleep, so shutdown is noticed within
                // about two seconds.
                if (owner.candidates.isEmpty() || !owner.running) {
                    break;
                }
                synchronized (owner.candidates) {
                    for (Iterator<ClientSession> it = owner.candidates.iterator(); it.hasNext();) {
                        ClientSession connection = it.next();
                        if (!connection.messageSink.serverList) {
                            it.remove();
                        } else {
                            if (!owner.locked && owner.cardRequired && !connection.userInfo.isInteractive()) {
                                boolean idle = !connection.userInfo.isAvailable();
                                // skipIdle suppresses locking. While it is set, idle sessions do
                                // not trigger lock(false), and it is cleared only once the user is
                                // seen available again.
                                if (owner.skipIdle && !idle) {
                                    owner.skipIdle = false;
                                } else if (!owner.skipIdle && idle) {
                                    owner.lock(false);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        owner.locked = false;
        owner.closing = true;
        try {
            try {
                // A disconnect failure is swallowed so that the process is still destroyed.
                owner.disconnect();
            } catch (Throwable e) {
            }
            owner.process.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
