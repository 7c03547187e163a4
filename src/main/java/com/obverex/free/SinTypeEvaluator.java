/*
 * Gives one sine hump over fractions 0 to 0.5, zero afterwards, scaled by end minus start;
 * fraction 0.25 gives the full span.
 */
package com.obverex.free;

import android.animation.TypeEvaluator;

public class SinTypeEvaluator implements TypeEvaluator<Number> {

    @Override
    public Number evaluate(float fraction, Number startValue, Number endValue) {
        return Math.max(0, Math.sin(Math.PI * fraction * 2d)) * (endValue.floatValue() - startValue.floatValue());
    }
    
}
