package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Trace
import com.welnevo.gambit.model.Well

/**
 * Contains a list of traces
 * @param account The active account
 * @param well The active well
 * @param traceList The list of traces. The list may be null.
 */
class TraceListEvent(val account: Account, val well: Well, val traceList: List<Trace>?)
