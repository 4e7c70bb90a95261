/*
 * Decodes a barcode from an image file path or a Bitmap with ML Kit. A path is first decoded into
 * a downsampled bitmap. The callback receives the raw value and format name of the first barcode,
 * or (null, null) when image decoding fails, no barcode is found or scanning fails.
 */
package com.imagepicker.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class CodeDecoderManager {

    public interface CodeDecoderManagerCallback  {
        public void onComplete(String content,String format) ;
    }

    /**
     * When the file cannot be decoded, the callback fires synchronously on the calling thread.
     * Otherwise it fires later from the scan task.
     */
    public static void asyncDecodeQRCode(String picturePath, final CodeDecoderManagerCallback callback) {
        Bitmap bitmap =  getDecodeAbleBitmap(picturePath);
        if (bitmap == null) {
            callback.onComplete(null, null);
            return;
        }
        asyncDecodeQRCode(bitmap,callback);
    }

    public static void asyncDecodeQRCode(Bitmap bitmap, final CodeDecoderManagerCallback callback) {

        // The second argument is the rotation in degrees passed to ML Kit (0, 90, 180 or 270).
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        // With no options, the client scans for all supported formats.
        BarcodeScanner scanner = BarcodeScanning.getClient();
        scanner.process(image)
            .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                @Override
                public void onSuccess(List<Barcode> barcodes) {
                    // no barcode found in the image
                    if (barcodes == null || barcodes.isEmpty()) {
                        callback.onComplete(null, null);
                        return;
                    }
                    // Only the first detected barcode is reported; any others are dropped.
                    Barcode firstBarcode = barcodes.get(0);
                    String value = firstBarcode.getRawValue();
                    String type =  typeString(firstBarcode.getFormat());
                    callback.onComplete(value, type);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.onComplete(null, null);
                }
            });
        
    }


    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size of outHeight / 400, truncated. For example, a height of 1800 gives 4. Heights under 400
     * give 0, which is raised to 1, meaning full size. Exceptions are swallowed, and null is
     * returned.
     */
    private static Bitmap getDecodeAbleBitmap(String picturePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 先获取原大小
            BitmapFactory.decodeFile(picturePath, options);
            options.inJustDecodeBounds = false; // 获取新的大小

            int sampleSize = (int) (options.outHeight / 400f);
            if (sampleSize <= 0)
                sampleSize = 1;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Maps an ML Kit format constant to a name string. Any unlisted constant gives "unknown".
     */
    private static String typeString(int type) {
        switch (type) {
            case Barcode.FORMAT_CODE_128:
                return "CODE_128";
            case Barcode.FORMAT_CODE_39:
                return "CODE_39";
            case Barcode.FORMAT_CODE_93:
                return "CODE_93";
            case Barcode.FORMAT_CODABAR:
                return "CODABAR";
            case Barcode.FORMAT_DATA_MATRIX:
                return "DATA_MATRIX";
            case Barcode.FORMAT_EAN_13:
                return "EAN_13";
            case Barcode.FORMAT_EAN_8:
                return "EAN_8";
            case Barcode.FORMAT_ITF:
                return "ITF";
            case Barcode.FORMAT_QR_CODE:
                return "QR_Code";
            case Barcode.FORMAT_UPC_A:
                return "UPC_A";
            case Barcode.FORMAT_UPC_E:
                return "UPC_E";
            case Barcode.FORMAT_PDF417:
                return "PDF_417";
            case Barcode.FORMAT_AZTEC:
                return "AZTEC";
            case Barcode.FORMAT_ALL_FORMATS:
                return "all";
            default:
                return "unknown";
        }
    }

}
