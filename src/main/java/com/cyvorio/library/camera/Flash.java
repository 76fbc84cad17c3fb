/*
 * Pairs each flash choice with the matching android.hardware.Camera.Parameters flash mode string,
 * kept in mode for setting the camera parameters.
 */
package com.cyvorio.library.camera;

import android.hardware.Camera;

/**
 * Flash modes of the camera.
 */
public enum Flash {
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    ON(Camera.Parameters.FLASH_MODE_ON),
    AUTO(Camera.Parameters.FLASH_MODE_AUTO),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH);

    final String mode;

    Flash(String mode) {
        this.mode = mode;
    }
}
