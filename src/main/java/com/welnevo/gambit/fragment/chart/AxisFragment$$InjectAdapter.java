/*
 * Lets the injection graph build an AxisFragment and fill its four injected fields. attach looks
 * up one binding per dependency by its key string, and getDependencies reports those bindings to
 * the linker as members-injection dependencies. get creates a fragment and hands it to
 * injectMembers, which copies each binding's value into the matching field and then runs the
 * Fragment supertype's member injection. attach must run before get or injectMembers, because the
 * binding fields stay null until then.
 */
package com.welnevo.gambit.fragment.chart;

import androidx.fragment.app.Fragment;

import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.DomainService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Adapter class that instantiates the AxisFragment and injects members.
 */
public final class AxisFragment$$InjectAdapter extends Binding<AxisFragment> {
    private Binding<Bus> mBus;
    private Binding<DefaultPreferencesService> mPreferences;
    private Binding<ChartSession> mChartSession;
    private Binding<DomainService> mDomainService;
    private Binding<Fragment> supertype;

    public AxisFragment$$InjectAdapter() {
        // The first key is the provider key and the second the members-injection key; false marks
        // the binding as not a singleton.
        super("com.welnevo.gambit.fragment.chart.AxisFragment", "members/com.welnevo.gambit.fragment.chart.AxisFragment", false, AxisFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AxisFragment.class, getClass().getClassLoader());
        mPreferences = (Binding<DefaultPreferencesService>) linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", AxisFragment.class, getClass().getClassLoader());
        mChartSession = (Binding<ChartSession>) linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", AxisFragment.class, getClass().getClassLoader());
        mDomainService = (Binding<DomainService>) linker.requestBinding("com.welnevo.gambit.services.DomainService", AxisFragment.class, getClass().getClassLoader());
        // The two extra flags let this lookup succeed even if Fragment itself declares no injected
        // members.
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", AxisFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mBus);
        injectMembersBindings.add(mPreferences);
        injectMembersBindings.add(mChartSession);
        injectMembersBindings.add(mDomainService);
        injectMembersBindings.add(supertype);
    }

    @Override public AxisFragment get() {
        AxisFragment result = new AxisFragment();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(AxisFragment object) {
        object.mBus = mBus.get();
        object.mPreferences = mPreferences.get();
        object.mChartSession = mChartSession.get();
        object.mDomainService = mDomainService.get();
        // The subclass fields are set first, then the Fragment supertype's members.
        supertype.injectMembers(object);
    }

}
