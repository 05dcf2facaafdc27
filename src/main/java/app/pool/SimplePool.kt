/*
 * Keeps released objects in a fixed-capacity array used as a stack. release pushes at index size
 * and acquire pops the last entry, so the most recently released object returns first. Capacity is
 * fixed at construction, 256 by default, and a release into a full pool drops the object.
 */
package app.pool

import java.lang.Object as PoolItem

open class SimplePool {
    val pool: Array<Any?>
    var size = 0
    constructor(maxPoolSize: Int) {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxPoolSize)
    }

    constructor() {
        pool = arrayOfNulls(256)
    }

    open fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance: Any? = pool[lastPooledIndex]
            pool[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    open fun release(instance: PoolItem) {
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }

    /**
     * Scans the filled slots by identity before pushing, and returns false when the pool is full.
     */
    open fun releaseChecked(instance: Any): Boolean {
        if ((0 until size).any { pool[it] === instance }) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }
}
