package com.solsabex.framework.animation;

/**
 * Settings of the animation engine.
 */
public class EngineConfig {

    /** When set, every node also draws the outline of its bounds. */
    public static boolean debug = false;
}
