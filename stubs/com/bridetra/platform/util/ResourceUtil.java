/*
 * Looks resource ids up by name and type in the app's own package; an unknown name gives 0, and
 * getColor then throws.
 */
package com.bridetra.platform.util;

import android.content.Context;

/**
 * Replacement for the Bridetra platform's resource lookup: a resource by name in the app's package.
 */
public class ResourceUtil {
    private static int lookUp(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return lookUp(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return lookUp(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return lookUp(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return lookUp(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return lookUp(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(lookUp(context, name, "color"));
    }
}
