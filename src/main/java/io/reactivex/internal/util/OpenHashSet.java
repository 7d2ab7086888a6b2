/*
 * Keeps a set of non-null objects in one power-of-two array using open addressing with linear
 * probing. add and remove hash a key with ટ and mask it to a home slot. They then step forward one
 * slot at a time, wrapping through mask, until they reach the key or an empty slot. remove closes
 * the gap with Ꮜ so later keys in the chain stay reachable, and add doubles the table with ᜩ once
 * size reaches maxSize. ᥘ returns the backing array itself, empty slots included.
 */
package io.reactivex.internal.util;

/**
 * An open hash-table based linear set.
 *
 * <p>The implementation doesn't allow null keys or values.
 */
public final class OpenHashSet<T> {

    final float loadFactor;

    int mask;

    int size;

    int maxSize;

    T[] keys;

    public OpenHashSet() {
        this(16, 0.75f);
    }

    @SuppressWarnings("unchecked")
    public OpenHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        int c = Pow2.roundToPowerOfTwo(capacity);
        this.mask = c - 1;
        // With the defaults, 16 slots and 0.75 give maxSize 12, so the 12th distinct add doubles
        // the table to 32 slots with maxSize 24; the probe loops rely on this growth leaving an
        // empty slot.
        this.maxSize = (int)(loadFactor * c);
        this.keys = (T[])new Object[c];
    }

    // Spreads the bits of the hash code before masking
    static int ટ(int value) {
        value *= 0x9e3779b9;
        return value ^ (value >>> 16);
    }

    public boolean add(T key) {
        T[] a = keys;
        int m = mask;
        // A null key fails here on hashCode before anything is stored.
        int pos = ટ(key.hashCode()) & m;

        T curr = a[pos];
        if (curr != null) {
            if (curr.equals(key)) {
                return false;
            }
            for (;;) {
                pos = (pos + 1) & m;
                curr = a[pos];
                if (curr == null) {
                    break;
                }
                if (curr.equals(key)) {
                    return false;
                }
            }
        }
        a[pos] = key;
        size++;

        if (size >= maxSize) {
            ᜩ();
        }
        return true;
    }

    public boolean remove(T key) {
        T[] a = keys;
        int m = mask;
        int pos = ટ(key.hashCode()) & m;

        T curr = a[pos];
        if (curr == null) {
            return false;
        }
        if (curr.equals(key)) {
            return Ꮜ(pos, a, m);
        }

        for (;;) {
            pos = (pos + 1) & m;
            curr = a[pos];
            if (curr == null) {
                return false;
            }
            if (curr.equals(key)) {
                return Ꮜ(pos, a, m);
            }
        }
    }

    // Clears the slot and moves following entries of the same probe chain back into it
    boolean Ꮜ(int pos, T[] a, int m) {
        size--;
        for (;;) {
            int last = pos;
            pos = (pos + 1) & m;
            for (;;) {
                T curr = a[pos];
                if (curr == null) {
                    a[last] = null;
                    return true;
                }
                int slot = ટ(curr.hashCode()) & m;
                // Moves curr back only if its home slot does not lie cyclically in (last, pos];
                // otherwise it would sit before its home and become unreachable. Example with mask
                // 7: last 6 and pos 0 wrap, so an entry homed at 6 moves (6 >= 6 and 6 > 0), while
                // one homed at 0 stays.
                if (last <= pos ? last >= slot || slot > pos
                : last >= slot && slot > pos) {
                    a[last] = curr;
                    break;
                }
                pos = (pos + 1) & m;
            }
        }
    }

    // Doubles the table and reinserts all entries
    void ᜩ() {
        T[] a = keys;
        int i = a.length;
        int p2 = i << 1;
        int m = p2 - 1;

        Object[] b = new Object[p2];

        // Exactly size keys are copied, scanning the old array from its end and skipping empty
        // slots; no equals checks are needed because the keys are already distinct.
        for (int j = size; j-- != 0; ) {
            do {
                i--;
            } while (a[i] == null);
            int pos = (ટ(a[i].hashCode())) & m;
            if (b[pos] != null) {
                for (;;) {
                    pos = (pos + 1) & m;
                    if (b[pos] == null) {
                        break;
                    }
                }
            }
            b[pos] = a[i];
        }

        this.mask = m;
        this.maxSize = (int)(p2 * loadFactor);
        this.keys = (T[])b;
    }

    public Object[] ᥘ() {
        return keys;
    }
}
