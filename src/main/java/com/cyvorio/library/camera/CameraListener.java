package com.cyvorio.library.camera;

/**
 * Events of a {@link CameraView}; override the ones needed. Called on the UI thread.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions cameraOptions) {
    }

    public void onCameraClosed() {
    }

    /**
     * @param jpeg the picture taken by {@link CameraView#capturePicture()}
     */
    public void onPictureTaken(byte[] jpeg) {
    }

    /**
     * @param orientation device rotation: 0, 90, 180 or 270
     */
    public void onOrientationChanged(int orientation) {
    }

    public void onLowLightChanged(boolean lowLight) {
    }
}
