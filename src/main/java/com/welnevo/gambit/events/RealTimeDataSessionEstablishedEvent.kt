package com.welnevo.gambit.events

import com.welnevo.gambit.services.RealTimeDataService

/**
 * An event which carries an established realtime data session.
 */
class RealTimeDataSessionEstablishedEvent(val session: RealTimeDataService.RealTimeDataSession)
