/*
 * Passes objects between threads in first-in first-out order, using a fixed array of 513 slots.
 * One slot is always left empty, so head equal to tail means empty. put blocks once 512 items are
 * queued, and take waits while the buffer is empty. take wakes blocked producers only after more
 * than 128 slots are free again, so producers resume in batches.
 */
package unnamed;

public final class RingBuffer
{
    private Object[] items = new Object[513];
    private boolean consumerWaiting = false;
    private boolean producerBlocked = false;
    private boolean open = true;
    private int head = 0;
    private int tail = 0;
    private int threshold = 512;

    public final synchronized void put(Object item)
    {
        int i;
        // With threshold 512 this compares against 0, meaning the buffer is full.
        if ((i = freeSlots()) == 512 - this.threshold) {
            this.producerBlocked = true;
        }
        while (this.producerBlocked) {
            try {
                wait();
            }
            catch (InterruptedException e) {
            }
        }
        this.items[(this.tail++)] = item;
        if (this.tail == 513) {
            this.tail = 0;
        }
        if (this.consumerWaiting)
            notify();
    }

    private synchronized boolean isEmpty()
    {
        if (this.head == this.tail) {
            return true;
        }
        return false;
    }

    private final int freeSlots()
    {
        int i;
        // Free slots are head minus tail, wrapped into 513, minus the reserved slot: head 0 and
        // tail 0 give 512; head 0 and tail 512 give 0.
        if ((i = this.head - this.tail) <= 0) {
            i += 513;
        }
        i--;

        return i;
    }

    public final synchronized Object take()
    {
        while (isEmpty())
        {
            if (!this.open) {
                return null;
            }
            this.consumerWaiting = true;
            try {
                wait();
            }
            catch (InterruptedException e) {
            }
        }
        this.consumerWaiting = false;

        Object item = this.items[this.head];
        // The slot is cleared so the array keeps no reference to a taken item.
        this.items[(this.head++)] = null;
        if (this.head == 513) {
            this.head = 0;
        }
        int i;
        if ((this.producerBlocked) && ((i = freeSlots()) > 128)) {
            notifyAll();
            this.producerBlocked = false;
        }
        return item;
    }
}
