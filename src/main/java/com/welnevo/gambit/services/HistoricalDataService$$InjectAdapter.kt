/*
 * Dagger binding that creates HistoricalDataService and fills its six injected fields. The linker
 * calls attach first to resolve one binding per dependency, and getDependencies then reports them
 * all as members-injection dependencies. get builds the service with its no-argument constructor
 * and passes it to injectMembers, which copies each binding's value into the matching public
 * field.
 */
package com.welnevo.gambit.services

import com.squareup.otto.Bus

import dagger.internal.Binding
import dagger.internal.Linker

class `HistoricalDataService$$InjectAdapter` : Binding<HistoricalDataService>("com.welnevo.gambit.services.HistoricalDataService", "members/com.welnevo.gambit.services.HistoricalDataService", false, HistoricalDataService::class.java) {
    private lateinit var mBus: Binding<Bus>
    private lateinit var mDataService: Binding<DataService>
    private lateinit var mRealTimeDataService: Binding<RealTimeDataService>
    private lateinit var mAuthService: Binding<AuthService>
    private lateinit var mSubscriptionService: Binding<SubscriptionService>
    private lateinit var mDomainService: Binding<DomainService>

    @Suppress("UNCHECKED_CAST")
    override fun attach(linker: Linker) {
        // Each key is the fully qualified type name, requested on behalf of HistoricalDataService
        // with this adapter's class loader; a null binding makes attach return at that line.
        mBus = linker.requestBinding("com.squareup.otto.Bus", HistoricalDataService::class.java, `HistoricalDataService$$InjectAdapter`::class.java.classLoader) as Binding<Bus>? ?: return
        mDataService = linker.requestBinding("com.welnevo.gambit.services.DataService", HistoricalDataService::class.java, `HistoricalDataService$$InjectAdapter`::class.java.classLoader) as Binding<DataService>? ?: return
        mRealTimeDataService = linker.requestBinding("com.welnevo.gambit.services.RealTimeDataService", HistoricalDataService::class.java, `HistoricalDataService$$InjectAdapter`::class.java.classLoader) as Binding<RealTimeDataService>? ?: return
        mAuthService = linker.requestBinding("com.welnevo.gambit.services.AuthService", HistoricalDataService::class.java, `HistoricalDataService$$InjectAdapter`::class.java.classLoader) as Binding<AuthService>? ?: return
        mSubscriptionService = linker.requestBinding("com.welnevo.gambit.services.SubscriptionService", HistoricalDataService::class.java, `HistoricalDataService$$InjectAdapter`::class.java.classLoader) as Binding<SubscriptionService>? ?: return
        mDomainService = linker.requestBinding("com.welnevo.gambit.services.DomainService", HistoricalDataService::class.java, `HistoricalDataService$$InjectAdapter`::class.java.classLoader) as Binding<DomainService>? ?: return
    }

    /**
     * Everything is reported as a members-injection dependency and nothing as a get dependency,
     * which fits field injection with a no-argument constructor.
     */
    override fun getDependencies(getBindings: MutableSet<Binding<*>>, injectMembersBindings: MutableSet<Binding<*>>) {
        injectMembersBindings.add(mBus)
        injectMembersBindings.add(mDataService)
        injectMembersBindings.add(mRealTimeDataService)
        injectMembersBindings.add(mAuthService)
        injectMembersBindings.add(mSubscriptionService)
        injectMembersBindings.add(mDomainService)
    }

    /**
     * Constructing HistoricalDataService already runs its init, which calls App.inject on itself,
     * registers on the bus and starts its queue thread; injectMembers then sets the fields again
     * from these bindings.
     */
    override fun get(): HistoricalDataService {
        val result = HistoricalDataService()
        injectMembers(result)
        return result
    }

    override fun injectMembers(`object`: HistoricalDataService) {
        // Each field receives whatever its binding's get returns, in declaration order.
        `object`.mBus = mBus.get()
        `object`.mDataService = mDataService.get()
        `object`.mRealTimeDataService = mRealTimeDataService.get()
        `object`.mAuthService = mAuthService.get()
        `object`.mSubscriptionService = mSubscriptionService.get()
        `object`.mDomainService = mDomainService.get()
    }
}
