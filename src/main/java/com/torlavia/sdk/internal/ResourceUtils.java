/*
 * Finds resource ids by name at runtime through Resources.getIdentifier in the context's own
 * package, so layouts, drawables, animations and view ids can be looked up from strings.
 * getIdentifier returns 0 when no resource matches the name and type.
 */
package com.torlavia.sdk.internal;

import android.content.Context;

/**
 * @description: 按名称查找资源 id
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, "anim", name);
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    private static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    
	/**
	 * An unknown name yields id 0, which getString rejects with Resources.NotFoundException.
	 */
	public static String getStringByName(Context context,String name){
		return context.getResources().getString(getResourceId(context,"string",name));
	}

}
