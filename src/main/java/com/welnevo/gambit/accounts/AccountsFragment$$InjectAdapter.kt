/*
 * Lets the dependency injector build and fill an AccountsFragment. In attach, the linker resolves
 * a binding for each of the six service fields, plus a members binding for the Fragment
 * superclass. getDependencies then reports all seven as injected dependencies, and get or
 * injectMembers reads them to set the fragment's fields. Every binding field stays null until
 * attach runs, so calling any other method first fails on its null assertion.
 */
package com.welnevo.gambit.accounts

import androidx.fragment.app.Fragment
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.WellListService
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * Dagger binding that injects the members of AccountsFragment.
 */
class `AccountsFragment$$InjectAdapter` :
    Binding<AccountsFragment>("com.welnevo.gambit.accounts.AccountsFragment", "members/com.welnevo.gambit.accounts.AccountsFragment", false, AccountsFragment::class.java) {
    /**
     * Each binding field is filled only by attach. The keys requested there are fully qualified
     * type names, so renaming or moving a service class changes the key the linker must find.
     */
    private var databaseService: Binding<DatabaseService>? = null
    private var authService: Binding<AuthService>? = null
    private var preferences: Binding<DefaultPreferencesService>? = null
    private var featureFlagService: Binding<com.welnevo.gambit.services.FeatureFlagService>? = null
    private var dataService: Binding<DataService>? = null
    private var wellListService: Binding<WellListService>? = null
    /**
     * Members binding for the androidx Fragment superclass. It is used only to run any injection
     * the superclass declares, after this class's own fields are set.
     */
    private var supertype: Binding<Fragment>? = null

    /**
     * Each request names AccountsFragment as the class that requires the binding and passes this
     * adapter's class loader. The last request adds two flags because it asks for superclass
     * members rather than a provided instance.
     */
    override fun attach(linker: Linker) {
        databaseService = linker.requestBinding(
            "com.welnevo.gambit.services.DatabaseService",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<DatabaseService>?
        authService = linker.requestBinding(
            "com.welnevo.gambit.services.AuthService",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<AuthService>?
        preferences = linker.requestBinding(
            "com.welnevo.gambit.services.DefaultPreferencesService",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<DefaultPreferencesService>?
        featureFlagService = linker.requestBinding(
            "com.welnevo.gambit.services.FeatureFlagService",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<com.welnevo.gambit.services.FeatureFlagService>?
        dataService = linker.requestBinding(
            "com.welnevo.gambit.services.DataService",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<DataService>?
        wellListService = linker.requestBinding(
            "com.welnevo.gambit.services.WellListService",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader
        ) as Binding<WellListService>?
        supertype = linker.requestBinding(
            "members/androidx.fragment.app.Fragment",
            AccountsFragment::class.java,
            `AccountsFragment$$InjectAdapter`::class.java.classLoader,
            false,
            true
        ) as Binding<Fragment>?
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectedBindings: MutableSet<Binding<*>>) {
        injectedBindings.add(databaseService!!)
        injectedBindings.add(authService!!)
        injectedBindings.add(preferences!!)
        injectedBindings.add(featureFlagService!!)
        injectedBindings.add(dataService!!)
        injectedBindings.add(wellListService!!)
        injectedBindings.add(supertype!!)
    }

    /**
     * The binding is not a singleton (the false passed to the constructor). Each call makes a new
     * fragment with the no-argument constructor and injects it before returning.
     */
    override fun get(): AccountsFragment {
        val fragment = AccountsFragment()
        injectMembers(fragment)
        return fragment
    }

    override fun injectMembers(fragment: AccountsFragment) {
        fragment.databaseService = databaseService!!.get()
        fragment.authService = authService!!.get()
        fragment.preferences = preferences!!.get()
        fragment.featureFlagService = featureFlagService!!.get()
        fragment.dataService = dataService!!.get()
        fragment.wellListService = wellListService!!.get()
        // Superclass injection runs last, after all six of the fragment's own fields are assigned.
        supertype!!.injectMembers(fragment)
    }
}
