/*
 * Stores distinct Long values in an open-addressing table with linear probing, where a slot value
 * of 0 means empty. Because of that, the key 0 is tracked in hasZero and counted by size()
 * instead. add, contains and remove hash through HashCommon.mix and walk forward from the hashed
 * slot, wrapping with mask, until they find the key or an empty slot. The table grows in
 * ensureCapacity and in add once the stored count reaches threshold, through rehash and then
 * reinsertAll.
 */
package app.collections

import java.util.Locale

class LongOpenHashSet(expected: Int = 4) {
    
    private var table: LongArray = LongArray(0)
    private var size = 0
    private var mask = 0

    private var hasZero = false
    private var threshold = 0
    private val loadFactor: Double = 0.75
    
    init {
        ensureCapacity(expected)
    }

    // 内部扩容/迁移数据方法
    private fun rehash(newN: Int) {
        val oldTable = table
        // If allocation fails, the old table is restored before rethrowing, and threshold and mask
        // are not yet touched, so the set keeps working at its old size.
        try {
            // The array has one slot beyond newN, which probing never reaches because mask is newN
            // - 1.
            table = LongArray(newN + 1)
        } catch (e: OutOfMemoryError) {
            table = oldTable
            throw RuntimeException(
                String.format(
                    Locale.ROOT, "Not enough memory to allocate buffers for rehashing: %,d -> %,d", size(), newN
                ), e
            )
        }
        threshold = HashCommon.maxFill(newN, loadFactor)
        mask = newN - 1
    }

    /**
     * The new key is first written into the old table at the free slot add found, so reinsertAll
     * moves it into the new table together with every other key; add then counts it.
     */
    private fun resizeAndInsert(pos: Int, k:Long) {
        val oldTable = table
        rehash(HashCommon.nextSize(mask + 1, size(), loadFactor))
        oldTable[pos] = k
        reinsertAll(oldTable)
    }

    private fun reinsertAll(ls: LongArray) {
        val tab = table
        // 数组末尾的多余槽位不存放元素，跳过
        var i = ls.size - 1
        // The pre-decrement makes the first visited index ls.size - 2, skipping the extra last
        // slot; for a 5-slot array the loop visits indices 3, 2, 1, 0.
        while (--i >= 0) {
            val key = ls[i]
            if (key != 0L) {
                var pos = hash(key)
                while (true) {
                    pos = pos and mask
                    if (tab[pos] == 0L) {
                        break
                    }
                    pos++
                }
                tab[pos] = key
            }
        }
    }

    // 内部删除数据方法
    // 将后续冲突的元素前移以填补被删除的槽位
    private fun removeAt(slot: Int) {
        // Backward-shift deletion keeps probe chains unbroken without tombstones by pulling later
        // entries into the hole, so contains still stops correctly at the first empty slot.
        val tab = table
        var pos = slot
        while (true) {
            var next = 0
            var k = 0L
            var curr = 0
            do {
                next++
                curr = pos + next and mask
                k = tab[curr]
                if (k == 0L) {
                    tab[pos] = 0L
                    // size drops only once, when the chain ends at an empty slot, however many
                    // entries were shifted.
                    size--
                    return
                }
            } while (((curr - hash(k) and mask) < next))
            tab[pos] = k
            pos = curr
        }
    }

    // 添加数据方法
    fun add(key: Long): Boolean {
        if (key == 0L) {
            val result = !hasZero
            hasZero = true
            return result
        }
        val tab = table
        var pos = hash(key) and mask
        var cur = tab[pos]
        while (cur != 0L) {
            if (cur == key) {
                return false
            }
            pos++;pos = pos and mask
            cur = tab[pos]
        }
        // The check runs before the store, so the key that reaches threshold triggers the resize
        // and is inserted during it.
        if (size == threshold) {
            resizeAndInsert(pos, key)
        }
        else {
            tab[pos] = key
        }
        size++
        return true
    }

    // 包含元素方法
    operator fun contains(key: Long): Boolean {
        if (key == 0L) {
            return hasZero
        }
        val tab = table
        var pos = hash(key) and mask
        var cur = tab[pos]
        while (cur != 0L) {
            if (cur == key) {
                return true
            }
            pos = (pos + 1) and mask
            cur = tab[pos]
        }
        return false
    }


    /**
     * Only grows the table; an expected count at or below threshold changes nothing.
     */
    fun ensureCapacity(expected: Int) {
        if (expected > threshold) {
            val oldTable = table
            rehash(HashCommon.arraySize(expected, loadFactor))
            if (size() != 0) {
                reinsertAll(oldTable)
            }
        }
    }

    // 删除数据方法
    fun remove(key: Long): Boolean {
        var result = false
        if (key == 0L) {
            // Returns whether zero was present before clearing it.
            result = hasZero
            hasZero = false
            return result
        }
        val tab = table
        var pos = hash(key) and mask
        var cur = tab[pos]
        while (cur != 0L) {
            if (cur == key) {
                removeAt(pos)
                return true
            }
            pos++;pos = pos and mask
            cur = tab[pos]
        }
        return result
    }

    private fun hash(key:Long): Int {
        return HashCommon.mix(key)
    }

    fun size(): Int {
        return size + (if (hasZero) 1 else 0)
    }
    
}
