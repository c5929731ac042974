package unnamed;

import java.util.Vector;

/**
 * A very simple blocking queue
 * 
 */
final class BlockingJobList extends Vector {

    /** True while take() is waiting for an object */
    private boolean waiting = false;

    /** The no arg constructor */
    private BlockingJobList() {
    }

    /**
     * Places something on the list and notify if there is a waiter.
     * 
     * @param o the object
     */
    public final synchronized void put(Object o) {
        this.add(o);
        // Wakes a single waiter; the flag skips notify when no take() is blocked.
        if (this.waiting)
            this.notify(); // might or might not be waiting
    }

    /**
     * Retrieves the first (!) object on the list, blocking if none such exist
     * 
     */
    public final synchronized Object take() {
        // The loop rechecks emptiness after every wake-up. An interrupt is ignored and the wait
        // continues.
        while (this.isEmpty()) {
            waiting = true;
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }
        waiting = false;
        // Taking from index 0 makes the list first in, first out.
        Object o = this.get(0);
        this.remove(0);
        return o;
    }

    /** Creates a new list from within the package */
    BlockingJobList(byte marker) {
        this();
    }
}
