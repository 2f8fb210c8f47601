package com.rentavan.charts;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A convenience for simple chart Fragments.
 *
 *
 * <p> This Fragment contains a single instance of {@link ShinobiChart} occupying the whole
 * Fragment area. For more complex layouts use a {@link ShinobiChart} instance directly.
 * </p>
 *
 */
@TargetApi(12)
public class ChartFragment extends Fragment {

    private CartesianChart chart;

    public final ShinobiChart getShinobiChart() {
        return chart;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps this Fragment and its chart across configuration changes,
        // so onCreate builds the chart once and onCreateView hands back that same instance.
        setRetainInstance(true);

        chart = new CartesianChart(getActivity());
        chart.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return chart;
    }

    @Override
    public final void onDestroyView() {
        // The retained chart must leave its old parent here, because a View that still has a
        // parent cannot be added to the next container.
        super.onDestroyView();
        ((ViewGroup) chart.getParent()).removeView(chart);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chart != null) {
            chart.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chart != null) {
            chart.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (chart != null) {
            chart.onDestroy();
        }
        super.onDestroy();
    }
}
