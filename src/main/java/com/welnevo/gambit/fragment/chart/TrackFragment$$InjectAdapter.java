/*
 * Registers TrackFragment with Dagger 1's object graph. attach looks up one binding for each
 * injected field, plus the members binding of the Fragment supertype. getDependencies reports all
 * of them as members-injection dependencies. injectMembers copies each binding's value into the
 * matching fragment field and then hands the object to the supertype binding. get builds a
 * fragment with the no-argument constructor and injects it. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.welnevo.gambit.fragment.chart;

import androidx.fragment.app.Fragment;

import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.DomainService;
import com.welnevo.gambit.services.MemoService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Field names mirror the injected fields of TrackFragment, and each one is assigned by name in
 * injectMembers.
 */
public final class TrackFragment$$InjectAdapter extends Binding<TrackFragment> {

    private Binding<Bus> mBus;
    private Binding<MemoService> mMemoService;
    private Binding<DefaultPreferencesService> mPreferences;
    private Binding<ChartSession> mChartSession;
    private Binding<DomainService> mDomainService;
    private Binding<UserSettings> mUserSettings;
    private Binding<Fragment> supertype;

    public TrackFragment$$InjectAdapter() {
        // The provide key is the plain class name and the members key adds the "members/" prefix,
        // which are the two keys the linker uses to find this binding.
        super("com.welnevo.gambit.fragment.chart.TrackFragment", "members/com.welnevo.gambit.fragment.chart.TrackFragment", false, TrackFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TrackFragment.class, getClass().getClassLoader());
        mMemoService = (Binding<MemoService>) linker.requestBinding("com.welnevo.gambit.services.MemoService", TrackFragment.class, getClass().getClassLoader());
        mPreferences = (Binding<DefaultPreferencesService>) linker.requestBinding("com.welnevo.gambit.services.DefaultPreferencesService", TrackFragment.class, getClass().getClassLoader());
        mChartSession = (Binding<ChartSession>) linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", TrackFragment.class, getClass().getClassLoader());
        mDomainService = (Binding<DomainService>) linker.requestBinding("com.welnevo.gambit.services.DomainService", TrackFragment.class, getClass().getClassLoader());
        mUserSettings = (Binding<UserSettings>) linker.requestBinding("com.welnevo.gambit.model.UserSettings", TrackFragment.class, getClass().getClassLoader());
        // The trailing false/true arguments let the linker accept a Fragment that has no
        // injectable members of its own, so the supertype step is only a pass-through in that
        // case.
        supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", TrackFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mBus);
        injectMembersBindings.add(mMemoService);
        injectMembersBindings.add(mPreferences);
        injectMembersBindings.add(mChartSession);
        injectMembersBindings.add(mDomainService);
        injectMembersBindings.add(mUserSettings);
        injectMembersBindings.add(supertype);
    }

    @Override public TrackFragment get() {
        TrackFragment result = new TrackFragment();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(TrackFragment object) {
        object.mBus = mBus.get();
        object.mMemoService = mMemoService.get();
        object.mPreferences = mPreferences.get();
        object.mChartSession = mChartSession.get();
        object.mDomainService = mDomainService.get();
        object.mUserSettings = mUserSettings.get();
        // Supertype injection runs after this class's own fields are set, so any members the base
        // class declares are filled as well.
        supertype.injectMembers(object);
    }

}
