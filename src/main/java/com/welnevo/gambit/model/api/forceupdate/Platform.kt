/*
 * Holds a list of version strings; it is open so Android and Ios can subclass it.
 */
package com.welnevo.gambit.model.api.forceupdate

open class Platform(val versions: List<String>)
