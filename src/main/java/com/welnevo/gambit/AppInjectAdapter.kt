/*
 * Dagger binding that resolves and fills App's three injected fields: the bus, the preferences
 * service and the database service. attach asks the Linker for each binding by its type-name key,
 * and getDependencies reports them as members-injection dependencies. injectMembers copies each
 * binding's get() result into the matching App field. attach must run before the other methods,
 * because the lateinit bindings are set only there.
 */
package com.welnevo.gambit

import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.squareup.otto.Bus
import dagger.internal.Binding
import dagger.internal.Linker

/** Dagger binding that injects the members of [App].  */
class `App$$InjectAdapter` : Binding<App> (
        "com.welnevo.gambit.App",
        "members/com.welnevo.gambit.App",
        false,
        App::class.java)
{private lateinit var mBus: Binding<Bus?>
    private lateinit var mPreferences: Binding<DefaultPreferencesService?>
    private lateinit var databaseService: Binding<DatabaseService?>

    override fun attach(linker: Linker)
    {
        // The key is the fully qualified type name, and App::class.java is passed as the class
        // that requires the binding.
        mBus = linker.requestBinding("com.squareup.otto.Bus", App::class.java, javaClass.classLoader) as Binding<Bus?>? ?: return
        mPreferences = linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", App::class.java, javaClass.classLoader) as Binding<DefaultPreferencesService?>? ?: return
        databaseService = linker.requestBinding("com.welnevo.gambit.services.DatabaseService", App::class.java, javaClass.classLoader) as Binding<DatabaseService?>? ?: return
    }

    /**
     * App is built with its no-argument constructor, so only injectMembersBindings is filled and
     * getBindings is left untouched.
     */
    override fun getDependencies(getBindings: MutableSet<Binding<*>>?, injectMembersBindings: MutableSet<Binding<*>>)
    {
        injectMembersBindings.run {
            add(mBus)
            add(mPreferences)
            add(databaseService)
        }
    }

    /**
     * Creates a fresh App on each call and fills its fields before returning it.
     */
    override fun get(): App
    {
        return App().also { app ->
            injectMembers(app)
        }
    }

    /**
     * Each get() asks the linked binding for an instance; whether instances are shared depends on
     * that binding's scope.
     */
    override fun injectMembers(`object`: App)
    {
        with(`object`) {
            mBus = this@`App$$InjectAdapter`.mBus.get()
            mPreferences = this@`App$$InjectAdapter`.mPreferences.get()
            databaseService = this@`App$$InjectAdapter`.databaseService.get()
        }
    }
}
