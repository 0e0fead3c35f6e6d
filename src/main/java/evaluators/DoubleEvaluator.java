package evaluators;

import android.animation.TypeEvaluator;

/**
 * This evaluator performs linear interpolation between two <code>Double</code> values.
 */
public final class DoubleEvaluator implements TypeEvaluator {

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Example: fraction 0.5 from 2.0 to 6.0 gives 4.0. Null values throw on unboxing.
        var num = (Double) startValue;
        var num2 = (Double) endValue;
        return num + (num2 - num) * (Double) (double) fraction;
    }
}
