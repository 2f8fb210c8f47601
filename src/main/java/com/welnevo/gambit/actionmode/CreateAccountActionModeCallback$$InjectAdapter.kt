/*
 * Builds CreateAccountActionModeCallback instances and fills in their bus field through the Dagger
 * linker. The linker must call attach first, because attach resolves the Bus binding that get and
 * injectMembers read. getDependencies reports that binding only as a members-injection dependency,
 * since the constructor takes no arguments.
 */
package com.welnevo.gambit.actionmode

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Generated binding for [com.welnevo.gambit.actionmode.CreateAccountActionModeCallback]
 */
class `CreateAccountActionModeCallback$$InjectAdapter` : Binding<CreateAccountActionModeCallback>("com.welnevo.gambit.actionmode.CreateAccountActionModeCallback", "members/com.welnevo.gambit.actionmode.CreateAccountActionModeCallback",
    false, CreateAccountActionModeCallback::class.java) {
  private var mBus: Binding<Bus>? = null

  override fun attach(linker: Linker) {
    mBus = linker.requestBinding("com.squareup.otto.Bus", CreateAccountActionModeCallback::class.java, `CreateAccountActionModeCallback$$InjectAdapter`::class.java.classLoader) as Binding<Bus>?
  }

  override fun getDependencies(
      getBindings: MutableSet<Binding<*>?>,
      injectMembersBindings: MutableSet<Binding<*>?>) {
    injectMembersBindings.add(mBus)
  }

  override fun get(): CreateAccountActionModeCallback {
    var result = CreateAccountActionModeCallback()
    injectMembers(result)
    return result
  }

  override fun injectMembers(`object`: CreateAccountActionModeCallback) {
    // Throws if attach has not run yet, because mBus is still null at that point.
    `object`.mBus = mBus!!.get()
  }
}
