/*
 * Stand-in for ML Kit's InputImage (ML Kit is native and Google-only): a bitmap and the rotation,
 * in degrees, that turns it upright.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import java.util.Objects;

public class InputImage {
    private final Bitmap mBitmap;
    private final int mRotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        mBitmap = Objects.requireNonNull(bitmap);
        mRotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        // Here 360 or -90 pass; ML Kit rejects them.
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported. The current rotation is " + rotationDegrees);
        }
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return mBitmap;
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }
}
