/*
 * Keeps a paged, de-duplicated list of wells built from the responses to well-list request events
 * posted on an Otto bus. Each posted request increments a pending counter, and each response or
 * failure decrements it. reloadWells marks the requests still in flight as stale, so their late
 * results are discarded. The last request is reused for paging: each response updates its offset,
 * and -1 means there are no more pages.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.App
import com.welnevo.gambit.events.WellDataChangedEvent
import com.welnevo.gambit.events.WellListDownloadFailedEvent
import com.welnevo.gambit.events.WellListRequestedEvent
import com.welnevo.gambit.events.WellListRequestedEvent.AutoType
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.WellListResponse
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.jvm.JvmField

class WellListService {
    @Inject @JvmField var mBus: Bus? = null
    @Inject @JvmField var mAuthService: AuthService? = null
    @Inject @JvmField var mPreferences: DefaultPreferencesService? = null
    private val wells = ArrayList<Well>()
    private val pendingRequests = AtomicInteger(0)
    private var lastRequest : WellListRequestedEvent? = null
    /**
     * Number of upcoming responses or failures to ignore because they belong to requests made
     * before the latest reload.
     */
    private var staleResponses = 0

    fun requestWells(wellGuid: String?) {
        if (mAuthService!!.account != null) {
            lastRequest = WellListRequestedEvent(
                mAuthService!!.account,
                25,
                0,
                WellListRequestedEvent.AutoType.ALL,
                null,
                wellGuid
            )
            mBus!!.post(lastRequest)
            pendingRequests.incrementAndGet()
        }
    }

    fun findWellByGuid(guid: String): Well? {
        for (well in wells) {
            if (well.guid == guid) {
                return well
            }
        }
        return null
    }

    fun updateSearchQuery(searchQuery: String?) {
        if (lastRequest != null) {
            lastRequest!!.searchQuery = searchQuery
            // The new query is stored on lastRequest first, so the reload keeps its auto filter
            // and uses the updated query.
            refreshWellList()
        }
    }

    fun reloadWells(auto: AutoType?, searchQuery: String?) {
        if (mAuthService!!.account != null) {
            lastRequest = WellListRequestedEvent(
                mAuthService!!.account,
                25,
                0,
                auto,
                searchQuery,
                null
            )
            wells.clear()
            // Example: with two requests in flight, this becomes 2, so the next two responses are
            // dropped and only the third fills the cleared list.
            staleResponses = pendingRequests.get()
            mBus!!.post(lastRequest)
            pendingRequests.incrementAndGet()
        }
    }

    fun getWells(): ArrayList<Well> {
        // Returns a shallow copy, so callers cannot add or remove wells in the internal list.
        return ArrayList(wells)
    }

    fun hasMorePages() : Boolean {
        return lastRequest != null && lastRequest!!.offset != -1
    }

    fun isDataBeingFetched() : Boolean {
        return pendingRequests.get() > 0
    }

    @Subscribe
    fun onEvent(event: WellListResponse) {
        pendingRequests.decrementAndGet()
        if (staleResponses > 0) {
            staleResponses--
            return
        }
        if (lastRequest != null) {
            // The response's offset becomes the offset of the next page request, and -1 stops
            // further paging.
            lastRequest!!.offset = event.getOffset()
        }
        for (well in event.getWellList()) {
            // Skips wells already present, using Well equality, with a linear scan for each
            // incoming well.
            if (!wells.contains(well)) {
                wells.add(well)
            }
        }
        mBus!!.post(WellDataChangedEvent())
    }

    fun queryNextPage() {
        // Allows only one page request at a time, and also waits while stale requests are still
        // pending.
        if (pendingRequests.get() > 0) {
            return
        }
        if (lastRequest == null) throw IllegalStateException("Cannot query next page before first.")
        if (lastRequest!!.offset != -1) {
            pendingRequests.incrementAndGet()
            mBus!!.post(lastRequest)
        }
    }

    fun refreshWellList() {
        if (lastRequest != null) {
            reloadWells(lastRequest!!.auto, lastRequest!!.searchQuery)
        } else {
            var filter = AutoType.ACTIVE
            val selected = mPreferences!!.getInt("selected_well_list_index", 1)
            // Maps the stored list index to a filter; any other index keeps ACTIVE.
            when (selected) {
                0 -> filter = AutoType.PINNED
                2 -> filter = AutoType.THREE_DAYS
                3 -> filter = AutoType.MONTH
                4 -> filter = AutoType.SIX_MONTHS
                1 -> filter = AutoType.ACTIVE
            }
            reloadWells(filter, null)
        }
    }

    @Subscribe
    fun onEvent(wellListDownloadFailedEvent: WellListDownloadFailedEvent?) {
        pendingRequests.decrementAndGet()
        // Failures consume a stale slot just as responses do, so the counter stays matched to the
        // requests in flight.
        if (staleResponses > 0) staleResponses--
    }

    companion object {}

    init {
        // The injected fields are null until this runs, so the bus must be injected before
        // register is called.
        App.inject(this)
        mBus!!.register(this)
    }
}
