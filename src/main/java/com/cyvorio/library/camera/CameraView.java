/*
 * Opens the default camera in start, applies the flash and continuous-picture focus, and shows the
 * preview on its own SurfaceView. Whichever comes last, start or surfaceCreated, begins the
 * preview; surfaceReady records which came first. Preview frames feed a low-light check, and an
 * orientation listener reports the device rotation rounded to quarter turns. These reports,
 * together with the open, close and picture events, go to every registered CameraListener over a
 * copy of the list. stop releases the camera and may be followed by start again; destroy also
 * drops the listeners.
 */
package com.cyvorio.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview on the back camera (android.hardware.Camera) with picture capture, flash and
 * device orientation reports.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * A mean sampled luma below this counts as low light; each byte is read as 0 to 255.
     */
    private static final int LOW_LIGHT_LUMA = 40;

    private final SurfaceView surfaceView;
    private final List<CameraListener> listeners = new ArrayList<CameraListener>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<Gesture, GestureAction>(Gesture.class);
    private final OrientationEventListener orientationListener;
    private Camera camera;
    private Flash flash = Flash.OFF;
    private boolean playSounds = true;
    /**
     * Set while a takePicture is pending, so a second capture is refused until the callback or
     * stop clears it.
     */
    private boolean capturing;
    private boolean surfaceReady;
    private boolean lowLight;
    /**
     * Only stored and returned here; nothing in this class turns the pictures.
     */
    private int oritation;
    private Camera.AutoFocusMoveCallback autoFocusMoveCallback;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 330 gives 360,
                // which % 360 makes 0.
                int rounded = ((degrees + 45) / 90 * 90) % 360;
                // Iterating over a copy lets a listener add listeners during the call without
                // breaking the loop.
                for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                    listener.onOrientationChanged(rounded);
                }
            }
        };
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public GestureAction getGestureAction(Gesture gesture) {
        GestureAction action = gestures.get(gesture);
        // Unmapped gestures answer NONE rather than null.
        return action == null ? GestureAction.NONE : action;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
        autoFocusMoveCallback = callback;
        if (camera != null) {
            camera.setAutoFocusMoveCallback(callback);
        }
    }

    /**
     * Rotation (0, 90, 180, 270) the taken pictures are to be turned by.
     */
    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public int getOritation() {
        return oritation;
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
        if (camera != null) {
            camera.enableShutterSound(playSounds);
        }
    }

    public void setFlash(Flash flash) {
        // Null means OFF; applyParameters does nothing until a camera is open, and start applies
        // the stored flash then.
        this.flash = flash == null ? Flash.OFF : flash;
        applyParameters();
    }

    public Flash getFlash() {
        return flash;
    }

    /**
     * Opens the camera and starts the preview (once the surface is there).
     */
    public void start() {
        // A second start while the camera is open is ignored, so listeners get onCameraOpened once
        // per open.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or not permitted, and
            // returns null when there is no back camera; either way start returns quietly and no
            // listener is told.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        camera.enableShutterSound(playSounds);
        if (autoFocusMoveCallback != null) {
            camera.setAutoFocusMoveCallback(autoFocusMoveCallback);
        }
        applyParameters();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera previewCamera) {
                checkLight(data);
            }
        });
        // Without a surface yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
        orientationListener.enable();
        final CameraOptions options = new CameraOptions(camera.getParameters());
        // told once the caller's start has returned, as a camera opens in the background
        post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                    listener.onCameraOpened(options);
                }
            }
        });
    }

    public void stop() {
        orientationListener.disable();
        // Reset so that a later start can capture again even if a picture was pending.
        capturing = false;
        if (camera == null) {
            return;
        }
        // The preview callback is removed before release so checkLight gets no more frames.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
            listener.onCameraClosed();
        }
    }

    public void destroy() {
        // The listeners are cleared after stop, so they still get onCameraClosed if a camera was
        // open.
        stop();
        listeners.clear();
    }

    /**
     * Takes a picture; the listeners get it in onPictureTaken. False when the camera is not open
     * or a capture is still running.
     */
    public boolean capturePicture() {
        if (camera == null || capturing) {
            return false;
        }
        // takePicture stops the preview; the callback restarts it if the camera is still open.
        capturing = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera pictureCamera) {
                capturing = false;
                for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                    listener.onPictureTaken(data);
                }
                // If stop ran while the picture was pending, camera is null and no preview is
                // restarted.
                if (camera != null) {
                    startPreview();
                }
            }
        });
        return true;
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Unsupported modes are skipped, leaving the camera's current mode.
        if (flashModes != null && flashModes.contains(flash.mode)) {
            parameters.setFlashMode(flash.mode);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The parameters are read, changed and written back as a whole.
        camera.setParameters(parameters);
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mean luma of the preview frame (NV21: the first width * height bytes).
     */
    private void checkLight(byte[] data) {
        if (data == null || data.length == 0 || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 puts width * height luma bytes first, then the chroma, and only the luma bytes are
        // read: 640x480 gives 307200 bytes, and sampling every 16th gives 19200 samples.
        int count = size == null ? data.length : Math.min(data.length, size.width * size.height);
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < count; i += 16) {
            sum += data[i] & 0xFF;
            samples++;
        }
        // Integer mean; with no samples the result is not low.
        boolean low = samples > 0 && sum / samples < LOW_LIGHT_LUMA;
        // Listeners hear only changes, starting from not low, so a first bright frame sends
        // nothing.
        if (low != lowLight) {
            lowLight = low;
            for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                listener.onLowLightChanged(low);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; surfaceCreated restarts its preview when the surface comes back.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the orientation reports stop here; the camera stays open until stop is called.
        orientationListener.disable();
    }
}
