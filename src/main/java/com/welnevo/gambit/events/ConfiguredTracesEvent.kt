/*
 * Holds a List of ConfiguredTrace values as a read-only property.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.ConfiguredTrace

class ConfiguredTracesEvent(val configuredTraces: List<ConfiguredTrace>)
