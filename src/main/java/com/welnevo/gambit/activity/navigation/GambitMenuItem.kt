/*
 * Read-only menu entry pairing a title string resource id with a fragment tag.
 */
package com.welnevo.gambit.activity.navigation

class GambitMenuItem(
  val titleId: Int,
  val fragmentTag: String
)
