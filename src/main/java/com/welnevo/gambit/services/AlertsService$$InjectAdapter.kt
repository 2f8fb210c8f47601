/*
 * Builds AlertsService for a Dagger linker and fills its fields. attach requests the Bus,
 * DataService and AuthService bindings by their class-name keys, and getDependencies lists them.
 * get constructs a service through the no-arg constructor and hands it to injectMembers. attach
 * must run before get or injectMembers; until then the binding fields are null and the !! calls
 * throw.
 */
package com.welnevo.gambit.services

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Not a singleton binding (AlertsService is not @Singleton): each injection gets a new instance.
 */
class `AlertsService$$InjectAdapter` : Binding<AlertsService>(
    "com.welnevo.gambit.services.AlertsService",
    "members/com.welnevo.gambit.services.AlertsService",
    false, AlertsService::class.java
) {
    private var eventBus: Binding<Bus>? = null
    private var dataService: Binding<DataService>? = null
    private var authService: Binding<AuthService>? = null

    override fun attach(linker: Linker) {
        eventBus = linker.requestBinding(
            "com.squareup.otto.Bus",
            AlertsService::class.java,
            `AlertsService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<Bus>?
        dataService = linker.requestBinding(
            "com.welnevo.gambit.services.DataService",
            AlertsService::class.java,
            `AlertsService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<DataService>?
        authService = linker.requestBinding(
            "com.welnevo.gambit.services.AuthService",
            AlertsService::class.java,
            `AlertsService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<AuthService>?
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>?>, injectMembersBindings: MutableSet<Binding<*>?>) {
        // These are listed under injectMembersBindings rather than getBindings, since they are
        // reached through fields, not constructor arguments.
        injectMembersBindings.add(eventBus)
        injectMembersBindings.add(dataService)
        injectMembersBindings.add(authService)
    }

    override fun get(): AlertsService {
        val result = AlertsService()
        injectMembers(result)
        return result
    }

    override fun injectMembers(`object`: AlertsService) {
        // Each value is fetched from its binding on every injection.
        `object`.eventBus = eventBus!!.get()
        `object`.dataService = dataService!!.get()
        `object`.authService = authService!!.get()
    }
}
