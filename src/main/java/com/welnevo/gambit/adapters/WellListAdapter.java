/*
 * Shows each well as a row with its name, rig, depth, online status and a pinned toggle. The
 * constructor injects an event bus into mBus. Clicking the toggle spins it with a spring animation
 * and posts a TogglePinnedRequest for that row's well on the bus. The click does not change the
 * well itself. Rows reuse the binding stored in each inflated view's tag.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.databinding.ListItemWellBinding;
import com.welnevo.gambit.events.TogglePinnedRequest;
import com.welnevo.gambit.model.Well;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class WellListAdapter extends ArrayAdapter<Well> {
    /**
     * Set by App.inject in the constructor and read only when the pinned toggle is clicked.
     */
    @Inject Bus mBus;

    public WellListAdapter(Context context, List<Well> wells) {
        super(context, R.layout.list_item_well, R.id.textViewWellName, wells);
        // Must run at construction, since the click listener below posts on mBus.
        App.inject(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListItemWellBinding binding;

        if (convertView != null) {

            binding = (ListItemWellBinding) convertView.getTag();

        } else {

            binding = ListItemWellBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            binding.getRoot().setTag(binding);
        }

        final Well well = getItem(position);
        if (well != null) {
            // This copy is what the anonymous listeners capture; binding itself is assigned in two
            // branches, so it cannot be captured.
            ListItemWellBinding capturedBinding = binding;
            binding.wellNameText.setText(well.getName());

            String rigInfo = String.format("%s %s", well.getRigPrefix(), well.getRigNo());

            binding.rigNameText.setText(rigInfo);
            // Locale.US keeps the depth digits in ASCII whatever the device locale, for example
            // "3250 m".
            binding.depthText.setText(String.format(Locale.US, "%d %s", well.getDepth(), well.getDepthUnit()));

            // Exactly one status indicator shows. INVISIBLE rather than GONE keeps both slots in
            // the layout, so the row does not shift.
            if (well.isOnline()) {
                binding.statusActive.setVisibility(View.VISIBLE);
                binding.statusInactive.setVisibility(View.INVISIBLE);
            } else {
                binding.statusActive.setVisibility(View.INVISIBLE);
                binding.statusInactive.setVisibility(View.VISIBLE);
            }

            // The checked state is set before a new listener is attached. Because the listener is
            // replaced on every bind, a recycled row posts for its current well and not a former
            // one.
            binding.pinnedToggleButton.setChecked(well.isPinned());
            binding.pinnedToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click builds a new spring system and spring, so no animation state
                    // carries over between clicks or rows.
                    Spring spring = SpringSystem.create().createSpring();

                    spring.getSpringConfig().friction = 5;
                    spring.getSpringConfig().tension = 80;

                    spring.addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            super.onSpringUpdate(spring);
                            // The spring value is applied directly as a rotation in degrees.
                            float currentValue = (float)spring.getCurrentValue();
                            capturedBinding.pinnedToggleButton.setRotation(currentValue);
                        }
                    });

                    // The toggle has already flipped its own checked state when onClick runs.
                    // Newly checked rotates toward 72 degrees and newly unchecked toward -72.
                    if (capturedBinding.pinnedToggleButton.isChecked()) {
                        spring.setEndValue(72);
                    } else {
                        spring.setEndValue(-72);
                    }

                    // Posts the well captured for this row. The pinned state is left for whichever
                    // bus subscriber handles the request.
                    mBus.post(new TogglePinnedRequest(well));
                }
            });
        }

        return binding.getRoot();
    }
}
