/*
 * Keeps one websocket per account for streaming real-time drilling data, and relays parsed records
 * and session-ready notices on the shared Bus. connect opens the socket, and onSocketOpened sends
 * authorization and installs callbacks. handleMessage posts RealTimeDataSessionEstablishedEvent
 * when authorization returns status 200, after which callers use subscribe or subscribeWithDepth.
 * Backfills are not sent at once: they wait in a one-slot queue that the DrillingData branch
 * flushes. isDestroyed, set by onDestroy, stops event posting and backfill sending, but subscribe
 * does not check it.
 */
package com.welnevo.gambit.services

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.koushikdutta.async.future.Future
import com.koushikdutta.async.http.AsyncHttpClient
import com.koushikdutta.async.http.WebSocket
import com.welnevo.gambit.App
import com.welnevo.gambit.events.RealTimeDataSessionEstablishedEvent
import com.welnevo.gambit.events.TraceVarPathIgnoredEvent
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.RealTimeAuthorizationRequest
import com.welnevo.gambit.model.RealTimeAuthorizationResponse
import com.welnevo.gambit.model.RealTimeBackfillRequest
import com.welnevo.gambit.model.RealTimeChannelRequest
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.model.RealTimeResponse
import com.welnevo.gambit.model.RealTimeSubscriptionRequest
import com.squareup.otto.Bus
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import kotlin.jvm.JvmField

@StabilityInferred(parameters = 0)
class RealTimeDataService {
	@JvmField
	@Inject
	var mBus: Bus? = null

	/**
	 * Var paths left out of backfill requests. ignoreVarPath keeps this list free of duplicates,
	 * so a single remove fully restores a path.
	 */
	private val ignoredVarPaths = ArrayList<String>()
	/**
	 * After queueBackfill this holds at most one request, and the flush in handleMessage empties
	 * it under the same lock.
	 */
	private val pendingBackfills = ArrayList<BackfillRequest>()
	private val gson = Gson()
	private val sessions = HashMap<Account, RealTimeDataSession>()
	private var isDestroyed = false
	/**
	 * Counts DrillingData messages across every session and is never reset, so once two records
	 * have arrived in total, every later record flushes the queue.
	 */
	private var drillingDataCount = 0

	inner class RealTimeDataSession {
		var webSocket: Future<WebSocket>? = null
		var account: Account? = null
	}

	private class BackfillRequest(val session: RealTimeDataSession, val startTime: Long, val wellGuid: String, val channelVarPaths: List<String>)

	init {
		App.inject(this)
		mBus!!.register(this)
	}

	private fun ignoreVarPath(traceVarPath: String) {
		if (!ignoredVarPaths.contains(traceVarPath)) {
			ignoredVarPaths.add(traceVarPath)
		}
	}

	/**
	 * Message ids are the current epoch milliseconds, so two messages built in the same
	 * millisecond share an id.
	 */
	private fun generateMessageId(): String {
		return java.lang.Long.toString(System.currentTimeMillis())
	}

	private fun queueBackfill(backfillRequest: BackfillRequest) {
		synchronized(pendingBackfills) {
			// Clear the existing queue, we always want the last one in.
			pendingBackfills.clear()
			pendingBackfills.add(backfillRequest)
		}
	}

	private fun sendBackfillRequest(session: RealTimeDataSession?, startTime: Long, wellGuid: String, channelVarPaths: List<String>) {
		if (session == null || isDestroyed) {
			return
		}
		val channelRequests = ArrayList<RealTimeChannelRequest>()
		for (varPath in channelVarPaths) {
			if (varPath == null) {
				continue
			}
			// Ignored paths are skipped; if every path is ignored, the request is still sent with
			// an empty channel list.
			if (ignoredVarPaths.contains(varPath)) {
				val message = String.format("Ignoring varpath %s in backfill request.", varPath)
				Log.warn("Realtime", message)
				continue
			}
			channelRequests.add(RealTimeChannelRequest(varPath))
		}

		val request = RealTimeBackfillRequest(wellGuid, startTime, "Drilling.Time", generateMessageId(), channelRequests)
		try {
			val json = gson.toJson(request)
			Log.info("Realtime", "websocket: BackfillRequest $json")
			// get() blocks until the socket future completes; a failed connection surfaces as
			// ExecutionException and the request is dropped after printing.
			session.webSocket?.get()?.send(json)
		} catch (e: InterruptedException) {
			e.printStackTrace()
		} catch (e: ExecutionException) {
			e.printStackTrace()
		}
	}

	fun subscribeWithDepth(session: RealTimeDataSession?, wellGuid: String?, channelVarPaths: List<String>) {
		if (session == null) {
			return
		}
		val channelRequests = ArrayList<RealTimeChannelRequest>()
		var hasDepth = false
		for (varPath in channelVarPaths) {
			// Example: ["Drilling.Depth", "NONE", "X"] sends Drilling.Depth and X, while ["X"]
			// sends X plus an appended Drilling.Depth, so depth is always in the subscription.
			if (varPath != null && varPath != "NONE") {
				if (varPath == "Drilling.Depth") {
					hasDepth = true
				}
				channelRequests.add(RealTimeChannelRequest(varPath))
			}
		}
		if (!hasDepth) {
			channelRequests.add(RealTimeChannelRequest("Drilling.Depth"))
		}

		val request = RealTimeSubscriptionRequest("add", wellGuid, channelRequests, "Drilling.Time", generateMessageId())
		try {
			session.webSocket?.get()?.send(gson.toJson(request))
		} catch (e: InterruptedException) {
			e.printStackTrace()
		} catch (e: ExecutionException) {
			e.printStackTrace()
		}

	}

