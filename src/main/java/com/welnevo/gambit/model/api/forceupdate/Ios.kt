/*
 * Marks a version list as iOS's; it only forwards the list to Platform.
 */
package com.welnevo.gambit.model.api.forceupdate

class Ios(versions: List<String>): Platform(versions)
