package com.welnevo.gambit.views;

import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.services.DomainService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code Inject}-annotated members on classes that do not have an
 * {@code Inject}-annotated constructor.
 */
public final class CrosshairOverlay$$InjectAdapter extends Binding<CrosshairOverlay> {
  private Binding<Bus> mBus;
  private Binding<DomainService> mDomainService;
  private Binding<ChartSession> mChartSession;

  public CrosshairOverlay$$InjectAdapter() {
    // No provide key is given, so this binding only injects members into existing instances.
    super(null, "members/com.welnevo.gambit.views.CrosshairOverlay", false, com.welnevo.gambit.views.CrosshairOverlay.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   */
  @Override
  public void attach(Linker linker) {
    // Each key string must match the field's fully qualified type, or the linker cannot find the
    // binding.
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", com.welnevo.gambit.views.CrosshairOverlay.class, CrosshairOverlay$$InjectAdapter.class.getClassLoader());
    mDomainService = (Binding<DomainService>) linker.requestBinding("com.welnevo.gambit.services.DomainService", com.welnevo.gambit.views.CrosshairOverlay.class, CrosshairOverlay$$InjectAdapter.class.getClassLoader());
    mChartSession = (Binding<ChartSession>) linker.requestBinding("com.welnevo.gambit.fragment.chart.ChartSession", com.welnevo.gambit.views.CrosshairOverlay.class, CrosshairOverlay$$InjectAdapter.class.getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are listed as member-injection dependencies so that they are linked before
    // injectMembers runs.
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mDomainService);
    injectMembersBindings.add(mChartSession);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(com.welnevo.gambit.views.CrosshairOverlay object) {
    // The fields are assigned directly, so they must stay non-private in CrosshairOverlay within
    // this package.
    object.mBus = mBus.get();
    object.mDomainService = mDomainService.get();
    object.mChartSession = mChartSession.get();
  }

}