	/**
	 * Unlike subscribeWithDepth, this sends every path unchanged, including "NONE" and ignored
	 * paths, and adds no depth channel.
	 */
	fun subscribe(session: RealTimeDataSession?, wellGuid: String?, channelVarPaths: List<String>) {
		if (session == null) {
			return
		}
		val channelRequests = ArrayList<RealTimeChannelRequest>()
		for (varPath in channelVarPaths) {
			channelRequests.add(RealTimeChannelRequest(varPath))
		}

		val request = RealTimeSubscriptionRequest("add", wellGuid, channelRequests, "Drilling.Time", generateMessageId())
		try {
			session.webSocket?.get()?.send(gson.toJson(request))
		} catch (e: InterruptedException) {
			e.printStackTrace()
		} catch (e: ExecutionException) {
			e.printStackTrace()
		}

	}

	/**
	 * Closes the socket but leaves the session in the sessions map, and blocks while the socket
	 * future is still pending.
	 */
	fun closeSession(session: RealTimeDataSession?) {
		if (session != null) {
			try {
				val webSocket = session.webSocket?.get()
				webSocket?.close()
			} catch (e: InterruptedException) {
				e.printStackTrace()
			} catch (e: ExecutionException) {
				e.printStackTrace()
			}

		}
	}

	/**
	 * Returns null for an account never passed to connect.
	 */
	fun getSession(account: Account): RealTimeDataSession? {
		return sessions[account]
	}

	private fun unignoreVarPath(traceVarPath: String) {
		ignoredVarPaths.remove(traceVarPath)
	}

	private fun onSocketOpened(account: Account, session: RealTimeDataSession, e: Exception?, webSocket: WebSocket?) {
		if (e != null) {
			e.printStackTrace()
			return
		}

		if (webSocket != null) {
			// Authorization is the first message sent, using the account's sessionId; an open that
			// fails only prints its error, so no established event follows.
			val authRequest = RealTimeAuthorizationRequest(account.sessionId, generateMessageId())
			webSocket.send(gson.toJson(authRequest))
			webSocket.setStringCallback { s -> handleMessage(session, webSocket, s) }
			webSocket.setClosedCallback { e -> onWebSocketClosed(e) }
		}
	}

	private fun handleMessage(session: RealTimeDataSession, webSocket: WebSocket, s: String) {
		Log.info("Realtime", "websocket: $s")
		// The message is parsed once generically to read messageType, then parsed again into the
		// concrete type in the branches that need more fields.
		val response = gson.fromJson(s, RealTimeResponse::class.java)
		when (response.messageType) {
			"AuthorizationResponse" -> {
				if ((gson.fromJson(s, RealTimeAuthorizationResponse::class.java) as RealTimeAuthorizationResponse).status == 200 && !isDestroyed) {
					mBus!!.post(RealTimeDataSessionEstablishedEvent(session))
				}
			}
			"ConnectionClosed" -> {
				Log.verbose("Realtime", "Got connection closed.")
				webSocket.close()
			}
			"SubscriptionResponse" ->
				Log.verbose("Realtime", "Got subscription response: " + response.status)
			"DrillingData" -> {
				val drillingData = gson.fromJson(s, RealTimeDrillingData::class.java) as RealTimeDrillingData
				Log.verbose("Realtime", "Realtime Drilling Data: " + drillingData.domainValue)
				if (!isDestroyed) {
					mBus!!.post(drillingData)
					// Queued backfills are sent only once more than one drilling record has arrived.
					if (++drillingDataCount > 1) {
						// Example: a backfill requested before any data waits through the first
						// record and is sent when the second arrives.
						synchronized(pendingBackfills) {
							for (request in pendingBackfills) {
								sendBackfillRequest(request.session, request.startTime, request.wellGuid, request.channelVarPaths)
							}
							pendingBackfills.clear()
						}
					}
				}
			}
			else -> Log.verbose("Realtime", "Unexpected JSON: $s")
		}
	}

	private fun onWebSocketClosed(e: Exception?) {
		println("Websocket closed.")
	}

	fun onTraceVarPathIgnored(event: TraceVarPathIgnoredEvent) {
		if (event.isIgnored) {
			ignoreVarPath(event.traceVarPath)
		} else {
			unignoreVarPath(event.traceVarPath)
		}
	}

	/**
	 * Replaces any backfill still waiting, so only the latest request survives until the next
	 * qualifying drilling record.
	 */
	fun requestBackfill(session: RealTimeDataSession, startTime: Long, wellGuid: String, channelVarPaths: List<String>) {
		queueBackfill(BackfillRequest(session, startTime, wellGuid, channelVarPaths))
	}

	fun connect(account: Account?) {
		if (account == null) {
			return
		}
		val url = account.site.realtimeDataURL
		val session = RealTimeDataSession()
		session.account = account
		// The session is stored before the socket opens, so getSession returns it at once with a
		// pending future; a second connect for the same account replaces this entry.
		sessions[account] = session
		session.webSocket = AsyncHttpClient.getDefaultInstance().websocket(url, "real-time data") { e, socket -> onSocketOpened(account, session, e, socket) }
	}

	fun onDestroy() {
		// Set first, so messages arriving while the sockets close no longer post events or send
		// backfills.
		isDestroyed = true
		for (session in sessions.values) {
			closeSession(session)
		}
		sessions.clear()
		mBus!!.unregister(this)
	}

	companion object
}
