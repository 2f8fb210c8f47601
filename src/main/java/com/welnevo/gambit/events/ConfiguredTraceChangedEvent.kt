package com.welnevo.gambit.events

import com.welnevo.gambit.model.ConfiguredTrace

class ConfiguredTraceChangedEvent {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException; only this class
     * can set it.
     */
    lateinit var configuredTrace: ConfiguredTrace
        private set
}
