/*
 * Dagger binding that builds an SsoLogoutService and sets its dataService and bus fields from
 * bindings the linker resolves. The constructor argument true marks the binding as a singleton,
 * matching the class's @Singleton. attach must run before get or injectMembers, whose !!
 * dereferences fail while the bindings are still null.
 */
package com.welnevo.gambit.services

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

class `SsoLogoutService$$InjectAdapter` : Binding<SsoLogoutService>(
    "com.welnevo.gambit.services.SsoLogoutService",
    "members/com.welnevo.gambit.services.SsoLogoutService",
    true, SsoLogoutService::class.java
) {
    private var bus: Binding<Bus>? = null
    private var dataService: Binding<DataService>? = null
    
    override fun attach(linker: Linker) {
        dataService = linker.requestBinding(
            "com.welnevo.gambit.services.DataService",
            SsoLogoutService::class.java,
            `SsoLogoutService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<DataService>?
        bus = linker.requestBinding(
            "com.squareup.otto.Bus",
            SsoLogoutService::class.java,
            `SsoLogoutService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<Bus>?
    }
    
    override fun getDependencies(getBindings: MutableSet<Binding<*>?>, injectMembersBindings: MutableSet<Binding<*>?>) {
        // Both are reported as members-injection dependencies, because the constructor takes no
        // arguments.
        injectMembersBindings.add(dataService)
        injectMembersBindings.add(bus)
    }
    
    override fun get(): SsoLogoutService {
        val result = SsoLogoutService()
        injectMembers(result)
        return result
    }
    
    override fun injectMembers(`object` : SsoLogoutService) {
        `object`.dataService = dataService!!.get()
        `object`.bus = bus!!.get()
    }
}
