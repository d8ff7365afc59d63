/*
 * Stand-in for LevelPlay's init request (see LevelPlay in this package).
 */
package com.unity3d.mediation;

public class LevelPlayInitRequest {

    private LevelPlayInitRequest() {
    }

    public static class Builder {

        public Builder(String appKey) {
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest();
        }
    }
}
