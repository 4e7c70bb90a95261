/*
 * Gives React Native a view named "CameraView" whose surface drives the camera. The camera is
 * opened and previewed when the surface appears and released when the surface goes. Each view gets
 * its own callback holding its own camera, so a camera lives only as long as its surface.
 */
package com.dorsario.scan.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.IOException;

/**
 * A view that shows the back camera's preview while its surface exists.
 */
public class CameraViewManager extends SimpleViewManager<SurfaceView> {

    @Override
    public String getName() {
        return "CameraView";
    }

    @Override
    protected SurfaceView createViewInstance(ThemedReactContext reactContext) {
        SurfaceView view = new SurfaceView(reactContext);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            // Non-null only between a successful surfaceCreated and the next surfaceDestroyed.
            private Camera camera;

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // the first back-facing camera, or null when there is none
                camera = Camera.open();
                if (camera == null) {
                    return;
                }
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException e) {
                    // If the preview can't attach, the camera is released at once rather than held
                    // with no surface.
                    camera.release();
                    camera = null;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Covers both no camera and a failed attach, where nothing is left to stop.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        });
        return view;
    }
}
