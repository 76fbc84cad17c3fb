/*
 * Reads the Camera.Parameters once, when it is constructed, and keeps two answers: the Flash
 * values whose mode strings the camera lists, and whether continuous-picture focus is offered.
 * Later changes to the parameters do not reach it.
 */
package com.cyvorio.library.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the opened camera supports.
 */
public class CameraOptions {

    private final List<Flash> supportedFlash = new ArrayList<Flash>();
    private final boolean autoFocusSupported;

    CameraOptions(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null) {
            // The walk is over Flash.values(), so the list follows the enum's order, not the
            // camera's; null modes leave it empty.
            for (Flash flash : Flash.values()) {
                if (modes.contains(flash.mode)) {
                    supportedFlash.add(flash);
                }
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusSupported = focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public List<Flash> getSupportedFlash() {
        return Collections.unmodifiableList(supportedFlash);
    }

    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }
}
