/*
 * When the linker calls attach, the Bus binding is resolved by its key. getDependencies then
 * reports it as a member-injection dependency, and injectMembers copies the provided Bus into the
 * adapter's mBus field. attach must therefore run before injectMembers.
 */
package com.welnevo.gambit.adapters;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Member-injection binding that supplies the Bus to WellListAdapter.
 */
public final class WellListAdapter$$InjectAdapter extends Binding<WellListAdapter> {
    /**
     * Null until attach runs.
     */
    private Binding<Bus> mBus;

    public WellListAdapter$$InjectAdapter() {
        // With a null provide key, this binding can only inject members and cannot create a
        // WellListAdapter itself.
        super(null, "members/com.welnevo.gambit.adapters.WellListAdapter", false, WellListAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", WellListAdapter.class, WellListAdapter$$InjectAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mBus);
    }

    @Override
    public void injectMembers(WellListAdapter object) {
        // The field is package-visible, which lets this binding in the same package assign it
        // directly.
        object.mBus = mBus.get();
    }

}
