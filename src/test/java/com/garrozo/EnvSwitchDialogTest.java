/*
 * Checks that EnvSwitchDialog shows one row per EnvComponent, with the radio button checked only
 * on the default one. Tapping another row's button should close the dialog, pass that
 * environment's id to the callback and move the default flag to it.
 */
package com.garrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorsario.tmall.AppTestBase;
import com.garrozo.model.EnvComponent;
import com.garrozo.view.EnvSwitchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnvSwitchDialogTest extends AppTestBase {

    @Test
    public void dialogListsTheEnvironmentsAndReportsTheTappedOne() {
        List<EnvComponent> envs = Arrays.asList(new EnvComponent("prod", "Production", true),
                new EnvComponent("test", "Test", false));
        // A one-element array lets the lambda store the id, because a lambda cannot assign a local
        // variable.
        String[] switched = new String[1];
        EnvSwitchDialog dialog = new EnvSwitchDialog(activity, envs, id -> switched[0] = id);
        dialog.show();

        LinearLayout rows = dialog.findViewById(R.id.EnvLayout);
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals("Test", ((TextView) second.findViewById(R.id.EnvTitle)).getText().toString());
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.EnvRadioBtn)).isChecked());
        assertFalse(((RadioButton) second.findViewById(R.id.EnvRadioBtn)).isChecked());

        second.findViewById(R.id.EnvRadioBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("test", switched[0]);
        // The flags change on the same EnvComponent objects, so the dialog is expected to update
        // the list it was given.
        assertFalse(envs.get(0).getDefault());
        assertTrue(envs.get(1).getDefault());
    }
}
