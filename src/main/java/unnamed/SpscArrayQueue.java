/*
 * Unbounded single-producer, single-consumer queue built from fixed-size array buffers chained
 * together. The producer writes into the current buffer until the slots ahead are occupied. It
 * then allocates a new buffer of the same length, links it through the extra last slot and leaves
 * JUMP where the element would have gone. The consumer follows that marker. Indexes are published
 * with lazySet after the element store and read with get, so a reader that sees an index also sees
 * the element. One thread may offer and one thread may poll; null elements are rejected.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.util.Pow2;

public final class SpscArrayQueue<E> implements SimpleQueue<E> {

    final AtomicLong producerIndex = new AtomicLong();
    final int producerMask;
    AtomicReferenceArray<Object> producerBuffer;
    long producerLimit;

    private static final Object JUMP = new Object();

    /**
     * Magic number for lookahead step.
     */
    static final int MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    final int consumerMask;

    int lookAheadStep;

    final AtomicLong consumerIndex = new AtomicLong();

    AtomicReferenceArray<Object> consumerBuffer;

    public SpscArrayQueue(int capacity) {
        // The capacity becomes a power of two of at least 8, for example 10 becomes 16, which
        // gives mask 15, an array of length 17, lookAheadStep 4 and producerLimit 14.
        int p2capacity = Pow2.roundToPowerOfTwo(Math.max(8, capacity));

        int mask = p2capacity - 1;
        // the extra last slot holds the link to the next buffer
        AtomicReferenceArray<Object> buffer = new AtomicReferenceArray<Object>(p2capacity + 1);
        producerBuffer = buffer;
        producerMask = mask;
        setLookAheadStep(p2capacity);

        consumerBuffer = buffer;
        consumerMask = mask;
        producerLimit = mask - 1L; // we know it's all empty to start with
        soProducerIndex(0L);
    }

    private static void lazySetElement(AtomicReferenceArray<Object> buffer, int offset, Object value) {
        buffer.lazySet(offset, value);
    }

    private static int calcOffset(long index, int mask) {
        // Masking wraps the long index into the buffer; for example 18 & 15 gives slot 2. The link
        // slot, at mask + 1, is never produced.
        return fixIndex((int)index & mask);
    }

    private static int fixIndex(int index) {
        return index;
    }

    private void soConsumerIndex(long v) {
        consumerIndex.lazySet(v);
    }

    private long lvProducerIndex() {
        return producerIndex.get();
    }

    private void soProducerIndex(long v) {
        producerIndex.lazySet(v);
    }

    private long lvConsumerIndex() {
        return consumerIndex.get();
    }

    @SuppressWarnings("unchecked")
    private E pollWithJump(AtomicReferenceArray<Object> curr, long index, int mask) {
        consumerBuffer = curr;
        int offset = calcOffset(index, mask);
        E e = (E)lvElement(curr, offset);
        if (e != null) {
            lazySetElement(curr, offset, null);
            soConsumerIndex(index + 1);
        }
        return e;
    }

    private void linkOldToNew(AtomicReferenceArray<Object> oldBuffer,
                              AtomicReferenceArray<Object> newBuffer) {
        int offset = fixIndex(oldBuffer.length() - 1);
        lazySetElement(oldBuffer, offset, newBuffer);
    }

    private void setLookAheadStep(int capacity) {
        // capacity / 4, capped at MAX_LOOKAHEAD_STEP
        this.lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    private long currentProducerIndex() {
        return producerIndex.get(); // LoadLoad
    }

    private long currentConsumerIndex() {
        return consumerIndex.get(); // LoadLoad
    }

    @SuppressWarnings("unchecked")
    private AtomicReferenceArray<Object> getNextBuffer(AtomicReferenceArray<Object> curr,
                                                       int linkIndex) {
        int offset = fixIndex(linkIndex);
        AtomicReferenceArray<Object> nextBuffer = (AtomicReferenceArray<Object>)lvElement(curr, offset);
        lazySetElement(curr, offset, null);
        return nextBuffer;
    }

    private static <E> Object lvElement(AtomicReferenceArray<Object> buffer, int offset) {
        return buffer.get(offset);
    }

    /**
     * The new buffer has the same length, so the shared masks still fit it. The element is stored
     * first, then the link, then JUMP in the old slot, then the index. A consumer that reads JUMP
     * therefore finds the link and the element already in place. With mask 15 and currIndex 30,
     * the new limit is 44.
     */
    private void resize(AtomicReferenceArray<Object> oldBuffer,
                        long currIndex,
                        int offset,
                        Object e,
                        long mask) {
        int capacity = oldBuffer.length();
        AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(capacity);
        producerBuffer = newBuffer;
        producerLimit = currIndex + mask - 1L;
        lazySetElement(newBuffer, offset, e);// StoreStore
        linkOldToNew(oldBuffer, newBuffer);
        lazySetElement(oldBuffer, offset, JUMP);// StoreStore
        soProducerIndex(currIndex + 1L);
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    @Override
    public boolean isEmpty() {
        // Compares the two indexes. A JUMP slot is counted as an element, because resize advances
        // the producer index past it.
        return currentProducerIndex() == currentConsumerIndex();
    }

    @Override
    public boolean offer(E e) {
        Objects.requireNonNull(e, "Null is not a valid element");
        AtomicReferenceArray<Object> buffer = producerBuffer;
        long index = lvProducerIndex();
        int mask = producerMask;
        int offset = calcOffset(index, mask);
        // Fast path: every slot below producerLimit is known to be empty.
        if (index < producerLimit) {
            return offerNormal(buffer, e, index, offset);
        }
        // Probes the slot lookAheadStep ahead. With mask 15, index 14 and step 4, it reads slot 2;
        // if that slot is null, the limit moves to 17.
        long futureIndex = index + lookAheadStep;
        if (lvElement(buffer, calcOffset(futureIndex, mask)) == null) { // LoadLoad
            producerLimit = futureIndex - 1; // joy, there's plenty of room
            return offerNormal(buffer, e, index, offset);
        }
        // If only the next slot is free, one element is written without moving the limit, so the
        // next offer probes again.
        if (lvElement(buffer, calcOffset(index + 1, mask)) == null) { // LoadLoad
            return offerNormal(buffer, e, index, offset);
        }
        resize(buffer, index, offset, e, mask);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E poll() {
        AtomicReferenceArray<Object> buffer = consumerBuffer;
        long index = currentConsumerIndex();
        int mask = consumerMask;
        int offset = calcOffset(index, mask);
        // A null slot means the queue is empty, because the producer writes the element before it
        // publishes the index.
        Object e = lvElement(buffer, offset);// LoadLoad
        boolean isChainJump = e == JUMP;
        if (e != null && !isChainJump) {
            lazySetElement(buffer, offset, null);
            soConsumerIndex(index + 1);
            return (E)e;
        }
        if (isChainJump) {
            // The link sits at mask + 1, just past the ring. getNextBuffer clears it after
            // reading, so the old buffer no longer references the new one.
            return pollWithJump(getNextBuffer(buffer, mask + 1), index, mask);
        }
        return null;
    }

    private boolean offerNormal(AtomicReferenceArray<Object> buffer, E e, long index, int offset) {
        lazySetElement(buffer, offset, e);// StoreStore
        soProducerIndex(index + 1);
        return true;
    }

}
