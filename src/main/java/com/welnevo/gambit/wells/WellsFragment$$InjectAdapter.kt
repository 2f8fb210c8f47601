/*
 * Creates WellsFragment instances for the Dagger linker and fills their injected fields. attach
 * resolves one binding for each of the five injected services, then the Fragment superclass
 * members binding, and stops early whenever the linker has not yet supplied one. getDependencies
 * reports all six bindings as member-injection dependencies. get and injectMembers then read the
 * resolved bindings. attach must finish before get or injectMembers run, because reading a
 * lateinit field that was never set throws.
 */
package com.welnevo.gambit.wells

import androidx.fragment.app.Fragment

import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.WellListService
import com.squareup.otto.Bus

import dagger.internal.Binding
import dagger.internal.Linker

/**
 * The first key lets the linker supply whole instances and the members/ key covers member
 * injection alone; false marks the binding as not a singleton, so get returns a new fragment on
 * every call.
 */
class `WellsFragment$$InjectAdapter` : Binding<WellsFragment>("com.welnevo.gambit.wells.WellsFragment", "members/com.welnevo.gambit.wells.WellsFragment", false, WellsFragment::class.java) {
    private lateinit var mBus: Binding<Bus>
    private lateinit var mDatabaseService: Binding<DatabaseService>
    private lateinit var mPreferences: Binding<DefaultPreferencesService>
    private lateinit var mAuthService: Binding<AuthService>
    private lateinit var mWellListService: Binding<WellListService>
    private lateinit var supertype: Binding<Fragment>
    override fun attach(linker: Linker?) {
        // A null linker throws here. Each request uses the type's name as the key, WellsFragment
        // as the requiring class for error reports, and this adapter's class loader.
        mBus = linker!!.requestBinding("com.squareup.otto.Bus", WellsFragment::class.java, `WellsFragment$$InjectAdapter`::class.java.classLoader) as Binding<Bus>? ?: return
        mDatabaseService = linker.requestBinding("com.welnevo.gambit.services.DatabaseService", WellsFragment::class.java, `WellsFragment$$InjectAdapter`::class.java.classLoader) as Binding<DatabaseService>? ?: return
        mPreferences = linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", WellsFragment::class.java, `WellsFragment$$InjectAdapter`::class.java.classLoader) as Binding<DefaultPreferencesService>? ?: return
        mAuthService = linker.requestBinding("com.welnevo.gambit.services.AuthService", WellsFragment::class.java, `WellsFragment$$InjectAdapter`::class.java.classLoader) as Binding<AuthService>? ?: return
        mWellListService = linker.requestBinding("com.welnevo.gambit.services.WellListService", WellsFragment::class.java, `WellsFragment$$InjectAdapter`::class.java.classLoader) as Binding<WellListService>? ?: return
        // The two flags let the superclass binding exist without injected members of its own.
        // The linker answers null until it has loaded that binding, and then calls attach again.
        supertype = linker.requestBinding("members/androidx.fragment.app.Fragment", WellsFragment::class.java, `WellsFragment$$InjectAdapter`::class.java.classLoader, false, true) as Binding<Fragment>? ?: return
    }

    /**
     * getBindings stays empty because get calls the no-argument constructor and needs no
     * constructor bindings.
     */
    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
        injectMembersBindings.add(mBus)
        injectMembersBindings.add(mDatabaseService)
        injectMembersBindings.add(mPreferences)
        injectMembersBindings.add(mAuthService)
        injectMembersBindings.add(mWellListService)
        injectMembersBindings.add(supertype)
    }

    override fun get(): WellsFragment {
        val `object` = WellsFragment()
        injectMembers(`object`)
        return `object`
    }

    override fun injectMembers(`object`: WellsFragment) {
        `object`.mBus = mBus.get()
        `object`.mDatabaseService = mDatabaseService.get()
        `object`.mPreferences = mPreferences.get()
        `object`.mAuthService = mAuthService.get()
        `object`.mWellListService = mWellListService.get()
        // The superclass members are injected after this class's own five fields.
        supertype.injectMembers(`object`)
    }

}
