/*
 * Adapts a list of Trace items into checkable rows that show each trace's long name, and indexes
 * them by first letter for fast scrolling. getSections builds the section letters (a space, then A
 * to Z) and stores them in mSectionLetters, which the other two indexer methods read.
 * getPositionForSection maps a letter to the first matching row, and getSectionForPosition maps a
 * row back to its letter's index. Rows reuse the binding that is stored in each inflated view's
 * tag.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.databinding.ListItemCheckableBinding;
import com.welnevo.gambit.model.Trace;

import java.util.List;

public class TraceListAdapter extends ArrayAdapter<Trace> implements SectionIndexer{

    /**
     * Null until getSections has run, so the two lookup methods throw NullPointerException if they
     * are called first.
     */
    private String mSectionLetters;

    public TraceListAdapter(Context context, List<Trace> traces) {
        super(context, R.layout.list_item_checkable, R.id.text, traces);
    }

    @Override
    public int getPositionForSection(int section) {
        // Steps back through earlier sections until one has an item, so an empty letter falls back
        // to a nearby one. For example, section 3 ('C') with no C names but some B names returns
        // the first B row.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                Trace t = getItem(j);
                // charAt(0) throws on an empty long name; the lowercase first letter "p" matches
                // section 'P'.
                if (t != null && Character.toUpperCase(t.getLongName().charAt(0)) == mSectionLetters.charAt(i)) {
                    return j;
                }
            }
        }
        // Returned when no item starts with the requested letter or any earlier one.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < super.getCount()) {
            Trace t = getItem(position);
            if (t != null) {
                String name = t.getLongName().toUpperCase();
                // For "pressure" this gives 'P' at index 16. A first character outside the space
                // and A to Z, such as a digit, gives -1.
                return mSectionLetters.indexOf(name.charAt(0));
            }
        }
        // Out-of-range positions and null items map to section 0, the space.
        return 0;
    }

    @NonNull
    @Override
    public Object[] getSections() {
        // Index 0 is a space, so letter sections start at 1, with A at 1 and Z at 26.
        mSectionLetters = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String[] sections = new String[mSectionLetters.length()];
        for (int i = 0; i < mSectionLetters.length(); i++) {
            sections[i] = "" + mSectionLetters.charAt(i);
        }
        return sections;
    }

    @Override
    public boolean areAllItemsEnabled() { return true; }

    @Override
    public boolean isEnabled(int position) { return true; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemCheckableBinding binding;

        // A recycled row carries its binding as its tag, which is set only in the inflate branch
        // below, so the row is not looked up again.
        if (convertView != null) {

            binding = (ListItemCheckableBinding) convertView.getTag();

        } else {

            binding = ListItemCheckableBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            binding.getRoot().setTag(binding);
        }

        Trace trace = getItem(position);
        // A null item leaves a recycled row showing the text it had before.
        if (trace != null) {
            binding.text.setText(trace.getLongName());
        }

        return binding.getRoot();
    }
}
