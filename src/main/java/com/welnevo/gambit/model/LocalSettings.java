/*
 * Preference keys and their allowed values, covering theme, screen lock, the last viewed page and
 * chart ranges, the trace count, view mode and auto refresh.
 */
package com.welnevo.gambit.model;

public class LocalSettings {

    public static final String INTERFACE_THEME_PREFERENCE = "interface_theme";
    public static final String INTERFACE_THEME_LIGHT = "light";
    public static final String INTERFACE_THEME_DARK = "dark";

    public static final String DISABLE_SCREEN_LOCK_PREFERENCE = "disable_screen_lock";

    public static final String LAST_VIEWED_PAGE_INDEX = "last_viewed_page_index";
    public static final String LAST_VIEWED_CHART_RANGE_MAX = "last_viewed_chart_range_max";
    public static final String LAST_VIEWED_CHART_RANGE_MIN = "last_viewed_chart_range_min";
    public static final String LAST_VIEWED_CHART_DEPTH_RANGE_MAX = "last_viewed_chart_depth_range_max";
    public static final String LAST_VIEWED_CHART_DEPTH_RANGE_MIN = "last_viewed_chart_depth_range_min";
    public static final String NUMBER_OF_TRACES = "NUMBER_OF_TRACES";
    /**
     * Default value paired with the NUMBER_OF_TRACES key.
     */
    public static final int NUMBER_OF_TRACES_DEFAULT = 3;

    public static final String VIEW_MODE_PREFERENCE = "view_mode";
    public static final String VIEW_MODE_TIME = "time";
    public static final String VIEW_MODE_DEPTH = "depth";
    public static final String AUTO_REFRESH_PREFERENCE = "auto_refresh";
}
