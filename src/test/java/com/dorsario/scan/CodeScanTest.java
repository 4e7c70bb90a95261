/*
 * Exercises the code-scan module end to end: barcodes are drawn with the ZXing writer into
 * bitmaps, saved as PNG temp files, and handed by path to scanImage through the app's React
 * context, whose promise is read back from a JsPromise. Further tests check the path and scaling
 * helpers, the asynchronous decoder's callback for found, blank and absent files, and the camera
 * view's surface callback, which starts preview when the surface is created and releases the
 * camera when it is destroyed. Each scan waits only by idling the main looper, so its result must
 * arrive there.
 */
package com.dorsario.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorsario.scan.camera.CameraViewManager;
import com.dorsario.scan.util.ImageUtil;
import com.dorsario.scan.util.Utils;
import com.dorsario.tmall.AppTestBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.imagepicker.decoder.CodeDecoderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CodeScanTest extends AppTestBase {

    /**
     * Renders the encoded matrix pixel by pixel, set modules black and the rest white; the
     * bitmap's size is taken from the matrix, not from the requested width and height.
     */
    private static Bitmap code(BarcodeFormat format, String text, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static String save(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * A null path or type leaves that key out of the map, which is how the missing-path rejection
     * is reached. The looper is idled once and settlement asserted here, so a scan that answers
     * later than the queued main-thread work fails in this helper rather than in the caller.
     */
    private JsPromise scan(String path, WritableArray type) {
        WritableMap params = Arguments.createMap();
        if (path != null) {
            params.putString("path", path);
        }
        if (type != null) {
            params.putArray("type", type);
        }
        JsPromise js = new JsPromise();
        module(RCTTerminusCodeScanModule.class).scanImage(params, js.promise);
        idleMainLooper();
        assertTrue(js.settled);
        return js;
    }

    @Test
    public void scanImageResolvesTheQrCodeInAFile() throws Exception {
        JsPromise js = scan(save(code(BarcodeFormat.QR_CODE, "hello scan", 300, 300)), null);
        ReadableMap result = (ReadableMap) js.value;
        assertEquals("hello scan", result.getString("data"));
        assertEquals("QR_CODE", result.getString("type"));
        // rawData is expected to be one or more lowercase hex digits and nothing else.
        assertTrue(result.getString("rawData").matches("[0-9a-f]+"));
    }

    @Test
    public void scanImageTriesTheRotationsAndAllTheGivenFormats() throws Exception {
        Matrix turn = new Matrix();
        turn.postRotate(90);
        Bitmap bar = code(BarcodeFormat.CODE_128, "BAR-128", 400, 120);
        // Rotating by 90 degrees swaps width and height, turning the horizontal bar code into a
        // vertical one that must still decode to the same text and type.
        Bitmap turned = Bitmap.createBitmap(bar, 0, 0, bar.getWidth(), bar.getHeight(), turn, true);
        ReadableMap result = (ReadableMap) scan(save(turned), null).value;
        assertEquals("BAR-128", result.getString("data"));
        assertEquals("CODE_128", result.getString("type"));

        // The unrotated code is scanned with the type list in both orders; each order must find
        // the CODE_128 text, so the order of the given formats must not decide the result.
        WritableArray types = Arguments.createArray();
        types.pushInt(Barcode.FORMAT_CODE_128);
        types.pushInt(Barcode.FORMAT_QR_CODE);
        assertEquals("BAR-128", ((ReadableMap) scan(save(bar), types).value).getString("data"));
        types = Arguments.createArray();
        types.pushInt(Barcode.FORMAT_QR_CODE);
        types.pushInt(Barcode.FORMAT_CODE_128);
        assertEquals("BAR-128", ((ReadableMap) scan(save(bar), types).value).getString("data"));
    }

    @Test
    public void scanImageRejectsWhatItCannotScan() throws Exception {
        // Three failure paths, each checked by its rejection message: no path key, a file that
        // does not decode to a bitmap, and a readable image with no code in it.
        assertEquals("params error: path miss", scan(null, null).errorMessage());
        File notImage = File.createTempFile("plain", ".txt");
        Files.write(notImage.toPath(), "no image".getBytes());
        assertEquals("scanBitmap==null!", scan(notImage.getAbsolutePath(), null).errorMessage());
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals("can't get results", scan(save(blank), null).errorMessage());
    }

    @Test
    public void pathRulesKeepAbsolutePathsAndScaleBothSides() {
        assertEquals("/files/a.png", Utils.StringStartTrim("/files/a.png", "file:///"));
        assertEquals("sdcard/a.png", Utils.StringStartTrim("FILE:///sdcard/a.png", "file:///"));
        // A factor of 0.5 halves both sides: 500 by 300 becomes 250 by 150.
        Bitmap scaled = ImageUtil.scaleBitmap(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888), 0.5f);
        assertEquals(250, scaled.getWidth());
        assertEquals(150, scaled.getHeight());
    }

    @Test
    public void codeDecoderManagerGivesContentAndTypeOrNothing() throws Exception {
        String[] found = new String[2];
        // The callback receives the decoded text and a format name spelled QR_Code, unlike the
        // QR_CODE type string that scanImage resolves with.
        CodeDecoderManager.asyncDecodeQRCode(save(code(BarcodeFormat.QR_CODE, "decoded", 400, 400)),
                (content, format) -> { found[0] = content; found[1] = format; });
        idleMainLooper();
        assertEquals("decoded", found[0]);
        assertEquals("QR_Code", found[1]);

        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // Seeded with non-null values so the assertions prove the callback ran and passed null for
        // both arguments.
        String[] none = {"x", "x"};
        CodeDecoderManager.asyncDecodeQRCode(save(blank), (content, format) -> { none[0] = content; none[1] = format; });
        idleMainLooper();
        assertNull(none[0]);
        assertNull(none[1]);

        boolean[] missing = new boolean[1];
        // Appending a suffix names a file that was never written; the callback must still run,
        // with both arguments null.
        CodeDecoderManager.asyncDecodeQRCode(new File(save(blank) + ".gone").getPath(),
                (content, format) -> missing[0] = content == null && format == null);
        idleMainLooper();
        assertTrue(missing[0]);
    }

    @Test
    public void cameraViewShowsTheBackCameraPreviewWhileItsSurfaceExists() throws Exception {
        SurfaceView view = new CameraViewManager().createView(new ThemedReactContext(reactContext, activity));
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The first callback registered on the view's fake holder is the one driven by hand here.
        SurfaceHolder.Callback callback = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        // The camera is read by reflection from the callback's private field named camera, so
        // renaming that field breaks this test.
        Field field = callback.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(callback);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        // Destroying the surface must release the same camera that was opened on creation.
        callback.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
    }
}
