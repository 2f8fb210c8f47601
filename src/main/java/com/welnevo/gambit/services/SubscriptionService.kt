/*
 * Collects the variable paths a chart needs and subscribes to them on the real-time data service
 * for the current well. startSubscription asks the service to connect. When a
 * RealTimeDataSessionEstablishedEvent arrives on the Otto bus, the session is stored and the paths
 * from configuredTracks are sent together with any added earlier. Later SubscriptionRequestEvents
 * send only paths not yet in subscribedToVarPaths, a list that grows, is never pruned and also
 * serves as the de-duplication set.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.App
import com.welnevo.gambit.events.RealTimeDataSessionEstablishedEvent
import com.welnevo.gambit.events.SubscriptionRequestEvent
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.model.ConfiguredBox
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.Well
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import javax.inject.Inject

class SubscriptionService {
    @Inject @JvmField var mBus: Bus? = null
    @Inject @JvmField var mRealTimeDataService: RealTimeDataService? = null
    @Inject @JvmField var mAuthService: AuthService? = null
    @Inject @JvmField var mPreferences: DefaultPreferencesService? = null

    private var session: RealTimeDataService.RealTimeDataSession? = null
    var well: Well? = null
    var configuredTracks: ArrayList<Track>? = null
    val subscribedToVarPaths: MutableList<String> = mutableListOf()

    init {
        App.inject(this)
        // Registering needs mBus, so App.inject must already have set it, or the !! throws a
        // NullPointerException.
        mBus!!.register(this)
    }

    fun updateSubscriptionsFromTracks(tracks: ArrayList<Track>) {
        // Get the # of traces per track from the user preferences.
        val traceCount = mPreferences!!.getInt("NUMBER_OF_TRACES", 3)

        val requiredVars: MutableList<String> = mutableListOf()
        for (track in tracks) {
            // With a traceCount of 3, a track of five traces contributes only its first three. A
            // count of zero or less never matches after the increment, so every trace is read.
            var traceIndex = 0
            for (trace in track.traces) {
                if (trace.traceVarPath != null) {
                    requiredVars.add(trace.traceVarPath!!)
                }

                if (trace.associatedTraceVarPath != null) {
                    requiredVars.add(trace.associatedTraceVarPath!!)
                }

                // Stop once traceCount traces of this track have been read.
                if (++traceIndex == traceCount) {
                    break
                }
            }
        }

        // Perpetual subscriptions.
        if (!requiredVars.contains("Drilling.Depth")) {
            requiredVars.add("Drilling.Depth")
        }

        if (!requiredVars.contains("Drilling.BitLocation")) {
            requiredVars.add("Drilling.BitLocation")
        }

        // Copy our var path list to the list of subscribed paths.
        for (subscription in requiredVars) {
            if (!subscribedToVarPaths.contains(subscription)) {
                subscribedToVarPaths.add(subscription)
            }
        }
    }

    /**
     * Only records box paths; nothing is sent until the next session-established or subscription
     * request event. A null list does nothing.
     */
    fun addBoxSubscriptions(configuredBoxes: List<ConfiguredBox>?) {
        if (configuredBoxes != null) {
            for (box in configuredBoxes) {
                if (!subscribedToVarPaths.contains(box.traceVarPath)) {
                    Log.info("NAS", "Adding subscription for box: " + box.traceVarPath)
                    subscribedToVarPaths.add(box.traceVarPath)
                }
            }
        }
    }

    fun containsITVDVarPath(): Boolean {
        return subscribedToVarPaths.contains("Drilling.Interpolated.TVD")
    }

    fun onDestroy() {
        mBus!!.unregister(this)
    }

    @Subscribe
    fun onEvent(event: RealTimeDataSessionEstablishedEvent) {
        // Without configured tracks the event is dropped and the session is not stored, so later
        // SubscriptionRequestEvents are ignored as well.
        if (configuredTracks == null) {
            return
        }

        session = event.session
        updateSubscriptionsFromTracks(configuredTracks!!)
        // Sends the whole list, including box paths and paths from earlier requests. well must be
        // set, or the !! throws.
        mRealTimeDataService!!.subscribeWithDepth(event.session, well!!.guid, subscribedToVarPaths)
    }

    fun startSubscription() {
        mRealTimeDataService!!.connect(mAuthService!!.account)
    }

    fun stopSubscription() {
        mRealTimeDataService!!.closeSession(session)
    }

    @Subscribe
    fun onEvent(event: SubscriptionRequestEvent) {
        if (session == null || well == null) {
            return
        }

        // Ensure we do not duplicate subscriptions.
        val requiredSubscriptions = event.varPaths
        val builtRequest: MutableList<String> = mutableListOf()

        // Example: with [A, B] subscribed, a request for [B, C, C] sends [C] and leaves [A, B, C].
        // If every path is already present, subscribe is still called with an empty list.
        for (path in requiredSubscriptions) {
            if (!subscribedToVarPaths.contains(path)) {
                builtRequest.add(path)
                subscribedToVarPaths.add(path)
            }
        }

        mRealTimeDataService!!.subscribe(session, well!!.guid, builtRequest)
    }
}
