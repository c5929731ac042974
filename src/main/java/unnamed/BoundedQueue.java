package unnamed;

/**
 * A component that uses a bounded queue model to transfer data between
 * threads.  See BoundedQueue(int size, int lowWater) for details.
 */
public final class BoundedQueue {
	/**
	 * Creates a BoundedQueue with the default size of 64 and low
	 * water level of 32. -- See BoundedQueue(int size, int lowWater)
	 */
	public BoundedQueue() {
		this(64, 32);
	}

	/**
	 * Creates a bounded queue of objects with the specified capacity.
	 * Writers block while the queue is full; blocked writers are woken
	 * once the queue has drained to the low water level.<P>
	 * @param size maximum size of queue in number of objects before
	 * write blocking will commence
	 * @param lowWater number of objects in queue at which blocked
	 * writers are notified
	 */
	public BoundedQueue(int size, int lowWater) {
		// One slot more than the capacity, and both indices wrap at capacity + 1, so size 64 gives
		// 65 slots numbered 0 to 64.
		buffer = new Object[size + 1];
		readerWaiting = false;
		writerWaiting = false;
		open = true;
		readIndex = 0;
		writeIndex = 0;
		count = 0;
		// A cnt of -1 means not suspended; resume does nothing unless suspend has stored a count
		// here.
		cnt = -1;
		capacity = size;
		this.lowWater = lowWater;
	}

	public final synchronized void put(Object obj) {
		while (count >= capacity) {
			writerWaiting = true;
			try {
				// Waits at most one second per round and rechecks the bound; interrupts are
				// swallowed, so put only returns once there is room.
				wait(1000);
			} catch (InterruptedException e) {}
		}
		buffer[writeIndex++] = obj;
		if (writeIndex == capacity + 1)
			writeIndex = 0;
		if (readerWaiting)
			notify();
		count++;
	}

	private synchronized void wakeReader() {
		if (readerWaiting)
			notify();
	}

	/**
	 * Suspends any data being written or read from the queue.
	 */
	public final synchronized void suspend() {
		// Zeroing capacity blocks writers and zeroing count makes readers see an empty queue;
		// resume restores both saved values.
		cap = capacity;
		cnt = count;
		capacity = 0;
		count = 0;
		wakeReader();
	}

	/**
	 * Resumes this queue
	 */
	public final synchronized void resume() {
		if (cnt >= 0) {
			capacity = cap;
			count = cnt;
			cnt = -1;
			if (!isEmpty())
				wakeReader();
			if (writerWaiting && count <= lowWater) {
				notifyAll();
				writerWaiting = false;
			}
		}
	}

	/**
	 * Readers still drain the queued items after close; take returns null only once the queue is
	 * empty.
	 */
	public final synchronized void close(boolean flush) {
		open = false;
		wakeReader();
	}

	private synchronized boolean isEmpty() {
		return (count == 0) ? true : false;
	}

	/**
	 * Caller must hold this monitor. A timeout of 0 waits until notified. Returns false when
	 * closed and empty, or once a positive timeout has passed.
	 */
	private boolean awaitData(long timeout) {
		long tick;
		tick = System.currentTimeMillis();
		while (isEmpty()) {
			if (!open)
				return false;
			readerWaiting = true;
			try {
				wait(timeout);
			} catch (InterruptedException e) {}
			if (timeout > 0)
				if (System.currentTimeMillis() - tick > timeout)
					return false;
		}
		return true;
	}

	public final synchronized Object take(long timeout) {
		Object obj;
		if (!awaitData(timeout))
			return null;
		obj = buffer[readIndex];
		readerWaiting = false;
		buffer[readIndex++] = null;
		if (readIndex == capacity + 1)
			readIndex = 0;
		// Compared before the decrement, so with lowWater 32 writers are woken when the
		// 32nd-from-last item is taken.
		if (writerWaiting && count <= lowWater) { 
			notifyAll();
			writerWaiting = false;
		}
		count--;
		return obj;
	}

	private Object[] buffer;
	private boolean readerWaiting;
	private boolean writerWaiting;
	private boolean open;
	private int readIndex;
	private int writeIndex;
	private int capacity;
	private int cap;
	private int lowWater;
	private int count;
	private int cnt;
};
