/*
 * Dagger binding that builds a RealTimeDataService and sets its mBus field from the Bus binding
 * the linker resolves. attach must run first, because until then mBus is null and get or
 * injectMembers would fail on the !! dereference.
 */
package com.welnevo.gambit.services

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

class `RealTimeDataService$$InjectAdapter` : Binding<RealTimeDataService>(
    "com.welnevo.gambit.services.RealTimeDataService",
    "members/com.welnevo.gambit.services.RealTimeDataService",
    false,
    RealTimeDataService::class.java
) {
    private var mBus: Binding<Bus?>? = null

    override fun attach(linker: Linker) {
        mBus = linker.requestBinding(
            "com.squareup.otto.Bus", RealTimeDataService::class.java,
            `RealTimeDataService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<Bus?>?
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>?>, injectMembersBindings: MutableSet<Binding<*>?>) {
        // Bus is reported only as a members-injection dependency, because the constructor takes no
        // arguments.
        injectMembersBindings.add(mBus)
    }

    override fun get(): RealTimeDataService {
        val result = RealTimeDataService()
        injectMembers(result)
        return result
    }

    override fun injectMembers(`object`: RealTimeDataService) {
        `object`.mBus = mBus!!.get() as Bus?
    }
}
