/*
 * Polls a native address-change notifier. checkNetworkChange returns the native answer, or false
 * when the notifier failed to load or the call throws.
 */
package unnamed;

import se.selrelix.winsys.NativeNotifyAddr;

public final class NetworkChangeNotifier
{
    public NativeNotifyAddr notifier;

    public NetworkChangeNotifier() {
        try {
            notifier = new NativeNotifyAddr();
        } catch (Throwable t) {
            System.err.println("Loading native failed: " + t);
            notifier = null;
        }
    }

    public boolean checkNetworkChange()
    {
        if (notifier == null)
            return false;
        try {
            return notifier.notifyChange();
        } catch (Throwable t) {
            return false;
        }
    }
}
