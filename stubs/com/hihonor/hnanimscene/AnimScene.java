// Stand-in for the animation scene library's parameter value types (the project uses its nested
// type AnimScene.TypeValue).
package com.hihonor.hnanimscene;

public final class AnimScene {
    public enum TypeValue {
        TYPE_FLOAT,
        TYPE_INT,
        TYPE_INTERPOLATOR
    }
}
