package com.welnevo.gambit.misc;

import android.widget.SectionIndexer;

import com.welnevo.gambit.model.Memo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Provides quick index-to-date mapping for sectioning a list by date.
 * Note that days are sections starting from midnight.
 */
public class DateIndexer implements SectionIndexer {
    /**
     * The internal list of memos the index maps to.
     */
    private final List memos;

    /**
     * A map of section indices to the index of the first memo in that section.
     */
    private final LinkedHashMap positionBySection;

    /**
     * A map of dates to their associated section index.
     */
    private final LinkedHashMap sectionByDate;

    /**
     * The list of section names (i.e. date names).
     */
    private final String[] sections;

    /**
     * The simple date format used to format the dates.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Memos must already be grouped by day (for example, sorted by timestamp), because a new
     * section starts whenever a memo's day differs from the memo just before it.
     */
    public DateIndexer(List memos, String timeZone) {
        this.dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        this.memos = memos;
        sectionByDate = new LinkedHashMap<>();
        positionBySection = new LinkedHashMap<>();

        String lastDate = "";
        // Starting at -1 makes the first memo's day section 0.
        int lastSectionIndex = -1;

        for (int i = 0; i < memos.size(); i++) {
            String date = dateFormat.format(((Memo) memos.get(i)).timestamp);

            if (!date.equals(lastDate)) {
                lastSectionIndex++;
                positionBySection.put(lastSectionIndex, i);
                lastDate = date;
            }

            sectionByDate.put(date, lastSectionIndex);
        }

        // Insertion order of the LinkedHashMap keeps section names in the same order as the memos.
        Set dates = sectionByDate.keySet();
        List dateList = new ArrayList<String>(dates);
        sections = new String[dateList.size()];
        dateList.toArray(sections);
    }

    /**
     * Converts a section index to a memo index.
     *
     * @param sectionIndex the section index
     * @return the memo index
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Zero and negative indices map to the first memo.
        if (sectionIndex <= 0) {
            return 0;
        }

        // Indices past the end map to the last section.
        if (sectionIndex >= positionBySection.size()) {
            sectionIndex = positionBySection.size() - 1;
        }

        return (int) positionBySection.get(sectionIndex);
    }

    /**
     * Converts a memo index to a section index.
     *
     * @param memoIndex the memo index
     * @return the section index
     */
    @Override
    public int getSectionForPosition(int memoIndex) {
        // This formatter uses the same time zone as the constructor, so the day string matches a
        // key built there.
        String date = dateFormat.format(((Memo) memos.get(memoIndex)).timestamp);
        return (int) sectionByDate.get(date);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
