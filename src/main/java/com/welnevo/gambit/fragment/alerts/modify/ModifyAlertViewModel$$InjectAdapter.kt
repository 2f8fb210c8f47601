/*
 * Builds ModifyAlertViewModel instances for a Dagger Linker graph and fills their injected fields.
 * attach resolves bindings for AlertsService, Bus, UserInfoService and the ViewModel members
 * binding into lateinit fields, so it must run before getDependencies, get or injectMembers. get
 * creates the object and hands it to injectMembers, which assigns the three services and then lets
 * the superclass binding inject its own members.
 */
package com.welnevo.gambit.fragment.alerts.modify

import androidx.lifecycle.ViewModel
import com.welnevo.gambit.services.AlertsService
import com.welnevo.gambit.services.UserInfoService
import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * [dagger.internal.Binding] used to inject members on instances of ModifyAlertViewModel.
 */
@Suppress("UNCHECKED_CAST")
class `ModifyAlertViewModel$$InjectAdapter` : Binding<ModifyAlertViewModel>("com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel", "members/com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel", false, ModifyAlertViewModel::class.java) {
    private lateinit var alertsService: Binding<AlertsService>
    private lateinit var bus: Binding<Bus>
    private lateinit var userInfoService: Binding<UserInfoService>
    private lateinit var supertype: Binding<ViewModel>

    override fun attach(linker: Linker) {
        // Each lookup is keyed by fully qualified type name; a null result makes attach return at
        // that point, leaving this and the later fields unassigned.
        alertsService = linker.requestBinding("com.welnevo.gambit.services.AlertsService", ModifyAlertViewModel::class.java, `ModifyAlertViewModel$$InjectAdapter`::class.java.classLoader) as Binding<AlertsService>? ?: return
        bus = linker.requestBinding("com.squareup.otto.Bus", ModifyAlertViewModel::class.java, `ModifyAlertViewModel$$InjectAdapter`::class.java.classLoader) as Binding<Bus>? ?: return
        userInfoService = linker.requestBinding("com.welnevo.gambit.services.UserInfoService", ModifyAlertViewModel::class.java, `ModifyAlertViewModel$$InjectAdapter`::class.java.classLoader) as Binding<UserInfoService>? ?: return
        // The "members/" key asks for the members-injection binding of ViewModel, which is used
        // only to inject members declared on the superclass.
        supertype = linker.requestBinding("members/androidx.lifecycle.ViewModel", ModifyAlertViewModel::class.java, `ModifyAlertViewModel$$InjectAdapter`::class.java.classLoader, false, true) as Binding<ViewModel>? ?: return
    }

    /**
     * All four bindings are reported as members-injection dependencies, and none of them goes into
     * getBindings.
     */
    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
        injectMembersBindings.add(alertsService)
        injectMembersBindings.add(bus)
        injectMembersBindings.add(userInfoService)
        injectMembersBindings.add(supertype)
    }

    /**
     * The no-argument constructor is used, so every injected value arrives through injectMembers
     * rather than through the constructor.
     */
    override fun get(): ModifyAlertViewModel {
        val modifyAlertViewModel = ModifyAlertViewModel()
        injectMembers(modifyAlertViewModel)
        return modifyAlertViewModel
    }

    override fun injectMembers(`object`: ModifyAlertViewModel) {
        `object`.alertsService = alertsService.get()
        `object`.bus = bus.get()
        `object`.userInfoService = userInfoService.get()
        // The superclass members are injected after this class's own fields are set.
        supertype.injectMembers(`object`)
    }

}
