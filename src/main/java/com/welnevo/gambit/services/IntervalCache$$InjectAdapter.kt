/*
 * Supplies Dagger's members-injection binding for IntervalCache: attach asks the linker for the
 * Bus binding, getDependencies reports it, and injectMembers copies the Bus instance into the mBus
 * field. attach must run before the other two methods, because both dereference mBus with !! and
 * would throw otherwise.
 */
package com.welnevo.gambit.services

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Injects the members of [IntervalCache]; Dagger finds it by this class name.
 */
class `IntervalCache$$InjectAdapter` : Binding<IntervalCache>(null, "members/com.welnevo.gambit.services.IntervalCache", false, IntervalCache::class.java) {
    private var mBus: Binding<Bus>? = null

    @Suppress("UNCHECKED_CAST")
    override fun attach(linker: Linker) {
        // The cast is unchecked because requestBinding returns an untyped binding for the Bus key.
        mBus = linker.requestBinding("com.squareup.otto.Bus", IntervalCache::class.java, javaClass.classLoader) as Binding<Bus>?
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
        injectMembersBindings.add(mBus!!)
    }

    override fun injectMembers(obj: IntervalCache) {
        obj.mBus = mBus!!.get()
    }
}
