/*
 * Maps an input in [0,1] to an output by linear interpolation between evenly spaced samples, where
 * subclasses supply the sample table. Inputs at or beyond either end are clamped to exactly 0 or
 * 1.
 */
package interpolate;

import android.view.animation.Interpolator;

/**
 * Table fashion interpolator
 */
abstract class TableInterpolator implements Interpolator {
    private final float[] values;

    private final float step;

    protected TableInterpolator(float[] values) {
        this.values = values;
        // Step is the input spacing between neighbouring samples, so five values give a step of
        // 0.25. The table needs at least two entries.
        step = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        int indexMin = (int) ((values.length - 1) * input);
        // The clamp keeps indexMin + 1 inside the array. For example, with 5 values and input 0.6:
        // index 2, minInput 0.5, offset 0.1, factor 0.4, so the result is values[2] + 0.4 *
        // (values[3] - values[2]).
        indexMin = Math.min(indexMin, values.length - 2);
        float minInput = indexMin * step;
        float offset = input - minInput;
        float factor = offset / step;
        float valueMin = values[indexMin];
        float valueMax = values[indexMin + 1];
        return valueMin + (valueMax - valueMin) * factor;
    }

}
