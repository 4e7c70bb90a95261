/*
 * Decodes a barcode from an image file with ML Kit and returns the first hit to React Native
 * through a Promise. scan builds scanner options from the requested format flags, then loads the
 * bitmap and resizes it into a working size range. It then runs up to four scanner passes at
 * rotations 0, 90, 180 and 270, each started only when the one before found nothing. The first
 * barcode found is wrapped in a ZXing Result and turned into a map by serializeEventData before
 * resolving. An unreadable file, a failed pass, or no barcode after all four passes rejects the
 * promise instead.
 */
package com.dorsario.scan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Formatter;
import java.util.List;

public class TaskManager {
    /**
     * Pixel bounds for the resize loops in scan: an image wider or taller than 4000 is shrunk, and
     * one under 1500 on a side is enlarged.
     */
    private static int BIGGESTHEIGHT = 4000;
    private static int BIGGESTWIDTH = 4000;
    private static int SMALLESTHEIGHT = 1500;
    private static int SMALLESTWIDTH = 1500;

    /**
     * The promise is settled from a scanner callback after scan has returned, except when the file
     * cannot be decoded, which rejects it at once.
     */
    public static void scan(final String realPath, final ReadableArray type, final Promise promise) {
        BarcodeScannerOptions options = null;
        if (type != null && type.size() > 0) {
            // The integers are ML Kit format flags; the scanner looks for all of them.
            int codeFormats = 0;
            for (int i = 0; i < type.size(); i++) {
                // OR-ing merges the flags, so flags 1 and 16 give a mask of 17, and a flag listed
                // twice changes nothing.
                codeFormats |= type.getInt(i);
            }
            options = new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(codeFormats)
                    .build();
        } else {
            // A null or empty type array still produces options, with 0 as the mask.
            options = new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(0)
                    .build();
        }

        Bitmap scanBitmap = BitmapFactory.decodeFile(Utils.StringStartTrim(realPath, "file:///"));
        if (scanBitmap == null) {
            promise.reject(new Throwable("scanBitmap==null!"));
            return;
        }

        // Too large on either side: halve up to 11 times, stopping once both sides are under 1500.
        // If each call scales both sides by its factor, 6000x8000 becomes 3000x4000, then
        // 1500x2000, then 750x1000, where it stops because the 1500 width was not yet under 1500.
        if (scanBitmap.getWidth() > BIGGESTWIDTH || scanBitmap.getHeight() > BIGGESTHEIGHT) {
            for (int i = 0; i < 11; i++) {
                scanBitmap = ImageUtil.scaleBitmap(scanBitmap, 0.5f);
                if (scanBitmap.getWidth() < SMALLESTWIDTH && scanBitmap.getHeight() < SMALLESTHEIGHT) {
                    break;
                }
            }
        } else if (scanBitmap.getWidth() < SMALLESTWIDTH || scanBitmap.getHeight() < SMALLESTHEIGHT) {
            for (int i = 0; i < 3; i++) {
                scanBitmap = ImageUtil.scaleBitmap(scanBitmap, 1.5f);
                if (scanBitmap.getWidth() > BIGGESTWIDTH || scanBitmap.getHeight() > BIGGESTHEIGHT) {
                    break;
                }
            }
        }

        // A final copy lets the nested callbacks reuse the resized bitmap for the rotated passes;
        // all four passes share the one scanner client.
        final Bitmap finalBitmap = scanBitmap;
        final BarcodeScanner scanner = BarcodeScanning.getClient(options);
        // Rotation 0 is the first pass; each later pass reuses the same bitmap and changes only
        // the rotation value.
        InputImage image = InputImage.fromBitmap(finalBitmap, 0);
        // A pass that fails rejects the promise with its error.
        final OnFailureListener rejectOnFailure = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                promise.reject(e);
            }
        };
        scanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
            @Override
            public void onSuccess(List<Barcode> barcodes) {
                if (barcodes.size() > 0) {
                    Barcode b = barcodes.get(0);
                    // Only the first barcode in the list is reported. The ML Kit format int goes
                    // through codeTypeFormat, and the empty point array means serializeEventData
                    // sends an empty origin list.
                    Result result = new Result(b.getRawValue(), b.getRawBytes(), new ResultPoint[0], Utils.codeTypeFormat(b.getFormat()));
                    promise.resolve(serializeEventData(result));
                } else {
                    //把图片旋转为正的方向
                    InputImage inputImage = InputImage.fromBitmap(finalBitmap, 90);
                    scanner.process(inputImage)
                            .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                @Override
                                public void onSuccess(List<Barcode> barcodes) {
                                    if (barcodes.size() > 0) {
                                        Barcode b = barcodes.get(0);
                                        Result result = new Result(b.getRawValue(), b.getRawBytes(), new ResultPoint[0], Utils.codeTypeFormat(b.getFormat()));
                                        promise.resolve(serializeEventData(result));
                                    } else {
                                        //把图片旋转倒过来
                                        InputImage inputImage = InputImage.fromBitmap(finalBitmap, 180);
                                        scanner.process(inputImage)
                                                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                                    @Override
                                                    public void onSuccess(List<Barcode> barcodes) {
                                                        if (barcodes.size() > 0) {
                                                            Barcode b = barcodes.get(0);
                                                            Result result = new Result(b.getRawValue(), b.getRawBytes(), new ResultPoint[0], Utils.codeTypeFormat(b.getFormat()));
                                                            promise.resolve(serializeEventData(result));
                                                        } else {
                                                            //把图片旋转270度
                                                            InputImage inputImage = InputImage.fromBitmap(finalBitmap, 270);
                                                            scanner.process(inputImage)
                                                                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                                                        @Override
                                                                        public void onSuccess(List<Barcode> barcodes) {
                                                                            if (barcodes.size() > 0) {
                                                                                Barcode b = barcodes.get(0);
                                                                                Result result = new Result(b.getRawValue(), b.getRawBytes(), new ResultPoint[0], Utils.codeTypeFormat(b.getFormat()));
                                                                                promise.resolve(serializeEventData(result));
                                                                            } else {
                                                                                // Reached only after the 0, 90, 180 and 270 degree
                                                                                // passes have all returned empty lists.
                                                                                promise.reject(new Throwable("can't get results"));
                                                                            }
                                                                        }
                                                                    }).addOnFailureListener(rejectOnFailure);
                                                        }
                                                    }
                                                }).addOnFailureListener(rejectOnFailure);
                                    }
                                }
                            }).addOnFailureListener(rejectOnFailure);
                }
            }
        }).addOnFailureListener(rejectOnFailure);
    }

    /**
     * Builds the map sent to JS. data holds the text and type the ZXing format. rawData holds the
     * bytes as lowercase hex, two characters per byte: bytes 0x0A and 0xFF give 0aff. rawData is
     * left out when there are no bytes. bounds.origin holds one x/y pair, as strings, for each
     * non-null result point.
     */
    private static WritableMap serializeEventData(Result result) {
        WritableMap event = Arguments.createMap();
        WritableMap bounds = Arguments.createMap();
        event.putString("data", result.getText());
        byte[] rawBytes = result.getRawBytes();
        if (rawBytes != null && rawBytes.length > 0) {
            final Formatter formatter = new Formatter();
            for (byte b : rawBytes) {
                formatter.format("%02x", b);
            }

            event.putString("rawData", formatter.toString());
            formatter.close();
        }
        // The enum's toString gives its constant name, such as QR_CODE, the same spelling that
        // Utils.initHints accepts.
        event.putString("type", result.getBarcodeFormat().toString());
        WritableArray origin = Arguments.createArray();
        ResultPoint[] resultPoints = result.getResultPoints();
        for (ResultPoint resultPoint : resultPoints) {
            if (resultPoint != null) {
                WritableMap newPoint = Arguments.createMap();
                newPoint.putString("x", String.valueOf(resultPoint.getX()));
                newPoint.putString("y", String.valueOf(resultPoint.getY()));
                origin.pushMap(newPoint);
            }
        }
        bounds.putArray("origin", origin);
        event.putMap("bounds", bounds);
        return event;
    }
}
