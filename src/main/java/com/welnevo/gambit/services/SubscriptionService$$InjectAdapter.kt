/*
 * Resolves a SubscriptionService's four injected dependencies through a Dagger linker and copies
 * them into the service's public fields. attach must run first. It looks up each binding using the
 * fully qualified class name as the key. getDependencies then reports those bindings as
 * member-injection dependencies, and get or injectMembers read one value from each binding.
 */
package com.welnevo.gambit.services

import dagger.internal.Binding
import dagger.internal.Linker

/**
 * The provide key is the class name and the members key is the same name with a "members/" prefix.
 * The false argument marks the binding as not a singleton, and get builds a new instance on every
 * call.
 */
class `SubscriptionService$$InjectAdapter` : Binding<SubscriptionService>(
  "com.welnevo.gambit.services.SubscriptionService",
  "members/com.welnevo.gambit.services.SubscriptionService", false,
  SubscriptionService::class.java) {
  private lateinit var mBus: Binding<com.squareup.otto.Bus> 
  private lateinit var mRealTimeDataService: Binding<com.welnevo.gambit.services.RealTimeDataService> 
  private lateinit var mAuthService: Binding<com.welnevo.gambit.services.AuthService> 
  private lateinit var mPreferences: Binding<com.welnevo.gambit.services.DefaultPreferencesService> 

  override fun attach(linker: Linker) {
    // A null binding ends attach at once and leaves this field and the later ones unset. Reading
    // an unset lateinit field throws UninitializedPropertyAccessException.
    mBus = linker.requestBinding("com.squareup.otto.Bus", SubscriptionService::class.java, `SubscriptionService$$InjectAdapter`::class.java.classLoader) as Binding<com.squareup.otto.Bus>? ?: return
    mRealTimeDataService = linker.requestBinding("com.welnevo.gambit.services.RealTimeDataService", SubscriptionService::class.java, `SubscriptionService$$InjectAdapter`::class.java.classLoader) as Binding<com.welnevo.gambit.services.RealTimeDataService>? ?: return
    mAuthService = linker.requestBinding("com.welnevo.gambit.services.AuthService", SubscriptionService::class.java, `SubscriptionService$$InjectAdapter`::class.java.classLoader) as Binding<com.welnevo.gambit.services.AuthService>? ?: return
    mPreferences = linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", SubscriptionService::class.java, `SubscriptionService$$InjectAdapter`::class.java.classLoader) as Binding<com.welnevo.gambit.services.DefaultPreferencesService>? ?: return
  }

  override fun getDependencies(getBindings: MutableSet<Binding<*>>?, injectMembersBindings: MutableSet<Binding<*>>?) {
    // Only member-injection dependencies are reported. getBindings is ignored, and a null
    // injectMembersBindings throws at the !!.
    injectMembersBindings!!.add(mBus)
    injectMembersBindings.add(mRealTimeDataService)
    injectMembersBindings.add(mAuthService)
    injectMembersBindings.add(mPreferences)
  }

  override fun get(): SubscriptionService {
    val result = SubscriptionService()
    injectMembers(result)
    return result
  }

  override fun injectMembers(`object`: SubscriptionService) {
    `object`.mBus = mBus.get()
    `object`.mRealTimeDataService = mRealTimeDataService.get()
    `object`.mAuthService = mAuthService.get()
    `object`.mPreferences = mPreferences.get()
  }

}
