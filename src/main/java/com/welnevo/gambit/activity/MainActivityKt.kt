/*
 * Extension functions let a fragment hide or show its host's action bar; when the host is not a
 * MainActivity, or there is none, they do nothing.
 */
@file:JvmName("MainActivityKt")

package com.welnevo.gambit.activity

import androidx.fragment.app.Fragment

fun Fragment.hideActionBar() {
  val hostingActivity = activity as? MainActivity
  hostingActivity?.hideActionBar()
}

fun Fragment.showActionBar() {
  val hostingActivity = activity as? MainActivity
  hostingActivity?.showActionBar()
}
