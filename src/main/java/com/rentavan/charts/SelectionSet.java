/*
 * Tracks which integer indexes are selected. Only selected indexes are stored, because deselecting
 * deletes the key, and an absent key reads as not selected.
 */
package com.rentavan.charts;

import android.util.SparseBooleanArray;

class SelectionSet implements SelectionTracker {
    private final SparseBooleanArray selected = new SparseBooleanArray();

    SelectionSet() {
    }

    private void select(int index) {
        selected.put(index, true);
    }

    private void deselect(int index) {
        selected.delete(index);
    }

    @Override
    public boolean isSelected(int index) {
        // Indexes that were never selected, or were deselected, return false.
        return selected.get(index);
    }

    @Override
    public void setSelected(boolean value, int index) {
        if (value) {
            select(index);
        } else {
            deselect(index);
        }
    }

    @Override
    public void reset() {
        selected.clear();
    }
}
