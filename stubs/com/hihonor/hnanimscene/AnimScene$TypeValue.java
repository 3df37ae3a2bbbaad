// Stand-in for the animation scene library's parameter value types (the project imports it under
// the name AnimScene$TypeValue).
package com.hihonor.hnanimscene;

public enum AnimScene$TypeValue {
    TYPE_FLOAT,
    TYPE_INT,
    TYPE_INTERPOLATOR
}
