/*
 * Supplies AlertListViewModel instances to the linker. attach resolves an AlertsService binding
 * and a ViewModel members binding, and getDependencies reports both as member-injection
 * dependencies. get constructs the view model and then calls injectMembers, which sets
 * alertsService and hands the rest to the supertype binding. attach must run before get or
 * injectMembers, because both bindings are lateinit and are only assigned there.
 */
package com.welnevo.gambit.fragment.alerts.list

import androidx.lifecycle.ViewModel
import com.welnevo.gambit.services.AlertsService
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Connects `AlertListViewModel` to Dagger for dependency injection.
 * Fields marked with `@Inject` are wired up at runtime.
 */
class `AlertListViewModel$$InjectAdapter` : Binding<AlertListViewModel>("com.welnevo.gambit.fragment.alerts.list.AlertListViewModel", "members/com.welnevo.gambit.fragment.alerts.list.AlertListViewModel", false, AlertListViewModel::class.java) {
    private lateinit var alertsService: Binding<AlertsService>
    private lateinit var supertype: Binding<ViewModel>
    
    @Suppress("UNCHECKED_CAST")
    override fun attach(linker: Linker) {
        // If the linker returns null, attach returns at once and leaves both bindings unset, so
        // any later get or injectMembers call fails when it reads them.
        alertsService = linker
            .requestBinding(
                "com.welnevo.gambit.services.AlertsService",
                AlertListViewModel::class.java,
                `AlertListViewModel$$InjectAdapter`::class.java.classLoader
            ) as Binding<AlertsService>? ?: return
        supertype =
            linker.requestBinding("members/androidx.lifecycle.ViewModel", AlertListViewModel::class.java, `AlertListViewModel$$InjectAdapter`::class.java.classLoader, false, true) as Binding<ViewModel>? ?: return
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
        injectMembersBindings.add(alertsService)
        injectMembersBindings.add(supertype)
    }
    
    override fun get(): AlertListViewModel {
        return AlertListViewModel().also {
            injectMembers(it)
        }
    }
    
    override fun injectMembers(target: AlertListViewModel) {
        target.alertsService = alertsService.get()
        supertype.injectMembers(target)
    }
}
