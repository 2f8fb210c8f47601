/*
 * Specializes the generic animation to Float values, handing the caller's curve and evaluator
 * straight to the base constructor.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

/*
Animation of a float value.
*/
class FloatAnimation extends Animation<Float> {

    public FloatAnimation(@NonNull final Evaluator<Float> evaluator,
                          @NonNull final AnimationCurve curve) {
        super(curve, evaluator);
    }

}
