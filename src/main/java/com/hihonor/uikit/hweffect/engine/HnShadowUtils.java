/*
 * Holds a shadow-position enum with no constants. The private constructor keeps the class from
 * being instantiated.
 */
package com.hihonor.uikit.hweffect.engine;

/**
 * Shadow helpers of the effect engine.
 */
public final class HnShadowUtils {
    private HnShadowUtils() {
    }

    /**
     * Where a shadow sits on an item.
     */
    public enum Position {
    }
}
