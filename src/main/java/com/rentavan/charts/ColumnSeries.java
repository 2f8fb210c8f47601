/*
 * Represents a series drawn as vertical columns: x runs horizontally and y vertically, and
 * data-point styles come from the StyleSource as ColumnSeriesStyle. The package-private
 * constructor sets up the painter, registry, normal and selected styles and grow animations.
 * drawSeries hands off to SeriesRenderer after prepareRenderOptions adjusts the options.
 * calculateRange picks an x or y range builder per axis. Many public overrides simply call the
 * superclass.
 */
package com.rentavan.charts;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Display data as vertical columns in a {@link ShinobiChart}.
 *
 * <p> Use {@link ColumnSeriesStyle} to change the appearance of a {@link ColumnSeries}.
 *
 * </p>
 */

public final class ColumnSeries extends BarColumnSeries {


    public ColumnSeries() {
        // The public constructor supplies ColumnSeriesDefaults as the component provider, which is
        // where the initial style comes from.
        this(new ColumnSeriesDefaults());
    }

    @Override
    void drawSeries(final Series.SeriesRenderPass renderPass, final RenderContext renderContext,
                    final boolean selectionEnabled, final SeriesRenderer.RenderOptions renderOptions) {

        // Render the series.
        SeriesRenderer.render(this, renderPass, renderContext, selectionEnabled, prepareRenderOptions(renderOptions));
    }

    @Override
    SeriesBehavior createSeriesBehavior() {
        return new SeriesBehavior.DefaultSeriesBehavior();
    }

    @Override
    SeriesStyle resolveStyle(final StyleSource styleSource, final int dataPointIndex,
                             final boolean isSelected) {
        return createColumnStyle(styleSource, dataPointIndex, isSelected);
    }

    @Override
    boolean isBarColumn() {
        return true;
    }

    @Override
    CartesianSeries.CartesianOrientation getXAxisOrientation() {
        return CartesianSeries.CartesianOrientation.HORIZONTAL;
    }

    @Override
    CartesianSeries.CartesianOrientation getYAxisOrientation() {
        return CartesianSeries.CartesianOrientation.VERTICAL;
    }

    /**
     * Create and return the default {@link SeriesStyleProvider} to be used
     * to provide styles for this {@link ColumnSeries}.
     *
     * @return A {@link SeriesStyleProvider} to be used to manage the styles
     * for the {@link Series}
     */
    @Override
    public SeriesStyleProvider createDefaultSeriesStyleProvider() {
        return super.createDefaultSeriesStyleProvider();
    }

    @Override
    Drawable getBarDrawable(final float pixelWidth) {
        // seriesStyle is cast to ColumnSeriesStyle, so it must hold that type here. Null is
        // returned instead of a drawable when the style hides it.
        if (((ColumnSeriesStyle) seriesStyle).isBarDrawableHidden()) {
            return null;
        }

        // Otherwise, create the drawable.
        return createBarDrawable(pixelWidth);
    }

    ColumnSeriesStyle createColumnStyle(final StyleSource styleSource,
                                        final int dataPointIndex, final boolean isSelected) {
        return styleSource.getColumnSeriesStyle(dataPointIndex, isSelected);
    }

    @Override
    public int getNumberOfCornerEdges() {
        return super.getNumberOfCornerEdges();
    }

    @NonNull
    @Override
    public SeriesStyleProvider<ColumnSeriesStyle> getSeriesStyleProvider() {
        return super.getSeriesStyleProvider();
    }

    @Override
    NumberRange calculateRange(final Axis axis) {
        // The pixel size is looked up for every axis but used only for the x range. An x axis
        // leads to createXRange(pixelSize, xValues); a y axis leads to createYRange(yValues),
        // ignoring the size.
        final double axisPixelSize = getAxisPixelSize(axis);
        return axis.isXAxis() ? createXRange(axisPixelSize, getXValues()) :
                createYRange(getYValues());
    }

    @Override
    public void setCalculateBarColumnSpacingIndividually(boolean calculateBarIndividually) {
        super.setCalculateBarColumnSpacingIndividually(calculateBarIndividually);
    }

    @Override
    public void setNumberOfCornerEdges(int numEdgesToRound) {
        super.setNumberOfCornerEdges(numEdgesToRound);
    }

    @Override
    public void setSeriesStyleProvider(@NonNull SeriesStyleProvider seriesStyleProvider) {
        super.setSeriesStyleProvider(seriesStyleProvider);
    }

    @Override
    public void setStackingToken(@NonNull StackingToken token) {
        super.setStackingToken(token);
    }

    ColumnSeries(SeriesComponentProvider componentProvider) {
        super(Orientation.HORIZONTAL, componentProvider);

        this.useDefaultBehavior = true;
        this.painter = new ColumnSeriesPainter(this);
        this.seriesRegistry = new SeriesRegistry(this);
        // Setup the styles
        setStyle(componentProvider.getStyle());
        setSelectedStyle(componentProvider.getStyle());
        // Vertical grow animations for the series and for selection.
        growAnimation = SeriesAnimation.createGrowVerticalAnimation();
        selectedGrowAnimation = SeriesAnimation.createGrowVerticalAnimation();

        // Clears pendingRange so that no range value is pending when construction ends.
        pendingRange = null;
    }


}
