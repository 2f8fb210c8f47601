/*
 * Draws depth ticks for the visible range. updateRange asks DepthTickCalculator for ticks only
 * when the range changes or a refresh was forced. setDepthTicks then rebuilds the positioned tick
 * views, and draw paints each view as a centred horizontal line with an optional label. Sizes,
 * paints and the depth-to-screen mapping all come from the RenderInformationProvider.
 */
package com.welnevo.gambit.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.welnevo.gambit.model.DepthTick;
import com.welnevo.gambit.views.DepthTickView;
import com.rentavan.charts.NumberRange;

import java.util.ArrayList;
import java.util.List;

/**
 * If you need to draw Depth Ticks, you can create one of these.  It handles formatting and presentation.
 */
public class DepthTicksRenderer {
  public interface RenderInformationProvider {
    Rect getBounds();
    float getRightMargin();
    int getPixelsPerDegreeOfChange();
    int getMaxTickWidth();
    float getLabelHeight();

    Paint getOnBottomLinePaint();
    Paint getOffBottomLinePaint();
    Paint getBoldLabelPaint();
    Paint getLabelPaint();
    boolean shouldIncludeSmallestTicks();

    // Convert a depth value to a screen position
    float getXPosition(Double value);
  }

  private final DepthTickCalculator calculator;
  private NumberRange range;
  private final RenderInformationProvider infoProvider;
  private boolean forceRefresh = false;
  private final ArrayList<DepthTickView> tickViews = new ArrayList<>();
  private List depthTicks;

  public DepthTicksRenderer(DepthTickCalculator calculator, RenderInformationProvider infoProvider) {
    super();
    this.infoProvider = infoProvider;
    this.calculator = calculator;
  }

  private void drawTick(DepthTickView tickView, Canvas canvas) {
    // The full line is degree × pixelsPerDegree wide, split across both sides of the centre. For
    // example, degree 3 at 4 px gives 6 px on each side.
    float lineWidth = tickView.getDepthTick().getDegreeOfChange() * infoProvider.getPixelsPerDegreeOfChange() * 0.5f;

    Paint linePaint;
    if (tickView.getDepthTick().isOnBottom()) {
      linePaint = infoProvider.getOnBottomLinePaint();
    } else {
      linePaint = infoProvider.getOffBottomLinePaint();
    }
    canvas.drawLine(infoProvider.getBounds().width() / 2 - lineWidth, tickView.getY(),
      infoProvider.getBounds().width() / 2 + lineWidth, tickView.getY(), linePaint);
    if (tickView.getHasLabel()) {
      // The label shows the bit location truncated to a whole number.
      String text = String.format("%d", (int) tickView.getDepthTick().getBitLocation());

      Paint paint;
      if (tickView.getDepthTick().isOnDecade()) {
        paint = infoProvider.getBoldLabelPaint();
      } else {
        paint = infoProvider.getLabelPaint();
      }
      // Moves the baseline down by half the label height, so the text sits around the tick line.
      canvas.drawText(text, infoProvider.getBounds().width() - infoProvider.getRightMargin(), tickView.getY() + infoProvider.getLabelHeight() / 2, paint);
    }
  }

  /**
   * Every tick gets a view, but labels are thinned. A tick closer than one label height to the
   * current anchor is skipped when the anchor's degree is equal or higher; otherwise it replaces
   * the anchor, which stays unlabelled. When a tick is clear of the anchor, the anchor is
   * labelled. The final anchor is always labelled.
   */
  private void updateTickViews() {
    tickViews.clear();
    DepthTickView previousTickView = null;
    for (Object item : depthTicks) {
      DepthTick tick = (DepthTick) item;

      DepthTickView view = new DepthTickView(tick, false, infoProvider.getXPosition(tick.getDomainValue()));

      tickViews.add(view);

      if (previousTickView != null) {
        if (previousTickView.getY() + infoProvider.getLabelHeight() > view.getY()) {
          if (previousTickView.getDepthTick().getDegreeOfChange() >= tick.getDegreeOfChange()) {
            continue;
          }
        } else {
          previousTickView.setHasLabel(true);
        }
      }
      previousTickView = view;
    }
    if (previousTickView != null) {
      previousTickView.setHasLabel(true);
    }
  }

  public void draw(Canvas canvas) {
    // The canvas state is saved and restored around the drawing, so paints applied here do not
    // leak to other drawing.
    canvas.save();
    for (DepthTickView tickView : tickViews) {
      drawTick(tickView, canvas);
    }
    canvas.restore();
  }

  // If you set this to true, it will recalculate the ticks on the next range update
  public void setForceRefresh(boolean forceRefresh) {
    this.forceRefresh = forceRefresh;
  }

  /**
   * Rebuilds the views at once, so the list must be non-null and hold DepthTick items.
   */
  public void setDepthTicks(List depthTicks) {
    this.depthTicks = depthTicks;
    updateTickViews();
  }

  public void updateRange(NumberRange range) {
    // The first call always recalculates, because the stored range starts null. The force flag
    // applies to one update only.
    if (this.forceRefresh || !range.equals(this.range)) {
      this.forceRefresh = false;
      this.range = range;
      List ticks = calculator.calculateTicks(range, infoProvider.shouldIncludeSmallestTicks());
      setDepthTicks(ticks);
    }
  }

  /**
   * Returns the live list, which is cleared and refilled on each update.
   */
  @NonNull
  public ArrayList<DepthTickView> getTickViews() {
    return tickViews;
  }
}
