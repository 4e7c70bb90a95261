/*
 * Checks the multiple-picture helper. openMultiplepSelectior must start PictureSelectorActivity
 * for a result with request code 188, and that activity must resolve and start without finishing.
 * onActivitySelectResult must turn the library's result intent back into the chosen LocalMedia
 * list, but only for code 188 with RESULT_OK.
 */
package com.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.tmall.AppTestBase;
import com.imagepicker.multiplePciture.MultiplePcitureManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiplePictureTest extends AppTestBase {

    @Test
    public void galleryOpensForResultAndTheChosenPicturesComeBack() {
        MultiplePcitureManager.openMultiplepSelectior(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(188, started.requestCode);
        // Resolving the intent checks that the gallery activity is declared, so a missing manifest
        // entry fails here.
        assertNotNull(activity.getPackageManager().resolveActivity(started.intent, 0));
        Activity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        // Building the activity through setup() from the started intent shows that it accepts the
        // helper's extras without finishing at once.
        assertFalse(gallery.isFinishing());

        LocalMedia picture = new LocalMedia();
        picture.setPath("/sdcard/DCIM/a.jpg");
        // putIntentResult packs the list as the library's result intent, so no real selection is
        // needed.
        Intent data = PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(picture)));
        List<LocalMedia> chosen = MultiplePcitureManager.onActivitySelectResult(188, Activity.RESULT_OK, data);
        assertEquals("/sdcard/DCIM/a.jpg", chosen.get(0).getPath());
        // Another request code (189) or a cancelled result must give null rather than an empty
        // list.
        assertNull(MultiplePcitureManager.onActivitySelectResult(189, Activity.RESULT_OK, data));
        assertNull(MultiplePcitureManager.onActivitySelectResult(188, Activity.RESULT_CANCELED, data));
    }
}
