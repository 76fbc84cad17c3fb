package com.cyvorio.library.camera;

/**
 * What a {@link Gesture} on the preview does.
 */
public enum GestureAction {
    NONE,
    FOCUS,
    CAPTURE,
    ZOOM
}
