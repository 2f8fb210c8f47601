package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.databinding.ListItemBoxValueBinding;
import com.welnevo.gambit.helpers.MagicNumberHelper;
import com.welnevo.gambit.model.BoxItem;
import com.welnevo.gambit.model.Trace;

import java.util.List;
import java.util.Locale;

/**
 * Adapts the Box List for display.
 */
public class BoxesAdapter extends ArrayAdapter<BoxItem>
{
    /**
     * Simple constructor.
     *
     * @param context    - A reference back to the view context.
     * @param boxObjects - The list of boxes to show.
     */
    public BoxesAdapter(Context context, List<BoxItem> boxObjects)
    {
        // Passes the row layout and R.id.label as the default text view, although getView below
        // binds every view itself.
        super(context, R.layout.list_item_box_value, R.id.label, boxObjects);
    }

    /**
     * Format the current value of the box item into a text string.
     * This will attempt to use an enum in the trace, when available, before using a format string instead.
     *
     * @param boxItem The box item to format.
     * @return The formatted string for display.
     */
    private String formatValue(BoxItem boxItem)
    {
        Trace t = boxItem.getTrace();

        // Enumerated text is used only when a trace exists and has an entry for this converted
        // value.
        if (t != null && t.hasEnumeratedValue(boxItem.getValueConverted()))
        {
            return t.getEnumeratedText(boxItem.getValueConverted());
        }
        else
        {
            // Locale.US keeps the decimal separator a dot whatever the device locale. With one
            // decimal, 12.345 shows as "12.3".
            return String.format(Locale.US, "%.1f", boxItem.getValueConverted());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListItemBoxValueBinding binding;
        if (convertView != null)
        {
            // A recycled row carries the binding that was stored in its tag when it was first
            // inflated.
            binding = (ListItemBoxValueBinding) convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            binding = ListItemBoxValueBinding.inflate(inflater, parent, false);

            convertView = binding.getRoot();
            convertView.setTag(binding);
        }

        BoxItem item = getItem(position);

        if (item != null)
        {
            binding.label.setText(item.getLongName());

            // A new subscription shows a waiting message instead of a value. The flag is cleared
            // on this first display, so the next bind shows the value.
            if (!item.isNewSubscription())
            {
                String unitName = item.getBoxUnit() != null ? item.getBoxUnit().getLongName() : "";

                // The sentinel check uses the raw value, while formatting uses the converted
                // value. A sentinel gets a description and no unit.
                MagicNumberHelper.MagicNumber number = MagicNumberHelper.toMagicNumber(item.getValue());
                if (MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER == number)
                {
                    binding.value.setText(formatValue(item));
                    binding.textUnits.setText(unitName);
                }
                else
                {
                    binding.value.setText(MagicNumberHelper.describe(binding.getRoot().getContext(), number));
                    // Cleared so a recycled row does not keep a previous unit.
                    binding.textUnits.setText("");
                }
            }
            else
            {
                binding.value.setText("");
                binding.textUnits.setText(R.string.message_waiting_for_subscription);
                item.setNewSubscription(false);
            }
        }

        return binding.getRoot();
    }
}
