package com.dorsario.scan.util;

import android.graphics.Bitmap;

public class ImageUtil {
    /**
     * Both sides are multiplied by scale: 5000x3000 at 0.5 gives 2500x1500.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Rounds to nearest, so 101x101 at 0.5 gives 51x51.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
