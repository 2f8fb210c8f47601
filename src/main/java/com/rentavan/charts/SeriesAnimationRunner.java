package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation which controls transferring the state of a chart from one set of series to another.
 * <p>
 * All the relevant information about animating the chart is accumulated into this class - the only
 * thing needed for animation is to call the {@link #start()} method.
 * <p>
 * This animation is implemented as two animations - one that controls the animation of these states
 * and one that controls the finalization of the series once the {@code applyToChart} method of
 * the {@link SeriesAnimator.AnimationStrategy} has been called.
 * <p>
 *
 * This type is package private.
 */
class SeriesAnimationRunner extends AnimationRunner<Object> {

    /**
     * onAnimationStarted comes from this runner. onAnimationEnded comes only when the second,
     * finalizing runner ends. Either phase can report onAnimationCancelled, always passing this
     * outer runner.
     */
    interface AnimationCallback {
        void onAnimationStarted(SeriesAnimationRunner animation);
        void onAnimationEnded(SeriesAnimationRunner animation);
        void onAnimationCancelled(SeriesAnimationRunner animation);
    }

    /**
     * Override adapter which ignores all notifications.   An event-specific override should be
     * implemented as required.
     */
    private static abstract class EmptyAnimationListener implements Listener<Object> {
        @Override
        public void onAnimationStart(Animation<Object> animation) {
        }
        @Override
        public void onAnimationCancel(Animation<Object> animation) {
        }
        @Override
        public void onAnimationEnd(Animation<Object> animation) {
        }
    }

    /**
     * An {@link EmptyAnimationListener} which stores a list of series and a reference to the
     * tracker. Subclasses call the method {@link #setState(Series, AnimationState)} with each of
     * those series when they get notified.
     */
    private static abstract class SeriesStateListener extends EmptyAnimationListener {
        protected final List<Series<?>> series;
        protected final AnimatingSeriesTracker tracker;

        SeriesStateListener(List<Series<?>> series, AnimatingSeriesTracker tracker) {
            this.series = series;
            this.tracker = tracker;
        }

        /**
         * Any state other than ANIMATING stops tracking the series.
         */
        protected void setState(Series<?> series, AnimationState state) {
            if (state == AnimationState.ANIMATING) {
                tracker.startAnimating(series);
            } else {
                tracker.stopAnimating(series);
            }
        }

        /**
         * On cancel every series stops being tracked, whatever state the subclass holds. A
         * cancelled phase therefore never leaves series marked as animating.
         */
        @Override
        public void onAnimationCancel(Animation<Object> animation) {
            for (Series<?> currentSeries : this.series) {
                tracker.stopAnimating(currentSeries);
            }
        }
    }

    /**
     * An {@link SeriesStateListener} that sets the given state when the animation starts.
     */
    private static class AnimatingListener extends SeriesStateListener {
        private final AnimationState state;

        AnimatingListener(List<Series<?>> series, AnimatingSeriesTracker tracker, AnimationState state) {
            super(series, tracker);
            this.state = state;
        }

        @Override
        public void onAnimationStart(Animation<Object> animation) {
            for (Series<?> currentSeries : series) {
                setState(currentSeries, state);
            }
        }
    }

    /**
     * An {@link SeriesStateListener} that sets the given state when the animation ends.
     */
    private static class NotAnimatingListener extends SeriesStateListener {
        private final AnimationState state;

        NotAnimatingListener(List<Series<?>> series, AnimatingSeriesTracker tracker, AnimationState state) {
            super(series, tracker);
            this.state = state;
        }

        @Override
        public void onAnimationEnd(Animation<Object> animation) {
            for (Series<?> currentSeries : series) {
                setState(currentSeries, state);
            }
        }
    }

    /**
     * A {@link Listener} that notifies the callbacks when the animation starts or is cancelled.
     */
    private static class AnimationStartListener extends EmptyAnimationListener {
        private final SeriesAnimationRunner runner;

        AnimationStartListener(SeriesAnimationRunner runner) {
            this.runner = runner;
        }

        @Override
        public void onAnimationStart(Animation<Object> animation) {
            runner.notifyStart();
        }

        @Override
        public void onAnimationCancel(Animation<Object> animation) {
            runner.notifyCancel();
        }
    }

    /**
     * A {@link Listener} that applies the series changes of the strategy on the
     * animation end.
     */
    private static class AnimationEndApplier extends EmptyAnimationListener {
        private final SeriesAnimator.AnimationStrategy strategy;
        private final List<Series<?>> series;

        AnimationEndApplier(SeriesAnimator.AnimationStrategy strategy, List<Series<?>> series) {
            this.strategy = strategy;
            this.series = series;
        }

        @Override
        public void onAnimationEnd(Animation<Object> animation) {
            // Ensure that the series is applied to the chart using the strategy.
            strategy.applyToChart(series);
        }
    }

    /**
     * An {@link Listener} that completes the series state transition on the animation end.
     */
    private static class SeriesStateFinalizer extends EmptyAnimationListener {
        private final List<Series<?>> series;

        SeriesStateFinalizer(List<Series<?>> series) {
            this.series = series;
        }

        @Override
        public void onAnimationEnd(Animation<Object> animation) {
            // Held under the same SyncLock.lock that SeriesOperation uses to register and
            // unregister series.
            synchronized (SyncLock.lock) {
                for (Series<?> s : series) {
                    // The state is reset before the listener is told, so the listener sees the
                    // finished state.
                    s.animationState.reset();
                    s.stateListener.onAnimationFinished(s);
                }
            }
        }

    }

    /**
     * An {@link Listener} that notifies the callbacks when the animation ends or is cancelled.
     */
    private static class AnimationStateListener extends EmptyAnimationListener {
        private final SeriesAnimationRunner runner;

        AnimationStateListener(SeriesAnimationRunner runner) {
            this.runner = runner;
        }

        @Override
        public void onAnimationCancel(Animation<Object> animation) {
            runner.notifyCancel();
        }

        @Override
        public void onAnimationEnd(Animation<Object> animation) {
            runner.notifyEnd();
        }
    }

    private final List<Series<?>> series;
    /**
     * Callbacks are notified in the order they were added. The list is not synchronized.
     */
    private final List<AnimationCallback> callbacks = new ArrayList<>();

    private SeriesAnimationRunner(Animation<Object> animation, long duration, List<Series<?>> series) {
        super(animation, duration);
        this.series = series;
    }

    private void notifyStart() {
        for (AnimationCallback callback : callbacks) {
            callback.onAnimationStarted(this);
        }
    }

    private void notifyEnd() {
        for (AnimationCallback callback : callbacks) {
            callback.onAnimationEnded(this);
        }
    }

    private void notifyCancel() {
        for (AnimationCallback callback : callbacks) {
            callback.onAnimationCancelled(this);
        }
    }

    List<Series<?>> getSeries() {
        // Returns the finalSeries list passed to create, not a new list.
        return series;
    }

    /**
     * Runs in two phases. This runner plays the initial spec. When it ends, the strategy is
     * applied to initialSeries, and a second runner for the final spec is built and started. The
     * callbacks' end event waits for that second runner.
     */
    static SeriesAnimationRunner create(final List<Series<?>> initialSeries,
                                        final List<Series<?>> finalSeries,
                                        final SeriesAnimator.AnimationStrategy strategy,
                                        final SeriesAnimationCreator<?, ?> animationCreator,
                                        final long duration,
                                        final AnimatingSeriesTracker tracker) {
        SeriesAnimationSpec initialAnimations = new InitialAnimationSpec(
                initialSeries,
                finalSeries,
                strategy,
                animationCreator,
                duration);
        // The runner is returned without being started.
        final SeriesAnimationRunner runner = new SeriesAnimationRunner(
                initialAnimations.getAnimation(),
                initialAnimations.getDuration(),
                finalSeries);
        // Mark the relevant series as animating when the animation starts.
        runner.addListener(new AnimatingListener(finalSeries, tracker, AnimationState.ANIMATING));
        // Notify the callbacks when the animation starts or is cancelled.
        runner.addListener(new AnimationStartListener(runner));
        // Notify listeners that the relevant series are no longer animating.
        runner.addListener(new NotAnimatingListener(finalSeries, tracker, AnimationState.NOT_ANIMATING));
        // Alter the chart series so that they reflect the final state of the animation.
        runner.addListener(new AnimationEndApplier(strategy, initialSeries));
        // Configure and start the animation to finalize the state.
        runner.addListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation<Object> animation) {
                // Created at end time rather than in create, so the spec is built from the chart
                // as it is after the change.
                SeriesAnimationSpec finalAnimations = new FinalAnimationSpec(
                        initialSeries,
                        finalSeries,
                        strategy,
                        animationCreator,
                        duration);
                AnimationRunner<Object> finalRunner = new AnimationRunner<>(
                        finalAnimations.getAnimation(),
                        finalAnimations.getDuration());
                // Mark the relevant series as animating when the animation starts.
                finalRunner.addListener(new AnimatingListener(finalSeries, tracker, AnimationState.ANIMATING));
                // Finalize the state of each series.
                finalRunner.addListener(new SeriesStateFinalizer(finalSeries));
                // Notify listeners that the relevant series are no longer animating.
                finalRunner.addListener(new NotAnimatingListener(finalSeries, tracker, AnimationState.NOT_ANIMATING));
                // Notify the callbacks that the animation has ended or was cancelled.
                finalRunner.addListener(new AnimationStateListener(runner));
                finalRunner.start();
            }
        });

        return runner;
    }

    /**
     * True while any final series is tracked as animating. This includes the finalizing phase,
     * which this runner does not play itself.
     */
    boolean isAnimating(AnimatingSeriesTracker trackingModel) {
        for (Series<?> s : series) {
            if (trackingModel.isAnimating(s)) {
                return true;
            }
        }
        return false;
    }

    void addCallback(AnimationCallback callback) {
        callbacks.add(callback);
    }
}
