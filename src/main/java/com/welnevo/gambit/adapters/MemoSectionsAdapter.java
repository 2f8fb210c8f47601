/*
 * Shows a list of memos grouped into date sections and feeds a PinnedHeaderListView. A DateIndexer
 * answers every SectionIndexer query. updateHeader shows a section title on the first row of each
 * section, and configureHeader and getHeaderState drive the pinned header. At most one memo is
 * selected at a time. Tapping a row highlights it and shows its jump button, and tapping that
 * button posts events on the injected Bus. Because list rows are recycled, getView reapplies the
 * highlight and click listeners every time a row is bound.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.databinding.ListItemPinnedBinding;
import com.welnevo.gambit.events.DisplayTracesFragmentEvent;
import com.welnevo.gambit.events.JumpToMemoEvent;
import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.misc.DateIndexer;
import com.welnevo.gambit.model.Memo;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.views.PinnedHeaderListView;
import com.squareup.otto.Bus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * An array adapter of memos that accepts sections.
 */
public class MemoSectionsAdapter extends ArrayAdapter<Memo> implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter
{
    /**
     * Formats memo timestamps as time of day in the well's timezone; it is set up once in the
     * constructor.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Replaced as a whole by updateDateIndex. Every section method falls back to a default when it
     * is null.
     */
    private       SectionIndexer   sectionIndexer;
    private final Well             well;

    /**
     * The selected memo and the row view currently showing it. Both are set together in
     * toggleHighlight and cleared together.
     */
    private Memo selectedMemo;
    private View selectedView;

    @Inject
    Bus          mBus;

    @Inject
    ChartSession mChartSession;
    /**
     * Constructor.
     *
     * @param context   - Reference back to the context.
     * @param resource  - The text view resource ID within the item layout.
     * @param items     - The list of items to display.
     * @param well      - The target well.
     */
    public MemoSectionsAdapter(Context context, int resource, List<Memo> items, Well well)
    {
        super(context, R.layout.list_item_pinned, resource, items);

        this.well = well;

        this.dateFormat = new SimpleDateFormat("HH:mm:ss");
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown well
        // timezone formats in GMT.
        dateFormat.setTimeZone(TimeZone.getTimeZone(well.getTimezone()));
        // This must come after this.well is assigned, because updateDateIndex reads the well's
        // timezone.
        updateDateIndex(items);

        // mBus and mChartSession stay null until this call; they are only used later, from click
        // handlers.
        App.inject(this);
    }

    private void updateHeader(View view, int position)
    {
        TextView headerTextView = view.findViewById(R.id.header_text);
        View listDividerView = view.findViewById(R.id.list_divider);

        int section = getSectionForPosition(position);

        // The section title is shown only on the row where its section starts.
        if (getPositionForSection(section) == position)
        {
            headerTextView.setText((String) sectionIndexer.getSections()[section]);
            headerTextView.setVisibility(View.VISIBLE);
            listDividerView.setVisibility(View.GONE);
        }
        else
        {
            headerTextView.setVisibility(View.GONE);
            listDividerView.setVisibility(View.VISIBLE);
        }

        // This second check sets the divider's final state: it is hidden only on the last row of a
        // section. For example, if sections start at 0 and 3, row 2 hides its divider, while row 0
        // shows both title and divider.
        if (getPositionForSection(section + 1) - 1 == position)
        {
            listDividerView.setVisibility(View.GONE);
        }
        else
        {
            listDividerView.setVisibility(View.VISIBLE);
        }
    }

    private void toggleHighlight(Memo memo, ListItemPinnedBinding binding, View root, View view)
    {
        // If we are highlighting something old, remove it.
        if (selectedMemo != null && memo != selectedMemo && selectedView != null)
        {
            // The earlier row's binding is taken from the view tag that getView stored on it.
            setHighlighted(selectedView, (ListItemPinnedBinding) selectedView.getTag(), false);
        }

        // The jump button's visibility acts as the row's selection state. GONE means the row is
        // unselected, so the tap selects it; otherwise the tap clears the selection.
        if (binding.jumpButton.getVisibility() == View.GONE)
        {
            setHighlighted(root, binding, true);
            selectedMemo = memo;
            selectedView = root;
        }
        else
        {
            setHighlighted(root, binding, false);
            selectedMemo = null;
            selectedView = null;
        }
    }

    private void onMemoClicked(Memo memo, View view)
    {
        if (memo != null)
        {
            // When the chart is awaiting a refresh, the memo is stored as a redirect target on the
            // session.
            if (mChartSession.getNeedsRefresh())
            {
                mChartSession.setRedirectMemo(memo);
            }

            // Open traces.
            mBus.post(new DisplayTracesFragmentEvent(memo));

            // Chart jump.
            mBus.post(new JumpToMemoEvent(memo));
        }
    }

