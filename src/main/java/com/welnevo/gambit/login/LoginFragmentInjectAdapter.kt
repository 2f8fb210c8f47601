/*
 * Supplies LoginFragment with its five service fields through a member-injection binding. The
 * linker calls attach first, which resolves one binding per field plus one for the Fragment
 * supertype. getDependencies then reports those six bindings to the graph. get or injectMembers
 * may only run after attach, since both dereference the stored bindings with !!. get builds a new
 * fragment and fills it, while injectMembers fills an instance that already exists.
 */
package com.welnevo.gambit.login

import androidx.fragment.app.Fragment
import com.welnevo.gambit.misc.BiometricStatus
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import dagger.internal.Binding
import dagger.internal.Linker

/**
 * The first string is the key used to provide the type, and the second is the key used to inject
 * members into it.
 */
class `LoginFragment$$InjectAdapter` : Binding<LoginFragment>(
    "com.welnevo.gambit.login.LoginFragment",
    "members/com.welnevo.gambit.login.LoginFragment",
    false,
    LoginFragment::class.java
) {
    private var databaseService: Binding<DatabaseService>? = null
    private var dataService: Binding<DataService>? = null
    private var authService: Binding<AuthService>? = null
    private var sharePreferences: Binding<DefaultPreferencesService>? = null
    private var biometricStatus: Binding<BiometricStatus>? = null
    /**
     * Binding for Fragment's own members, so injected fields declared on the superclass are also
     * filled.
     */
    private var supertype: Binding<Fragment>? = null

    @Suppress("UNCHECKED_CAST")
    override fun attach(linker: Linker) {
        databaseService = linker.requestBinding("com.welnevo.gambit.services.DatabaseService", LoginFragment::class.java, `LoginFragment$$InjectAdapter`::class.java.classLoader) as Binding<DatabaseService>?
        dataService = linker.requestBinding("com.welnevo.gambit.services.DataService", LoginFragment::class.java, `LoginFragment$$InjectAdapter`::class.java.classLoader) as Binding<DataService>?
        authService = linker.requestBinding("com.welnevo.gambit.services.AuthService", LoginFragment::class.java, `LoginFragment$$InjectAdapter`::class.java.classLoader) as Binding<AuthService>?
        sharePreferences = linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", LoginFragment::class.java, `LoginFragment$$InjectAdapter`::class.java.classLoader) as Binding<DefaultPreferencesService>?
        biometricStatus = linker.requestBinding("com.welnevo.gambit.misc.BiometricStatus", LoginFragment::class.java, `LoginFragment$$InjectAdapter`::class.java.classLoader) as Binding<BiometricStatus>?
        supertype = linker.requestBinding("members/androidx.fragment.app.Fragment", LoginFragment::class.java, `LoginFragment$$InjectAdapter`::class.java.classLoader, false, true) as Binding<Fragment>?
    }

    override fun getDependencies(getBindings: MutableSet<Binding<*>?>, injectMembersBindings: MutableSet<Binding<*>?>) {
        // All six go into the member-injection set because they are written into fields of an
        // existing instance, not passed to a constructor.
        injectMembersBindings.add(databaseService)
        injectMembersBindings.add(dataService)
        injectMembersBindings.add(authService)
        injectMembersBindings.add(sharePreferences)
        injectMembersBindings.add(biometricStatus)
        injectMembersBindings.add(supertype)
    }

    override fun get(): LoginFragment {
        // Uses the no-argument constructor, then fills the fields exactly as for an instance
        // created elsewhere.
        val result = LoginFragment()
        injectMembers(result)
        return result
    }

    override fun injectMembers(key: LoginFragment) {
        // A null binding here means attach did not run first, and the call fails with
        // NullPointerException.
        key.databaseService = databaseService!!.get()
        key.dataService = dataService!!.get()
        key.authService = authService!!.get()
        key.sharePreferences = sharePreferences!!.get()
        key.biometricStatus = biometricStatus!!.get()
        // The supertype binding runs last, after this class's own five fields are set.
        supertype!!.injectMembers(key)
    }
}
