/*
 * Pairs one Platform per OS; both fields are typed as the base class, so any Platform subclass
 * fits either one.
 */
package com.welnevo.gambit.model.api.forceupdate

data class SupportedVersionsResponse(val android: Platform, val ios: Platform)
