/*
 * Stand-in for LevelPlay's configuration, handed to onInitSuccess (see LevelPlay in this package).
 */
package com.unity3d.mediation;

public class LevelPlayConfiguration {
}
