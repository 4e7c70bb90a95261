/*
 * Dialog listing environments as radio rows built from the given EnvComponent list. Tapping a
 * radio button closes the dialog, passes that row's id to the listener, and then updates the
 * shared list so that only the matching component is marked default.
 */
package com.garrozo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrozo.R;
import com.garrozo.model.EnvComponent;

import java.util.List;

public class EnvSwitchDialog extends Dialog implements View.OnClickListener {

    private EnvSwitchDialogListener switchDialogListener;
    private List<EnvComponent> configs;
    private LinearLayout EnvLayout;

    public EnvSwitchDialog(Context context, List<EnvComponent> configs, EnvSwitchDialogListener listener) {
        super(context, R.style.Dialog);
        this.configs = configs;
        this.switchDialogListener = listener;

        setContentView(R.layout.env_switch_dialog);
        setup();
    }

    /**
     * Clears the container before inflating one row per component, so the rows always mirror
     * configs. The initial checked state comes from getDefault.
     */
    private void setup() {
        EnvLayout = findViewById(R.id.EnvLayout);
        EnvLayout.removeAllViews();
        for (EnvComponent component:configs) {
            View vw = View.inflate(getContext(), R.layout.item_env_layout, null);
            String id = component.getId();
            String name = component.getName();
            // onClick reads the id back from this tag.
            vw.findViewById(R.id.EnvRadioBtn).setTag(id);
            vw.setTag(id);
            TextView txt = vw.findViewById(R.id.EnvTitle);
            txt.setText(name);
            if (component.getDefault()) {
                RadioButton btn = vw.findViewById(R.id.EnvRadioBtn);
                btn.setChecked(true);
            } else {
                RadioButton btn = vw.findViewById(R.id.EnvRadioBtn);
                btn.setChecked(false);
            }

            // Only the radio button gets the listener, so tapping elsewhere on the row does
            // nothing.
            vw.findViewById(R.id.EnvRadioBtn).setOnClickListener(this);
            EnvLayout.addView(vw);
        }
    }

    @Override
    public void onClick(View v) {
        String defaultID = (String) v.getTag();
        // The listener runs before the default flags change, so it still sees the old default in
        // configs.
        dismiss();
        if (switchDialogListener != null) {
            switchDialogListener.onEnvSwitch(defaultID);
        }
        for (EnvComponent component:configs) {
            // A component with an empty id is never made default, even when the tapped tag is also
            // empty.
            if (!TextUtils.isEmpty(component.getId()) && component.getId().equals(defaultID)) {
                component.setDefault(true);
            } else {
                component.setDefault(false);
            }
        }
    }
}
