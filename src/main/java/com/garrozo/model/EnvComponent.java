package com.garrozo.model;

/**
 * One environment the app can switch to: its id, the name shown and whether it is the default.
 */
public class EnvComponent {
    private final String id;
    private final String name;
    /**
     * This is not final: only the default flag may change after construction, through setDefault.
     */
    private boolean isDefault;

    public EnvComponent(String id, String name, boolean isDefault) {
        this.id = id;
        this.name = name;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
