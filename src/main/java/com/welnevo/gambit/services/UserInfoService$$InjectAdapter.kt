/*
 * Creates and fills UserInfoService for a Dagger linker. attach looks up the DataService,
 * AuthService and Bus bindings by class-name key, and getDependencies reports them. get builds the
 * service with its no-arg constructor, then injectMembers sets its three fields. Calling get or
 * injectMembers before attach fails on the !! because the binding fields start null.
 */
package com.welnevo.gambit.services

import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * A singleton binding (UserInfoService is @Singleton), so its user info cache is shared.
 */
class `UserInfoService$$InjectAdapter` : Binding<UserInfoService>(
    "com.welnevo.gambit.services.UserInfoService",
    "members/com.welnevo.gambit.services.UserInfoService",
    true, UserInfoService::class.java
) {
    private var dataService: Binding<DataService>? = null
    private var authService: Binding<AuthService>? = null
    private var bus: Binding<Bus>? = null

    override fun attach(linker: Linker) {
        dataService = linker.requestBinding(
            "com.welnevo.gambit.services.DataService",
            UserInfoService::class.java,
            `UserInfoService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<DataService>?
        authService = linker.requestBinding(
            "com.welnevo.gambit.services.AuthService",
            UserInfoService::class.java,
            `UserInfoService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<AuthService>?
        bus = linker.requestBinding(
            "com.squareup.otto.Bus",
            UserInfoService::class.java,
            `UserInfoService$$InjectAdapter`::class.java.getClassLoader()
        ) as Binding<Bus>?
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>?>, injectMembersBindings: MutableSet<Binding<*>?>) {
        // These are field dependencies, so they go in injectMembersBindings; nothing is added to
        // getBindings.
        injectMembersBindings.add(dataService)
        injectMembersBindings.add(authService)
        injectMembersBindings.add(bus)
    }

    override fun get(): UserInfoService {
        // get itself builds a new service on each call; any sharing comes from the singleton flag
        // passed to the Binding constructor.
        val result = UserInfoService()
        injectMembers(result)
        return result
    }

    override fun injectMembers(`object`: UserInfoService) {
        `object`.dataService = dataService!!.get()
        `object`.authService = authService!!.get()
        `object`.bus = bus!!.get()
    }
}
