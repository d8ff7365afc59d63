/*
 * Stand-in for LevelPlay's ad error (see LevelPlay in this package; the stand-in ads never fail).
 */
package com.unity3d.mediation;

public class LevelPlayAdError {

    private final String errorMessage;

    public LevelPlayAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
