/*
 * Members injector for MemoSectionsAdapter. attach looks up the Bus and ChartSession bindings,
 * getDependencies reports them, and injectMembers copies their current values into the adapter's
 * fields. attach must run before injectMembers, otherwise both bindings are still null.
 */
package com.welnevo.gambit.adapters;

import com.welnevo.gambit.fragment.chart.ChartSession;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MemoSectionsAdapter$$InjectAdapter extends Binding<MemoSectionsAdapter> {
  private Binding<Bus> mBus;
  private Binding<ChartSession> mChartSession;

  public MemoSectionsAdapter$$InjectAdapter() {
    // Only a members key is given, with no provide key, so this binding can fill in an existing
    // adapter but cannot construct one.
    super(null, "members/com.welnevo.gambit.adapters.MemoSectionsAdapter", false, com.welnevo.gambit.adapters.MemoSectionsAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    // Bindings are requested by fully qualified type name; the adapter class is passed as the
    // requester.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.welnevo.gambit.adapters.MemoSectionsAdapter.class, MemoSectionsAdapter$$InjectAdapter.class.getClassLoader());
    mChartSession = (Binding<ChartSession>) linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", com.welnevo.gambit.adapters.MemoSectionsAdapter.class, MemoSectionsAdapter$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are registered as members-injection dependencies so the linker resolves them before
    // injection.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mChartSession);
  }

  @Override
  public void injectMembers(MemoSectionsAdapter object) {
    // These assignments need mBus and mChartSession to be visible within the package, not private.
    object.mBus = mBus.get();
    object.mChartSession = mChartSession.get();
  }

}
