/*
 * Holds one set of shadow parameters (blur radius, spread, visibility, position and color) as a
 * value object. Equality and hashing cover all five fields, so two configs built from the same
 * values compare equal and hash alike. The fields are mutable and package-private, so changing one
 * after the object is stored in a hash-based collection also changes its hash.
 */
package shadow;

import com.hihonor.uikit.hweffect.engine.HnShadowUtils;

import java.util.Objects;

final class ShadowConfig {
    /**
     * Shadow blur radius applied to item.
     */
    float blurRadius;

    /**
     * Shadow spread applied to item.
     */
    float spread;

    /**
     * Shadow visible applied to item.
     */
    boolean visible;

    /**
     * The position of shadow on item.
     */
    HnShadowUtils.Position position;

    /**
     * Shadow color applied to item.
     */
    int color;

    ShadowConfig(float blurRadius, float spread, boolean visible, HnShadowUtils.Position position,
            int color) {
        this.blurRadius = blurRadius;
        this.spread = spread;
        this.visible = visible;
        this.position = position;
        this.color = color;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ShadowConfig)) {
            return false;
        }

        ShadowConfig shadowConfig = (ShadowConfig) o;

        // Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from -0.0f.
        if (Float.compare(shadowConfig.blurRadius, blurRadius) != 0) {
            return false;
        }

        if (Float.compare(shadowConfig.spread, spread) != 0) {
            return false;
        }

        if (visible != shadowConfig.visible) {
            return false;
        }

        // Position is compared by reference identity, not by equals.
        if (position != shadowConfig.position) {
            return false;
        }

        return color == shadowConfig.color;
    }

    @Override
    public final int hashCode() {
        // This is a 31-multiplier hash seeded with 17. Objects.hashCode boxes each primitive, so
        // floats hash by their bit pattern, which matches the Float.compare checks in equals.
        int result = 17 * 31 + Objects.hashCode(blurRadius);
        result = 31 * result + Objects.hashCode(spread);
        result = 31 * result + Objects.hashCode(visible);
        result = 31 * result + Objects.hashCode(position);
        result = 31 * result + Objects.hashCode(color);
        return result;
    }
}
