package com.dorsario.social.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel name to the class implementing it; TerminusSocialManager creates the classes present.
 */
public class TerminusSocialConstants {
    /**
     * Values are class names as strings, so a channel missing from the build does not break
     * compilation.
     */
    public static final Map<String, String> CHANNELS = new HashMap<>();

    static {
        CHANNELS.put("wechat", "com.dorsario.social.wechat.TerminusSocialWechatChannel");
    }
}
