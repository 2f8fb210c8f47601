/*
 * Fills the Bus and DomainService fields of an already constructed TickService from bindings that
 * the Dagger linker resolves in attach. It has a null provide key and no get override, so it
 * serves member injection only.
 */
package com.welnevo.gambit.services

import dagger.internal.Binding
import dagger.internal.Linker
import kotlin.properties.Delegates

class `TickService$$InjectAdapter` : Binding<TickService>(null, "members/com.welnevo.gambit.services.TickService", false, TickService::class.java) {
    /**
     * Delegates.notNull throws IllegalStateException when read before attach sets it. A null
     * binding ends attach early and leaves the later fields unset.
     */
    private var mBus: Binding<com.squareup.otto.Bus> by Delegates.notNull()
    private var mDomainService: Binding<com.welnevo.gambit.services.DomainService> by Delegates.notNull()

    override fun attach(linker: Linker) {
        mBus = linker.requestBinding("com.squareup.otto.Bus", TickService::class.java, `TickService$$InjectAdapter`::class.java.classLoader) as Binding<com.squareup.otto.Bus>? ?: return
        mDomainService = linker.requestBinding("com.welnevo.gambit.services.DomainService", TickService::class.java, `TickService$$InjectAdapter`::class.java.classLoader) as Binding<com.welnevo.gambit.services.DomainService>? ?: return
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>>?, injectMembersBindings: MutableSet<Binding<*>>?) {
        injectMembersBindings!!.add(mBus)
        injectMembersBindings.add(mDomainService)
    }

    override fun injectMembers(`object`: TickService) {
        `object`.mBus = mBus.get()
        `object`.mDomainService = mDomainService.get()
    }
}