    /**
     * Only a ViewGroup is changed, and only through its direct RelativeLayout children. If there
     * is no such child, the jump button keeps its visibility, and toggleHighlight's state reading
     * depends on it.
     */
    private void setHighlighted(View view, ListItemPinnedBinding binding, boolean highlighted)
    {
        if (view != null && view instanceof ViewGroup)
        {
            if (highlighted)
            {
                ViewGroup vg = (ViewGroup) view;

                for (int i = 0; i < vg.getChildCount(); i++)
                {
                    View c = vg.getChildAt(i);

                    if (c instanceof RelativeLayout)
                    {
                        c.setBackgroundColor(view.getResources().getColor(R.color.gambit_complementary3));
                        binding.firstText.setTextColor(view.getResources().getColor(R.color.full_white));
                        binding.secondText.setTextColor(view.getResources().getColor(R.color.full_white));
                        binding.jumpButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                ViewGroup vg = (ViewGroup) view;

                for (int i = 0; i < vg.getChildCount(); i++)
                {
                    View c = vg.getChildAt(i);

                    if (c instanceof RelativeLayout)
                    {
                        c.setBackgroundColor(view.getResources().getColor(android.R.color.transparent));

                        final TypedValue typedValue = new TypedValue();
                        // With resolveRefs set to true, references are followed, and
                        // typedValue.data is used directly as the colour int.
                        getContext().getTheme().resolveAttribute(R.attr.memo_overlay_text_color, typedValue, true);

                        binding.firstText.setTextColor(typedValue.data);
                        binding.secondText.setTextColor(typedValue.data);
                        binding.jumpButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * @see com.welnevo.gambit.views.PinnedHeaderListView.PinnedHeaderAdapter#configureHeader(android.view.View, int, int)
     */
    @Override
    public void configureHeader(View header, int position, int alpha)
    {
        TextView textView = (TextView) header;
        int section = getSectionForPosition(position);
        String title = (String) getSections()[section];

        int color = header.getResources().getColor(R.color.pinned_item_background);
        int foreground = header.getResources().getColor(R.color.pinned_item_foreground);

        textView.setText(title);
        // At full alpha the resource colours are used as they are. Otherwise the same RGB values
        // get the given alpha, so 128 with 0xFF336699 gives 0x80336699.
        if (alpha == 255)
        {
            textView.setBackgroundColor(color);
            textView.setTextColor(foreground);
        }
        else
        {
            textView.setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            textView.setTextColor(Color.argb(alpha, Color.red(foreground), Color.green(foreground), Color.blue(foreground)));
        }
    }

    /**
     * Returns 0 when there is no header, 2 when the position is the last one of its section
     * and 1 otherwise.
     *
     * @see com.welnevo.gambit.views.PinnedHeaderListView.PinnedHeaderAdapter#getHeaderState(int)
     */
    @Override
    public int getHeaderState(int pos)
    {
        // Returns 0 (no header) when there is no index, the list is empty, or the position is
        // negative.
        if (sectionIndexer == null || getCount() == 0)
        {
            return 0;
        }

        if (pos < 0)
        {
            return 0;
        }

        int section = getSectionForPosition(pos);
        int nextSectionPosition = getPositionForSection(section + 1);

        // For example, with sections starting at 0 and 4, position 3 gives 2 and position 1 gives
        // 1. If there is no next-section start (-1), the result is 1.
        return nextSectionPosition != -1 && pos == nextSectionPosition - 1 ? 2 : 1;
    }

    /**
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section)
    {
        if (sectionIndexer == null)
        {
            // -1 signals that there is no index; getHeaderState and updateHeader receive this
            // value.
            return -1;
        }

        return sectionIndexer.getPositionForSection(section);
    }

    /**
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position)
    {
        if (sectionIndexer == null)
        {
            return -1;
        }
        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections()
    {
        if (sectionIndexer == null)
        {
            // A single blank section stands in for the section list until an index exists.
            return new String[] {" "};
        }
        else
        {
            return sectionIndexer.getSections();
        }
    }

    /**
     * @see android.widget.ArrayAdapter#getView(int, View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListItemPinnedBinding binding;

        if (convertView != null)
        {
            // Recycled rows carry their binding in the tag, so no view lookup is repeated.
            binding = (ListItemPinnedBinding) convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            binding = ListItemPinnedBinding.inflate(inflater, parent, false);

            convertView = binding.getRoot();
            convertView.setTag(binding);
        }

        // convertView is non-null at this point, so ArrayAdapter reuses it and result is this
        // binding's root view.
        View result = super.getView(position, convertView, parent);
        Memo memo = getItem(position);

        // A recycled row may still show another memo's highlight, so highlight state is reapplied
        // on every bind. selectedView follows the selected memo onto whichever view now shows it.
        if (memo != selectedMemo)
        {
            setHighlighted(result, binding, false);
        }
        else
        {
            setHighlighted(result, binding, true);
            selectedView = result;
        }

        // Listeners are replaced on every bind so that they capture this position's memo and
        // binding, not the ones from the row's earlier use.
        result.setOnClickListener((View v) -> toggleHighlight(memo, binding, result, v));
        binding.jumpButton.setOnClickListener((View v) -> onMemoClicked(memo, v));

        if (memo != null)
        {
            binding.firstText.setText(memo.getMessage());
            // SimpleDateFormat.format treats a Number as epoch milliseconds; with UTC, timestamp 0
            // becomes "00:00:00".
            String date = dateFormat.format(Long.valueOf(memo.timestamp));
            binding.secondText.setText(date);
        }

        updateHeader(result, position);

        return binding.getRoot();
    }

    /**
     * Used to update the date index when memos have changed.
     *
     * @param sourceList List of memos to re-index.
     */
    public void updateDateIndex(List sourceList)
    {
        // Only replaces the index. Callers must refresh the list themselves, and sourceList must
        // match the adapter's items for section positions to line up.
        sectionIndexer = new DateIndexer(sourceList, well.getTimezone());
    }
}
