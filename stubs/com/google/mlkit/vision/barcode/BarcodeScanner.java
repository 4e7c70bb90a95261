/*
 * Stand-in for ML Kit's BarcodeScanner (ML Kit is native and Google-only): decodes with ZXing.
 * The image is turned by its rotation first; the task gives every code found (an empty list for
 * none) or fails with the error that stopped the decoding.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {
    private static final Map<BarcodeFormat, Integer> FORMATS = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMATS.put(BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128);
        FORMATS.put(BarcodeFormat.CODE_39, Barcode.FORMAT_CODE_39);
        FORMATS.put(BarcodeFormat.CODE_93, Barcode.FORMAT_CODE_93);
        FORMATS.put(BarcodeFormat.CODABAR, Barcode.FORMAT_CODABAR);
        FORMATS.put(BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX);
        FORMATS.put(BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13);
        FORMATS.put(BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8);
        FORMATS.put(BarcodeFormat.ITF, Barcode.FORMAT_ITF);
        FORMATS.put(BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE);
        FORMATS.put(BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A);
        FORMATS.put(BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E);
        FORMATS.put(BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417);
        FORMATS.put(BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC);
    }

    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(BarcodeScannerOptions options) {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Map.Entry<BarcodeFormat, Integer> entry : FORMATS.entrySet()) {
            if (options.getFormats() == Barcode.FORMAT_ALL_FORMATS || (options.getFormats() & entry.getValue()) != 0) {
                formats.add(entry.getKey());
            }
        }
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * The returned task is already complete. ML Kit instead finishes processing in the background
     * and completes the task later. Listeners added afterwards still fire.
     */
    public Task<List<Barcode>> process(InputImage image) {
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        try {
            source.setResult(decode(image));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private List<Barcode> decode(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            // MultiFormatReader.decode returns one code, so the list holds at most one barcode,
            // where ML Kit returns every barcode it detects.
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), mHints);
            barcodes.add(new Barcode(result.getText(), result.getRawBytes(), FORMATS.get(result.getBarcodeFormat())));
        } catch (NotFoundException e) {
            // no code in the image
        }
        return barcodes;
    }
}
