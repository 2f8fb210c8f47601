/*
 * Marks a version list as Android's; it only forwards the list to Platform.
 */
package com.welnevo.gambit.model.api.forceupdate

class Android(versions: List<String>): Platform(versions)
