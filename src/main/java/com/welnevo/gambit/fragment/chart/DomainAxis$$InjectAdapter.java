/*
 * Fills DomainAxis's injected fields through a Dagger linker: attach looks up the DomainService
 * and ChartSession bindings by key, getDependencies lists them, and injectMembers copies each
 * binding's value into the axis. attach has to run first, because the binding fields are null
 * until then.
 */
package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.services.DomainService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DomainAxis$$InjectAdapter extends Binding<DomainAxis> {

    private Binding<DomainService> mDomainService;

    private Binding<ChartSession> mChartSession;

    public DomainAxis$$InjectAdapter() {
        // There is no provide key, only the members key, so this binding injects fields into an
        // axis built elsewhere rather than creating one.
        super(null, "members/com.welnevo.gambit.fragment.chart.DomainAxis", false, DomainAxis.class);
    }

    @Override
    public void attach(Linker linker) {
        this.mDomainService = (Binding<DomainService>) linker.requestBinding("com.welnevo.gambit.services.DomainService", DomainAxis.class, DomainAxis$$InjectAdapter.class.getClassLoader());
        this.mChartSession = (Binding<ChartSession>) linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", DomainAxis.class, DomainAxis$$InjectAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.mDomainService);
        injectMembersBindings.add(this.mChartSession);
    }

    @Override
    public void injectMembers(DomainAxis object) {
        object.mDomainService = this.mDomainService.get();
        object.mChartSession = this.mChartSession.get();
    }

}
