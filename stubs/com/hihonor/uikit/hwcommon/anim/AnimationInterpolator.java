// Stand-in for the widget kit's default animation curve: the cubic-bezier (0.4, 0, 0.2, 1), the
// fast-out-slow-in curve the project's other widgets use.
package com.hihonor.uikit.hwcommon.anim;

public class AnimationInterpolator extends HwCubicBezierInterpolator {
    public AnimationInterpolator() {
        super(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
