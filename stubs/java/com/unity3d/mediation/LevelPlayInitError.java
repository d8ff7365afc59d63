/*
 * Stand-in for LevelPlay's init error (see LevelPlay in this package; the stand-in init never fails).
 */
package com.unity3d.mediation;

public class LevelPlayInitError {

    private final String errorMessage;

    public LevelPlayInitError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
