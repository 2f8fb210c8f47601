package com.rentavan.charts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class stores an order of the
 * {@link Series} added to {@link ShinobiChart}
 *
 * When {@link Series} are added, removed or hidden/shown an instance
 * of this class will be able to recover their position in the original
 * order.
 *
 * Each {@link SeriesList} may contain a number of
 * {@link Series} of the same class.
 * As the order of {@link Series} of the same type is not going to be changed,
 * the nulls will act as placeholders for removed {@link Series}.
 */
class SeriesOrderTracker {

    static class SeriesList extends ArrayList<Series<?>> {

        /**
         * Series lists are ordered by their own class, and null entries mark removed series.
         */
        private static final long serialVersionUID = -6971678076805971571L;

        /**
         * Mark the {@link Series} from this list as removed.
         *
         * Any location holding a removed {@link Series} will be updated
         * to hold a null.
         *
         * @param series the series to be marked as removed
         */
        void markAsRemoved(Series<?> series) {
            // The slot is kept, so later series keep their index. For example, removing b from [a,
            // b, c] gives [a, null, c], and c stays at 2.
            replace(series, null);
        }

        /**
         * Alias for a method {@link #set(int, java.lang.Object)}
         * which, accepts target and substitution objects.
         * @param target the object to be replaced
         * @param substitution the new object
         */
        void replace(Series<?> target, Series<?> substitution) {
            // Only the first occurrence by equals is replaced. remove(Object) deletes that same
            // first match, and add puts the substitute back at its index.
            int index = indexOf(target);
            if (index != -1) {
                remove(target);
                add(index, substitution);
            }
        }

        /**
         * @return true if this list contains any placeholders
         */
        boolean hasPlaceholder() {
            return indexOf(null) != -1;
        }
    }

    /**
     * Keeps a {@link SeriesList} of {@link Series} by class.
     */
    Map<Class<? extends Series>, SeriesList> seriesListsByClass;

    SeriesOrderTracker() {
        seriesListsByClass = new HashMap<>();
    }

    /**
     * Adds a series to the internal {@link SeriesList}s.
     * @param list the list to which the series will be added.
     * @param series the series to add.
     */
    private void addToList(SeriesList list, Series<?> series) {
        list.add(series);
    }

    /**
     * Replaces a null from a list with a series.
     * @param list the list to be changed
     * @param series the series to insert.
     */
    private void replaceWithPlaceholder(SeriesList list, Series<?> series) {
        list.replace(null, series);
    }

    /**
     * @param list the list to identify the index within
     * @param series the series to identify by index
     * @return the index of series in list
     */
    private int indexInList(SeriesList list, Series<?> series) {
        return list.indexOf(series);
    }

    /**
     * May add a {@link Series} to one of the existing lists or create a new one.
     *
     * If a {@link SeriesList} of a given class has been created
     * it will store any new {@link Series} of that class
     *
     * If there is no known list for a given type, one will be created.
     *
     * Return value is integer representing a position of the {@link Series} in
     * the coordinate system of order (0 to n).
     * @param series the series to insert
     */
    int insert(Series<?> series) {
        Class<? extends Series> seriesClass = series.getClass();
        SeriesList list;
        if (seriesListsByClass.containsKey(seriesClass)) {
            list = seriesListsByClass.get(seriesClass);
            // A new series fills the first placeholder. For example, inserting d into [a, null, c]
            // gives [a, d, c] and returns 1.
            if (list.hasPlaceholder()) {
                // list is not empty and contains a null there
                replaceWithPlaceholder(list, series);
            } else {
                addToList(list, series);
            }
        } else {
            list = new SeriesList();
            seriesListsByClass.put(seriesClass, list);
            addToList(list, series);
        }
        // The index is within the class's own list, not across all series. Inserting a series that
        // is already present adds a duplicate and returns the earlier index.
        return indexInList(list, series);
    }

    /**
     * Marks the {@link Series} as removed.
     * @param series the series to remove.
     */
    void remove(Series<?> series) {
        // Unknown series are ignored. Lists never shrink, so other series keep their indices.
        Class<?> seriesClass = series.getClass();
        if (seriesListsByClass.containsKey(seriesClass)) {
            SeriesList list = seriesListsByClass.get(seriesClass);
            if (list.contains(series)) {
                list.markAsRemoved(series);
            }
        }
    }

    /**
     * The position of a {@link Series} relative to the original collection.
     * @param series the series to identify by type
     * @return int
     */
    int indexOf(Series<?> series) {
        Class<? extends Series> seriesClass = series.getClass();
        if (seriesListsByClass.containsKey(seriesClass)) {
            return indexInList(seriesListsByClass.get(seriesClass), series);
        } else {
            // Also returns -1 from indexInList when the series was removed or never inserted.
            return -1;
        }
    }
}
