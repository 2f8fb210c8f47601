/*
 * Carries a List of ConfiguredBox values in one read-only property.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.ConfiguredBox

class ConfiguredBoxesEvent(val configuredBoxes: List<ConfiguredBox>)
