/*
 * Converts between encoded image bytes and Bitmaps, and shrinks encoded images toward a byte limit
 * by re-encoding them at falling JPEG quality.
 */
package com.dorsario.social.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    public static Bitmap byteToBitmap(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        // decodeByteArray gives null for data it cannot decode, and this method returns that null
        // as it is.
        try {
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] bitmapToByte(Bitmap bitmap){
        if(bitmap == null){
            return null;
        }

        try{
            ByteArrayOutputStream stream= new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] result = stream.toByteArray();
            // The bitmap is recycled after encoding, so callers must not use it afterwards.
            bitmap.recycle();
            stream.close();
            return result;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ImageSize is in megabytes: 0.5 gives a target of 524288 bytes, and a buffer already smaller
     * than the target is returned unchanged.
     */
    public static byte[] scaleImage(byte[] buffer, double ImageSize){
        if(buffer == null){
            return null;
        }

        if(ImageSize <= 0){
            return buffer;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        double ImageByteSize = bitmap.getByteCount();
        double targetSize = ImageSize * 1024 * 1024;// M
        if(buffer.length < targetSize){
            return buffer;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int quality = 100;
        // Quality goes 100, 90 and so on down to 20; the loop stops once the output fits or after
        // the quality-20 attempt, so the result can still be larger than the target.
        while(baos.toByteArray().length > targetSize){
            if(quality == 10){
                break;
            }
            baos.reset(); //重置重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); //这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 10;
        }

        return baos.toByteArray();
    }
}
