/*
 * Connects ReportsFragment to Dagger's object graph. attach looks up one binding for each of the
 * five injected services, plus the members binding of the Fragment supertype. getDependencies
 * reports those six bindings to the graph. get and injectMembers copy each binding's current value
 * into the fragment's fields. attach must finish filling all six lateinit fields before either of
 * the other two methods runs, because both read every field.
 */
package com.welnevo.gambit.fragment

import androidx.fragment.app.Fragment
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Needed because each requestBinding result is cast to a typed Binding, which is an unchecked
 * generic cast.
 */
@Suppress("UNCHECKED_CAST")
class `ReportsFragment$$InjectAdapter` : Binding<ReportsFragment>(
    "com.welnevo.gambit.fragment.ReportsFragment",
    "members/com.welnevo.gambit.fragment.ReportsFragment",
    false,
    com.welnevo.gambit.fragment.ReportsFragment::class.java
) {

    /**
     * Holds one binding per injected member. All are assigned in attach and read later by
     * getDependencies and injectMembers.
     */
    private lateinit var dataService: Binding<DataService>
    private lateinit var authService: Binding<AuthService>
    private lateinit var chartSession: Binding<ChartSession>
    private lateinit var preferencesService: Binding<DefaultPreferencesService>
    private lateinit var bus: Binding<Bus>
    private lateinit var supertype: Binding<Fragment>

    override fun attach(linker: Linker) {
        // If the linker returns null, attach returns at once, and this field and every later one
        // stay unassigned.
        dataService = linker.requestBinding(
            "com.welnevo.gambit.services.DataService",
            com.welnevo.gambit.fragment.ReportsFragment::class.java,
            `ReportsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<DataService>? ?: return
        authService = linker.requestBinding(
            "com.welnevo.gambit.services.AuthService",
            com.welnevo.gambit.fragment.ReportsFragment::class.java,
            `ReportsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<AuthService>? ?: return
        chartSession = linker.requestBinding(
            "com.welnevo.gambit.fragment.chart.ChartSession",
            com.welnevo.gambit.fragment.ReportsFragment::class.java,
            `ReportsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<ChartSession>? ?: return
        preferencesService = linker.requestBinding(
            "com.welnevo.gambit.services.DefaultPreferencesService",
            com.welnevo.gambit.fragment.ReportsFragment::class.java,
            `ReportsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<DefaultPreferencesService>? ?: return
        bus = linker.requestBinding(
            "com.squareup.otto.Bus",
            com.welnevo.gambit.fragment.ReportsFragment::class.java,
            `ReportsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<Bus>? ?: return
        // The Fragment members binding is requested with mustHaveInjections false and library
        // true.
        supertype = linker.requestBinding(
            "members/androidx.fragment.app.Fragment",
            com.welnevo.gambit.fragment.ReportsFragment::class.java,
            `ReportsFragment$$InjectAdapter`::class.java.classLoader,
            false,
            true
        ) as Binding<Fragment>? ?: return
    }

    /**
     * The dependencies set is left untouched because get() uses a no-argument constructor. All six
     * bindings go into subDependencies, the set used for member injection.
     */
    override fun getDependencies(
        dependencies: MutableSet<Binding<*>>?,
        subDependencies: MutableSet<Binding<*>>
    ) {
        subDependencies.also {
            it.add(dataService)
            it.add(authService)
            it.add(chartSession)
            it.add(preferencesService)
            it.add(bus)
            it.add(supertype)
        }
    }

    /**
     * Builds the fragment with its no-argument constructor, then fills its fields through
     * injectMembers.
     */
    override fun get(): ReportsFragment = ReportsFragment()
        .also(this::injectMembers)

    /**
     * Reads each value from its binding at injection time. The Fragment supertype's members are
     * injected last, after ReportsFragment's own fields.
     */
    override fun injectMembers(fragment: ReportsFragment) {
        fragment.dataService = dataService.get()
        fragment.authService = authService.get()
        fragment.chartSession = chartSession.get()
        fragment.preferencesService = preferencesService.get()
        fragment.bus = bus.get()
        supertype.injectMembers(fragment)
    }
}
