/*
 * Runs after the motion listener's delay and posts its latest pending event on the fragment's bus,
 * but only once the fragment's reset flag is set.
 */
package com.welnevo.gambit.fragment.chart;

class AxisFragmentNotifyTask implements Runnable {

    final AxisFragmentMotionListener listener;

    AxisFragmentNotifyTask(AxisFragmentMotionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.pendingEvent != null) {
            if (AxisFragment.isResetRequested(listener.fragment)) {
                listener.fragment.mBus.post(listener.pendingEvent);
            }
        }
    }
}
