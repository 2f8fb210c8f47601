/*
 * Application entry point that sets up the app's shared services at start-up. It applies a default
 * font, builds the Dagger object graph from MainModule, injects its own fields and registers
 * itself on the Otto bus. It then runs a one-time wipe of the cache directory and the database,
 * guarded by a preference flag. After that it routes Timber warnings and errors to Crashlytics,
 * enables Crashlytics collection and registers Tink. It also keeps the last
 * NoAccountsRegisteredEvent seen on the bus and hands it out once, through an Otto producer, to
 * the next subscriber that registers.
 */
package com.welnevo.gambit

import android.app.Application
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import com.google.crypto.tink.config.TinkConfig
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.pason.mobileviewer.R
import com.welnevo.gambit.events.NoAccountsRegisteredEvent
import com.welnevo.gambit.module.MainModule
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.squareup.otto.Bus
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import dagger.ObjectGraph
import org.apache.commons.io.FileUtils
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import javax.inject.Inject

/**
 * Main app Aplication
 */
@StabilityInferred(parameters = 0)
class App : Application()
{
    /**
     * Set by inject(this) in onCreate and null before that; the same bus is used to register and
     * to unregister this object.
     */
    @Inject
    @JvmField
    var mBus: Bus? = null

    @Inject
    @JvmField
    var mPreferences: DefaultPreferencesService? = null

    @Inject
    @JvmField
    var databaseService: DatabaseService? = null

    /**
     * Latest event received and not yet handed out; null means none is pending.
     */
    private var noAccountsEvent: NoAccountsRegisteredEvent? = null

    override fun onCreate()
    {
        super.onCreate()

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Regular.ttf").setFontAttrId(R.attr.fontPath).build())

        // The graph is stored in the companion before inject(this), because inject dereferences
        // objectGraph with !! and would throw while it is still null.
        mainModule = MainModule(this)
        objectGraph = ObjectGraph.create(mainModule)
        inject(this)

        // Must follow injection, since mBus is null until then; registering also exposes the
        // @Produce method to subscribers.
        mBus!!.register(this)

        // One-time wipe of the cache directory and the database, remembered by a preference flag
        if (!mPreferences!!.contains("CACHE_CLEARED1755100739"))
        {
            // cleanDirectory empties the cache directory but keeps it. The flag is written only
            // after both wipes return, so if either one throws, the flag stays unset and the wipe
            // runs again on the next start.
            FileUtils.cleanDirectory(this.applicationContext.cacheDir)

            // Clears whole database
            databaseService!!.clearDatabase()

            mPreferences!!.putBoolean("CACHE_CLEARED1755100739", true)
        }

        // The tree is planted before Tink registration so that a Timber.e from that step reaches
        // Crashlytics.
        setUpLogger()
        setUpAnalytics()

        try
        {
            TinkConfig.register()
        } catch (e: Throwable)
        {
            Timber.e(e)
        }
    }

    private fun setUpAnalytics()
    {
        try
        {
            // An IllegalStateException here is ignored, so start-up continues without collection
            // being switched on.
            Firebase.crashlytics.isCrashlyticsCollectionEnabled = true
        } catch (exception: IllegalStateException)
        {
            // no-op
        }
    }

    private fun setUpLogger()
    {
        Timber.plant(CrashlyticsTree())
    }

    /**
     * A newer event replaces any earlier one that has not yet been produced.
     */
    @Subscribe
    fun onEvent(event: NoAccountsRegisteredEvent?)
    {
        noAccountsEvent = event
    }

    override fun onTerminate()
    {
        super.onTerminate()

        mBus!!.unregister(this)
    }

    /**
     * The finally block clears the field after its value has been read for return, so only the
     * first subscriber to register gets the event; later ones get null until a new event arrives.
     */
    @Produce
    fun produceNoAccountsRegistered(): NoAccountsRegisteredEvent?
    {
        return try
        {
            noAccountsEvent
        } finally
        {
            noAccountsEvent = null
        }
    }

    private class CrashlyticsTree : Timber.Tree()
    {
        /**
         * Example: Timber.w("slow") sends the message as a Crashlytics log, Timber.e(ex) records
         * only the exception and drops any message, and debug or info calls are ignored.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?)
        {
            // Only errors and warnings are sent to Crashlytics
            if (priority == Log.ERROR || priority == Log.WARN)
            {
                if (t == null)
                {
                    Firebase.crashlytics.log(message)
                } else
                {
                    Firebase.crashlytics.recordException(t)
                }
            }
        }
    }

    companion object
    {
        @JvmField
        var objectGraph: ObjectGraph? = null

        lateinit var mainModule: MainModule

        // Any class can inject itself through this only after App.onCreate has created
        // objectGraph.
        @JvmStatic
        fun inject(injectee: Any)
        {
            objectGraph!!.inject(injectee)
        }
    }
}
