/*
 * Declares the set of collaborators that one series is built from. It covers the style of type T
 * and its provider; data loading, sorting, updating and validation; primary and secondary
 * coordinate mapping; stacking; and drawing and rendering. It also covers hit testing, selection,
 * touch, crosshair, tooltips, legend symbols, labels, colours and animation. Callers obtain every
 * part through this one object instead of building the parts themselves.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

import java.util.Collection;

interface SeriesComponentProvider<T extends SeriesStyle> {

    StackingToken getStackingToken();

    BoundsCalculator getBoundsCalculator();

    DataPointCalculator getDataPointCalculator();

    /**
     * This is the only accessor annotated NonNull, so implementations must always return a drawing
     * context.
     */
    @NonNull DrawingContext getDrawingContext();

    SeriesStyleProvider<T> getStyleProvider();

    DataLoader getDataLoader();

    T getStyle();

    CoordinateMapper getCoordinateMapper();

    InternalDataSeriesUpdater getDataUpdater();

    SeriesInvalidator getInvalidator();

    DataPointFinder getDataPointFinder();

    Collection<InternalDataPoint> getDataPoints();

    /**
     * The pre-update and post-update callbacks are exposed next to the data updater returned by
     * getDataUpdater.
     */
    InternalDataSeriesUpdater.PreUpdateCallback getPreUpdateCallback();

    InternalDataSeriesUpdater.PostUpdateCallback getPostUpdateCallback();

    SeriesHitTester getHitTester();

    PaintProvider getPaintProvider();

    SelectionHandler getSelectionHandler();

    LegendSymbolFactory getLegendSymbolFactory();

    TooltipProvider getTooltipProvider();

    AnimationHandler getAnimationHandler();

    TouchHandler getTouchHandler();

    SeriesAnimationHelper getAnimationHelper();

    SeriesValidator getValidator();

    DataPointSorter getDataPointSorter();

    DataValueFormatter getDataValueFormatter();

    SeriesLabeler getLabeler();

    CrosshairHandler getCrosshairHandler();

    ColorProvider getColorProvider();

    StackingHelper getStackingHelper();

    SeriesRenderer getRenderer();

    /**
     * This is a second mapper, separate from the one returned by getCoordinateMapper.
     */
    CoordinateMapper getSecondaryCoordinateMapper();
}
