/*
 * Keeps a list of IntervalRequest objects and an injected Otto bus, and cancelAllRequests marks
 * every listed request CANCELLED.
 */
package com.welnevo.gambit.services.tvd

import com.welnevo.gambit.services.IntervalRequest
import com.squareup.otto.Bus
import javax.inject.Inject

/**
 * Cache of interval TVD requests
 */
class IntervalTVDCache {


    companion object

    @Inject
    lateinit var mBus: Bus

    var resolution = 0.0
        private set

    private var requests = ArrayList<IntervalRequest>()


    /**
     * Requests stay in the list after cancelling.
     */
    fun cancelAllRequests() {
        for (request in requests) {
            request.state = IntervalRequest.State.CANCELLED
        }
    }


}
