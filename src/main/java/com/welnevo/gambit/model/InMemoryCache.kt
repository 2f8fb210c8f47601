/*
 * Keeps one value that get hides once its lifetime has passed since save.
 */
package com.welnevo.gambit.model

import org.joda.time.Instant

class InMemoryCache<T> @JvmOverloads constructor(
    private val cacheLifetimeMs: Long = DEFAULT_CACHE_LIFETIME
) {
    var data: T? = null
    private var savedAt: Instant = Instant.EPOCH

    fun get(): T? {
        // savedAt stays at the epoch until save, so get returns null before then; with the
        // one-hour default, data saved at 10:00 expires after 11:00.
        if (savedAt.plus(cacheLifetimeMs).isBeforeNow) {
            return null
        }
        return data
    }

    fun save(data: T) {
        this.savedAt = Instant.now()
        this.data = data
    }

    fun clear() {
        this.data = null
        this.savedAt = Instant.EPOCH
    }

    companion object {
        const val DEFAULT_CACHE_LIFETIME = 3600000L // 1 hour
    }
}
