/*
 * Keeps two process-wide registries of client sessions, each guarded by its own lock. One is a
 * plain membership list and the other a map that gives each identified session a numeric id from a
 * counter starting at 1.
 */
package unnamed;

import java.util.HashMap;
import java.util.Vector;

public final class ListenerRegistry {

    private static Vector listeners = new Vector();
    private static HashMap listenerIds = new HashMap();
    private static int nextId = 1;

    public static void registerListener(ClientSession sd, boolean reg) {
        synchronized(listeners) {
            // The list allows duplicates, and removing takes out one occurrence.
            if (reg)
                listeners.add(sd);
            else
                listeners.remove(sd);
        }
    }

    public static void registerIdentifiedListener(ClientSession sd, boolean reg) {
        synchronized(listenerIds) {
            if (reg)
                listenerIds.put(sd, new Integer(nextId++));
            else
                listenerIds.remove(sd);
        }
    }

    public static boolean isRegistered(ClientSession session) {
        boolean flag;
        synchronized(listeners) {
            flag = listeners.contains(session);
        }
        return flag;
    }

    public static int getId(ClientSession session) {
        Integer o;
        synchronized(listenerIds) {
            o = (Integer)listenerIds.get(session);
        }
        // 0 means not registered, since numbering starts at 1.
        if (o == null)
            return 0;
        else
            return o.intValue();
    }
}
