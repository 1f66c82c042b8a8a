/*
 * Builds GradientDrawable backgrounds in code: either a filled shape with one radius on every
 * corner, or one with a radius per corner plus a border.
 */
package com.torlavia.sdk.internal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * @description: Drawable 工具类
 */
public class DrawableUtils {
    public static Drawable createStrokedRoundedDrawable(int fillColor, float topLeftRadius, float topRightRadius,
                                                         float bottomRightRadius, float bottomLeftRadius,
                                                        int strokeWidth, int strokeColor) {

        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadii takes eight values, an x and y radius per corner, clockwise from
        // top-left. Each radius is given twice to keep corners circular, e.g. topLeftRadius 10
        // becomes {10, 10, …}.
        drawable.setColor(fillColor);
        //注意这里单位是绝对像素，非dp
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        // The stroke width is also in pixels.
        drawable.setStroke(strokeWidth, strokeColor);

        return drawable;
    }


    public static Drawable createRoundedDrawable(int fillColor, float cornerRadius) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(cornerRadius);

        return drawable;
    }



}
