/*
 * Binds TraceTemplate items into rows that show the template name and, for DEFAULT templates only,
 * the type label. A recycled row gets back the binding stored in its tag, so each row is inflated
 * once.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.databinding.ListItemTemplateBinding;
import com.welnevo.gambit.model.TraceTemplate;

import java.util.List;

public class TraceTemplateAdapter extends ArrayAdapter<TraceTemplate> {

    public TraceTemplateAdapter(Context context, List<TraceTemplate> templates) {
        super(context, R.layout.list_item_template, R.id.text, templates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemTemplateBinding binding;

        // Recycled rows come from this adapter, whose inflate branch stores the binding in the
        // tag.
        if (convertView != null) {

            binding = (ListItemTemplateBinding) convertView.getTag();

        } else {

            binding = ListItemTemplateBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            binding.getRoot().setTag(binding);
        }

        TraceTemplate t = getItem(position);
        if (t != null) {
            binding.text.setText(t.getName());
            // Made visible on each bind, so a recycled row always shows the name.
            binding.text.setVisibility(View.VISIBLE);

            // prevent displaying user-added template labels
            if ( t.getType() == TraceTemplate.TemplateType.DEFAULT ) {
                binding.type.setText( t.getType().toString() );
            } else {
                // Clearing is required: a recycled row could still hold a DEFAULT label from an
                // earlier template.
                binding.type.setText( "" );
            }
        }

        return binding.getRoot();
    }
}
