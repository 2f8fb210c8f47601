package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered collection of axes for internal use.
 */
class AxisList {

    private final String name;
    /**
     * Axes are compared by identity, and the add methods keep each axis at most once.
     */
    Axis<?, ?>[] axes = new Axis<?, ?>[0];

    AxisList(String name) {
        this.name = name;
    }

    private void addAxesExcept(List<Axis<?, ?>> list, Axis<?, ?> axis) {
        for (int i = 0; i < axes.length; i++) {
            if (axis != axes[i]) {
                list.add(axes[i]);
            }
        }
    }

    // Methods to add/remove axes.
    Axis<?, ?> getFirstAxis() {
        // Return the first axis in the list.
        if (axes.length == 0) {
            return null;
        } else {
            return axes[0];
        }
    }

    boolean hasAxes() {
        // Return true if the list contains axes.
        return axes.length > 0;
    }

    /**
     * An axis already present is moved, not duplicated: appending A to [A, B, C] gives [B, C, A].
     */
    void prependAxis(Axis<?, ?> axis) {
        // Add the given axis to the start of the list.
        List<Axis<?, ?>> newAxes = new ArrayList<>();
        newAxes.add(axis);
        addAxesExcept(newAxes, axis);
        // A new array replaces the old one, so an array read earlier keeps its old contents.
        axes = newAxes.toArray(new Axis<?, ?>[0]);
    }

    void appendAxis(Axis<?, ?> axis) {
        // Add the given axis to the end of the list.
        List<Axis<?, ?>> newAxes = new ArrayList<>();
        addAxesExcept(newAxes, axis);
        newAxes.add(axis);
        axes = newAxes.toArray(new Axis<?, ?>[0]);
    }

    void removeAxis(Axis<?, ?> axis) {
        // Remove the given axis from the list.
        List<Axis<?, ?>> newAxes = new ArrayList<>();
        addAxesExcept(newAxes, axis);
        axes = newAxes.toArray(new Axis<?, ?>[0]);
    }
}
