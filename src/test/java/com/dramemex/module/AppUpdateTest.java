/*
 * Tests the update flow of DrameMexModule: an APK body is served locally, gotAppUpdatePager
 * downloads it into the package's folder on mounted external storage and starts an install intent,
 * and a forced update whose download fails must finish the activity. The download completes off
 * the main thread, so waitFor polls while idling the main looper until the expected effect shows.
 */
package com.dramemex.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dorsario.tmall.AppTestBase;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends AppTestBase {
    /**
     * Arbitrary bytes; only byte-for-byte equality with the downloaded file is checked.
     */
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();
    private String server;

    @Before
    public void serveApk() throws Exception {
        // Marks external storage as mounted so the download folder can be created there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = serve("/app.apk", APK, null);
    }

    private String url(String path) {
        return server + path;
    }

    private static WritableMap info(String key, boolean value) {
        WritableMap map = new WritableNativeMap();
        map.putBoolean(key, value);
        return map;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 10 seconds (10,000,000,000 ns), idling the main looper
        // each round so work posted from the download thread runs.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gotAppUpdatePagerDownloadsIntoTheHelpersFolderAndAsksToInstall() throws Exception {
        assertEquals(10, module(DrameMexModule.class).getConstants().get("versionCode"));
        assertEquals("2.0.0", module(DrameMexModule.class).getConstants().get("versionName"));

        // An empty URL must start no install and must not even create the download folder.
        module(DrameMexModule.class).gotAppUpdatePager(info("showNotification", false), "", null);
        idleMainLooper();
        assertNull(shadowOf(app()).getNextStartedActivity());
        File folder = new File(Environment.getExternalStorageDirectory(), "terminus/com.dorsario.tmall");
        assertFalse(folder.exists());

        module(DrameMexModule.class).gotAppUpdatePager(info("showNotification", false), url("/app.apk"), null);
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent install = shadowOf(app()).getNextStartedActivity();
        File apk = new File(RnFileHelper.getDownloadApkCachePath("com.dorsario.tmall", activity, false),
                "com.dorsario.tmall.apk");
        // Canonical files are compared so different spellings of the same folder still match.
        assertEquals(folder.getCanonicalFile(), apk.getParentFile().getCanonicalFile());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's path starts with a /root segment, which is stripped before comparing
        // it with the downloaded file.
        assertEquals(apk.getCanonicalFile(), new File(install.getData().getPath().replaceFirst("^/root", "")).getCanonicalFile());
    }

    @Test
    public void anUpdateAskedForWithNoActivityStillDownloadsAndAsksToInstall() throws Exception {
        // Pausing, stopping and destroying the activity leaves none in front, yet the install
        // intent must still be started from the application.
        controller.pause().stop().destroy();
        module(DrameMexModule.class).gotAppUpdatePager(info("showNotification", false), url("/app.apk"), null);
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void aForcedUpdateThatCannotBeDownloadedFinishesTheActivity() throws Exception {
        // /missing.apk is outside the served context, so the server answers 404 and the download
        // fails.
        module(DrameMexModule.class).gotAppUpdatePager(info("forceUpdate", true), url("/missing.apk"), null);
        assertTrue(waitFor(activity::isFinishing));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
