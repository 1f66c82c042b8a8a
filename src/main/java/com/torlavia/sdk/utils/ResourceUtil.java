/*
 * Finds resource ids by type and name at run time through Resources.getIdentifier, looking in the
 * calling context's package, so layouts, drawables, anims, ids and styles can be found by name.
 * getIdentifier returns 0 when no resource matches.
 */
package com.torlavia.sdk.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getLayout(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static int getDrawable(Context context, String name) {
        return getResId(context, "drawable", name);
    }

    public static int getAnim(Context context, String name) {
        return getResId(context, "anim", name);
    }

    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }
    public static int getStyle(Context context, String name){
        return getResId(context, "style", name);
    }

    private static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    
    
    public static String getString(Context context, String name) {
        // A name with no match gives id 0, which Resources.getString rejects with
        // Resources.NotFoundException.
        return context.getResources().getString(getResId(context, "string", name));
    }
}
