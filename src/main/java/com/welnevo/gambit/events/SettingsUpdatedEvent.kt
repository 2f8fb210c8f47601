package com.welnevo.gambit.events

/**
 * Posted every time a change is made to the settings.
 *
 * isWellReloadRequired: This specifies if the well needs to be reloaded
 */
class SettingsUpdatedEvent(var isWellReloadRequired: Boolean)
