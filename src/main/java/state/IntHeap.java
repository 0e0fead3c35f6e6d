/*
 * Binary min-heap of int keys in which each entry gets a stable handle when inserted. keys and ids
 * are parallel arrays indexed by heap position. For an allocated handle, slots maps it to its
 * current heap position; for a free handle, slots holds the next free handle, forming a free list
 * that starts at freeHead. swap keeps the rule slots[ids[i]] == i after every exchange.
 */
package state;

import arrays.IntArrays;

// Binary min-heap whose entries are addressed through stable handles.
public final class IntHeap {
    public int freeHead;
    public int[] ids;
    public int[] keys;
    public int size;
    public int[] slots;

    /**
     * Appends the key at the end and takes a handle from the free list, growing either array by
     * doubling when it is full. It then sifts the entry upward and returns the handle. The arrays
     * must have non-zero length before the first insert, because doubling zero leaves zero.
     */
    public final int insert(int key) {
        int newSize = size + 1;
        int[] nextKeys = keys;
        int capacity = nextKeys.length;
        if (newSize > capacity) {
            int newCapacity = capacity * 2;
            int[] tmpKeys = new int[newCapacity];
            int[] tmpIds = new int[newCapacity];
            IntArrays.copyInto(0, 14, nextKeys, tmpKeys);
            IntArrays.copyInto(0, 14, ids, tmpIds);
            keys = tmpKeys;
            ids = tmpIds;
        }
        int index = size;
        size = index + 1;

        int[] tmpSlots = slots;
        int freeCapacity = tmpSlots.length;
        // The new free-list slots are prefilled so each points to the next index, and the copied
        // old contents then overwrite the front.
        if (freeHead >= freeCapacity) {
            int newFreeCapacity = freeCapacity * 2;
            int[] slots2 = new int[newFreeCapacity];
            int i = 0;
            while (i < newFreeCapacity) {
                slots2[i] = i + 1;
                i++;
            }
            IntArrays.copyInto(0, 14, slots, slots2);
            slots = slots2;
        }

        int nextFree = freeHead;
        int slotId = slots[nextFree];
        freeHead = slotId;

        keys[index] = key;
        ids[index] = nextFree;
        slots[nextFree] = index;

        int k = keys[index];
        while (index > 0) {
            // This is the usual (index-1)/2. Example: index 4 gives (5>>1)-1 = 1.
            int parent = ((index + 1) >> 1) - 1;

            int parentKey = keys[parent];
            // Sifting stops on equal keys, so a new key never passes an existing equal one.
            if (parentKey <= k) {
                return nextFree;
            }
            swap(parent, index);
            index = parent;
        }
        return nextFree;
    }

    /**
     * Exchanges the entries at two heap positions, then updates slots for both moved handles so
     * that each handle still finds its entry.
     */
    public final void swap(int i, int j) {
        int[] k = keys;
        int[] id = ids;
        int[] s = slots;

        int tmp = k[i];
        k[i] = k[j];
        k[j] = tmp;

        int tmp2 = id[i];
        id[i] = id[j];
        id[j] = tmp2;

        int idI = id[i];
        s[idI] = i;

        int idJ = id[j];
        s[idJ] = j;
    }
}
