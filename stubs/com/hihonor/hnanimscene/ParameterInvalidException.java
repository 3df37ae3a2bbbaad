// Stand-in for the animation scene library's error for a parameter that is missing or of the
// wrong type.
package com.hihonor.hnanimscene;

public class ParameterInvalidException extends Exception {
    public ParameterInvalidException(String message) {
        super(message);
    }
}
