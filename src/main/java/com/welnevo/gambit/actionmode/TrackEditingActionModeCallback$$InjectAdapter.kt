/*
 * Creates TrackEditingActionModeCallback instances and injects their bus through the Dagger
 * linker. attach has to resolve the Bus binding before get or injectMembers run. The binding is
 * listed only under members injection because construction needs no arguments.
 */
package com.welnevo.gambit.actionmode

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Generated binding for [com.welnevo.gambit.actionmode.TrackEditingActionModeCallback]
 */
class `TrackEditingActionModeCallback$$InjectAdapter` : Binding<TrackEditingActionModeCallback>("com.welnevo.gambit.actionmode.TrackEditingActionModeCallback", "members/com.welnevo.gambit.actionmode.TrackEditingActionModeCallback",
    false, TrackEditingActionModeCallback::class.java) {
  private var mBus: Binding<Bus>? = null

  override fun attach(linker: Linker) {
    mBus = linker.requestBinding("com.squareup.otto.Bus", TrackEditingActionModeCallback::class.java, `TrackEditingActionModeCallback$$InjectAdapter`::class.java.classLoader) as Binding<Bus>?
  }

  override fun getDependencies(
      getBindings: MutableSet<Binding<*>?>,
      injectMembersBindings: MutableSet<Binding<*>?>) {
    injectMembersBindings.add(mBus)
  }

  override fun get(): TrackEditingActionModeCallback {
    var result = TrackEditingActionModeCallback()
    injectMembers(result)
    return result
  }

  override fun injectMembers(`object`: TrackEditingActionModeCallback) {
    // This dereference throws if attach was skipped and mBus was never resolved.
    `object`.mBus = mBus!!.get()
  }
}
