/*
 * Looks up resources by name and type in the context's own package; each typed getter only fixes
 * the type string passed to the shared lookup.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the context's package, so the SDK works whatever R class
 * the game's build makes.
 */
public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource has that name and type, so each id getter below
     * gives 0 for an unknown name.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        // A missing string resource gives an empty string instead of a lookup with id 0.
        return id == 0 ? "" : context.getString(id);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    public static int getIntegerId(Context context, String name) {
        return getId(context, name, "integer");
    }
}
