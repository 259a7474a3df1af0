/*
 * Keeps elements in a PriorityQueue of Entry wrappers guarded by one ReentrantLock with two
 * conditions: put and offer wait on notFull while size is at capacity, and take waits on notEmpty
 * while empty. Each enqueue stamps a rising sequence number, so elements that compare equal come
 * out in insertion order, which PriorityQueue alone does not promise. setCapacity wakes every
 * waiting producer so each re-checks the new bound.
 */
package seldevio.iot.mqtt;

import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A bounded blocking priority queue whose capacity can change while it holds elements. Elements
 * come out by their natural order (PublishMessage: higher priority first) and, within the same
 * order, first in first out. Shrinking below the current size keeps every element; puts wait until
 * the size is under the new capacity.
 */
public class ResizableQueue<E extends Comparable> {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private final Condition notFull = lock.newCondition();
    private final PriorityQueue<Entry<E>> queue = new PriorityQueue<Entry<E>>();
    private long sequence;
    /**
     * At least 1; written under the lock but read by getCapacity without it.
     */
    private int capacity;

    private static final class Entry<E extends Comparable> implements Comparable<Entry<E>> {
        final E element;
        final long seq;

        Entry(E element, long seq) {
            this.element = element;
            this.seq = seq;
        }

        @SuppressWarnings("unchecked")
        @Override
        public int compareTo(Entry<E> o) {
            // Example: two equal elements stamped 5 and 8 come out with the one stamped 5 first.
            int c = element.compareTo(o.element);
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }

    public ResizableQueue(int capacity) {
        // A capacity of 0 or less becomes 1, so a put into an empty queue never waits.
        this.capacity = Math.max(1, capacity);
    }

    public void setCapacity(int capacity) {
        lock.lock();
        try {
            this.capacity = Math.max(1, capacity);
            // signalAll, because growing from 2 to 5 may let three waiting puts go at once; after
            // a shrink they wake, find the queue full and wait again.
            notFull.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public int getCapacity() {
        return capacity;
    }

    public int size() {
        lock.lock();
        try {
            return queue.size();
        } finally {
            lock.unlock();
        }
    }

    public void put(E e) throws InterruptedException {
        lock.lockInterruptibly();
        try {
            // A loop, not an if: a woken producer may find the slot taken again or the capacity
            // lowered.
            while (queue.size() >= capacity) {
                notFull.await();
            }
            enqueue(e);
        } finally {
            lock.unlock();
        }
    }

    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (queue.size() >= capacity) {
                if (nanos <= 0) {
                    return false;
                }
                // awaitNanos returns the time left, so wakeups shorten the wait instead of
                // restarting it; once it reaches zero or less, offer returns false.
                nanos = notFull.awaitNanos(nanos);
            }
            enqueue(e);
            return true;
        } finally {
            lock.unlock();
        }
    }

    public E take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (queue.isEmpty()) {
                notEmpty.await();
            }
            E e = queue.poll().element;
            // Frees one slot and wakes one producer; after shrinking to 2 with 5 held, producers
            // keep waiting until the size drops below 2.
            notFull.signal();
            return e;
        } finally {
            lock.unlock();
        }
    }

    private void enqueue(E e) {
        // Null is rejected under the lock, before the sequence advances.
        if (e == null) {
            throw new NullPointerException();
        }
        queue.add(new Entry<E>(e, sequence++));
        notEmpty.signal();
    }

    @Override
    public String toString() {
        return "ResizableQueue(size=" + size() + ", capacity=" + capacity + ")";
    }
}
