package com.ralnoro.collection;

import java.util.NoSuchElementException;

/**
 * A hash table from long keys to objects, without wrapping the keys in Long
 * objects. Collisions are chained.
 */
public class LongKeyDictionary {

    /**
     * One chained entry of the table.
     */
    private static class Entry {
        long key;
        Object value;
        Entry next;

        Entry(long key, Object value, Entry next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

    /**
     * Not synchronized; threads sharing a dictionary must lock around every call.
     */
    private Entry[] table;
    private int size;
    private float loadFactor;
    private int threshold;

    /**
     * @param capacity the initial number of slots (at least 1 is used)
     * @param loadFactor how full the table gets before it is enlarged
     */
    public LongKeyDictionary(int capacity, float loadFactor) {
        // A factor of zero or less would make the threshold zero or below, so every new key would
        // grow the table.
        if (loadFactor <= 0) throw new IllegalArgumentException("loadFactor <= 0");
        this.loadFactor = loadFactor;
        // A capacity of zero or below still gives one slot, so slot never divides by zero.
        table = new Entry[Math.max(1, capacity)];
        // Example: 11 slots at 0.75 give a threshold of 8, so the ninth new key grows the table
        // first.
        threshold = (int) (table.length * loadFactor);
    }

    private int slot(long key, int length) {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so keys differing only
        // above bit 31 can land in different slots.
        int h = (int) (key ^ (key >>> 32));
        // Clearing the sign bit keeps the remainder non-negative; % alone could give a negative
        // index.
        return (h & 0x7FFFFFFF) % length;
    }

    private Entry find(long key) {
        for (Entry e = table[slot(key, table.length)]; e != null; e = e.next) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

    public boolean containsKey(long key) {
        return find(key) != null;
    }

    /**
     * Returns the object stored under the key, or null if there is none.
     */
    public Object get(long key) {
        Entry e = find(key);
        return (e == null) ? null : e.value;
    }

    /**
     * Stores an object under the key, replacing any earlier one.
     *
     * @return the object stored before, or null
     */
    public Object set(long key, Object value) {
        Entry e = find(key);
        if (e != null) {
            Object old = e.value;
            e.value = value;
            return old;
        }
        // Checked before inserting and only for a new key; replacing a value never grows the
        // table.
        if (size >= threshold) {
            rehash();
        }
        int i = slot(key, table.length);
        table[i] = new Entry(key, value, table[i]);
        size++;
        return null;
    }

    private void rehash() {
        Entry[] old = table;
        // Example: 11 slots grow to 23, and at 0.75 the threshold goes from 8 to 17.
        Entry[] grown = new Entry[old.length * 2 + 1];
        for (int i = 0; i < old.length; i++) {
            Entry e = old[i];
            while (e != null) {
                Entry next = e.next;
                // Entries are relinked, not copied, because a slot depends on the table length.
                int j = slot(e.key, grown.length);
                e.next = grown[j];
                grown[j] = e;
                e = next;
            }
        }
        table = grown;
        threshold = (int) (grown.length * loadFactor);
    }

    /**
     * Removes the key and its object.
     *
     * @return the object that was stored under the key
     * @exception NoSuchElementException the key is not in the dictionary
     */
    public Object removeAt(long key) throws NoSuchElementException {
        int i = slot(key, table.length);
        Entry prev = null;
        for (Entry e = table[i]; e != null; prev = e, e = e.next) {
            if (e.key == key) {
                if (prev == null) {
                    table[i] = e.next;
                } else {
                    prev.next = e.next;
                }
                size--;
                return e.value;
            }
        }
        // Unlike get, a missing key throws instead of returning null.
        throw new NoSuchElementException(Long.toString(key));
    }

    /**
     * Removes every key.
     */
    public void removeAll() {
        // The table keeps its grown length; only the entries go.
        for (int i = 0; i < table.length; i++) {
            table[i] = null;
        }
        size = 0;
    }

    /**
     * Returns all keys, in no particular order.
     */
    public long[] getKeys() {
        // getKeys and getValues walk slots and chains in the same order, so index i of both arrays
        // is one entry while nothing changes between the calls.
        long[] keys = new long[size];
        int n = 0;
        for (int i = 0; i < table.length; i++) {
            for (Entry e = table[i]; e != null; e = e.next) {
                keys[n++] = e.key;
            }
        }
        return keys;
    }

    /**
     * Returns all objects, in the order of getKeys.
     */
    public Object[] getValues() {
        Object[] values = new Object[size];
        int n = 0;
        for (int i = 0; i < table.length; i++) {
            for (Entry e = table[i]; e != null; e = e.next) {
                values[n++] = e.value;
            }
        }
        return values;
    }
}
