package com.garrozo.view;

/**
 * Told the id of the environment tapped in EnvSwitchDialog.
 */
public interface EnvSwitchDialogListener {
    /**
     * id is the EnvComponent id, such as "staging", not the name shown.
     */
    void onEnvSwitch(String id);
}
