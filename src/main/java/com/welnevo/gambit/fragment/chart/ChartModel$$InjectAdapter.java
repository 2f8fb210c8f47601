/*
 * Gives Dagger's linker member injection for ChartModel. attach looks up the Bus and DomainService
 * bindings by key, getDependencies reports both as member-injection dependencies, and
 * injectMembers copies their instances into ChartModel's package-visible fields. attach must run
 * before injectMembers, because both bindings are null until it does.
 */
package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.services.DomainService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ChartModel$$InjectAdapter extends Binding<ChartModel> {

    private Binding<Bus> mBus;

    private Binding<DomainService> mDomainService;

    public ChartModel$$InjectAdapter() {
        // The null provide key and the "members/" key make this a members-only binding: it fills
        // the fields of an existing ChartModel and does not construct one.
        super(null, "members/com.welnevo.gambit.fragment.chart.ChartModel", false, ChartModel.class);
    }

    @Override
    public void attach(Linker linker) {
        this.mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChartModel.class, ChartModel$$InjectAdapter.class.getClassLoader());
        this.mDomainService = (Binding<DomainService>) linker.requestBinding("com.welnevo.gambit.services.DomainService", ChartModel.class, ChartModel$$InjectAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.mBus);
        injectMembersBindings.add(this.mDomainService);
    }

    @Override
    public void injectMembers(ChartModel object) {
        object.mBus = this.mBus.get();
        object.mDomainService = this.mDomainService.get();
    }

}
