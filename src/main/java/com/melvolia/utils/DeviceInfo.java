/*
 * Collects screen facts into a string-keyed map; its only entry is the display width in pixels,
 * read from the context's resources.
 */
package com.melvolia.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    /** "screenWidth": the screen's width in pixels, as an Integer. */
    public static Map<String, Object> getScreenInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        info.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels);
        return info;
    }
}
