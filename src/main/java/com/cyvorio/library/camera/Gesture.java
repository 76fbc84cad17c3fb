package com.cyvorio.library.camera;

/**
 * Touch gestures on the camera preview that can be mapped to a {@link GestureAction}.
 */
public enum Gesture {
    PINCH,
    TAP,
    LONG_TAP,
    SCROLL_HORIZONTAL,
    SCROLL_VERTICAL
}
