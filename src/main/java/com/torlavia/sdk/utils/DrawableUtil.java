/*
 * Builds Drawables in code for SDK views. One group uses a ShapeDrawable with a RoundRectShape
 * whose inset leaves a hollow middle, giving a border ring. Other builders make solid rounded or
 * square fills, two-colour gradients, and GradientDrawable fills with an optional stroke. The
 * button builders combine these into a StateListDrawable that shows a different drawable while
 * pressed. Sizes not passed in come from ScreenUtil conversions.
 */
package com.torlavia.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 创建Drawable类
 */
public class DrawableUtil {


    /**
     * 创建圆角边框Drawable
     * 
     * @param radii 圆角半径大小
     * @param color 边框颜色
     */
    public static Drawable getRountRecdBorderDrawable(int radii, int color) {
        // RoundRectShape takes eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left; all eight are equal here, so radii 10
        // gives a 10px curve on every corner.
        float[] outerR = new float[] {radii, radii, radii, radii, radii, radii, radii, radii};// 填充UI外层圆角半径
        // The 1dp inset on each side cuts an inner rectangle out of the shape, so only a ring
        // about 1dp wide is painted: a border with a see-through middle.
        RectF inset = new RectF(ScreenUtil.dip2px(1.0F), ScreenUtil.dip2px(1.0F), ScreenUtil.dip2px(1.0F), ScreenUtil.dip2px(1.0F));
        // The inner rectangle uses the same radii, so the ring's inner edge curves like its outer
        // edge.
        float[] innerR = new float[] {radii, radii, radii, radii, radii, radii, radii, radii};// 填充UI内层圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);// 填充UI颜色
        // FILL paints the area between the outer and inner outlines; the border comes from that
        // area, not from a stroke.
        drawable.getPaint().setStyle(Paint.Style.FILL);// 填充
        return drawable;
    }
    
    /**
     * 创建圆角边框Drawable
     * @param paddingpx 边框宽度
     * @param radii  圆角半径大小
     * @param color 边框颜色
     */
    public static Drawable getRountRecdBorderDrawable(Context context, int paddingpx , int radii ,int color){
         
         float[] outerR = new float[] {radii, radii, radii, radii, radii, radii, radii, radii};// 填充UI外层圆角半径
        // paddingpx is used as raw pixels with no dp conversion. The context parameter is not read.
        RectF inset = new RectF(paddingpx, paddingpx, paddingpx, paddingpx);
        float[] innerR = new float[] {radii, radii, radii, radii, radii, radii, radii, radii};// 填充UI内层圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);// 填充UI颜色
        drawable.getPaint().setStyle(Paint.Style.FILL);// 填充
        return drawable;
    }

    /**
     * Same 1dp ring as the first overload, but each corner has its own radius. The parameter order
     * (leftTop, leftBottom, rightTop, rightBottom) differs from the clockwise array order below.
     * The context is not read.
     */
    public static Drawable getRoundRectDrawable(Context context, int color, float leftTopRadius, float leftBottomRadius, float rightTopRadius,
            float rightBottomRadius) {
        // The pairs run clockwise, so rightTop fills slots 2 and 3 and leftBottom fills the last
        // two.
        float[] outerR = new float[] {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius,
                rightBottomRadius, leftBottomRadius, leftBottomRadius};// 填充UI外层圆角半径
        RectF inset = new RectF(ScreenUtil.dip2px(1.0F), ScreenUtil.dip2px(1.0F), ScreenUtil.dip2px(1.0F), ScreenUtil.dip2px(1.0F));
        float[] innerR = new float[] {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius};// 填充UI内层圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);// 填充UI颜色
        drawable.getPaint().setStyle(Paint.Style.FILL);// 填充
        return drawable;
    }
    
    /**
     * With no inset and no inner radii the whole shape is filled, giving a solid rounded rectangle
     * with per-corner radii.
     */
    public static Drawable getRoundRectDrawable(int color, float leftTopRadius, float leftBottomRadius, float rightTopRadius,
            float rightBottomRadius) {
        float[] outerR = new float[] {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius,
                rightBottomRadius, leftBottomRadius, leftBottomRadius};// 填充UI外层圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);// 填充UI颜色
        drawable.getPaint().setStyle(Paint.Style.FILL);// 填充
        return drawable;
    }

    /**
     * 获取矩形Drawable
     */
    public static Drawable getRectDrawable(int color) {
        // RectShape fills the whole bounds with square corners.
        RectShape roundRectShape = new RectShape();
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);// 填充UI颜色
        drawable.getPaint().setStyle(Paint.Style.FILL);// 填充
        return drawable;
    }

    public static GradientDrawable getHorizontalGradientDrawable(int startColor, int endColor) {
        // LEFT_RIGHT blends from startColor at the left edge to endColor at the right edge.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {startColor, endColor});
    }

    public static GradientDrawable getVerticalGradientDrawable(int startColor, int endColor) {
        // TOP_BOTTOM blends from startColor at the top to endColor at the bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, endColor});
    }

    /**
     * GradientDrawable draws both the fill and the stroke; strock is the stroke width in px, drawn
     * along the rounded outline over the edge of the fill.
     */
    public static Drawable getRoundRectBorderDrawable(int color, float cornerRadius, int strock, int strockcolor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strock, strockcolor);
        return drawable;
    }
    
    /**
     * Unlike getRoundRectDrawable, these radii are passed in clockwise order, which matches the
     * pairs that setCornerRadii expects.
     */
    public static Drawable getRoundRectBorderDrawable(int color, float topLeft,float topRight,float bottomRight,float bottomLeft, int strock, int strockcolor) {
       
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float[] outerR = new float[] {topLeft, topLeft, topRight, topRight, bottomRight,
                bottomRight, bottomLeft, bottomLeft};// 填充UI外层圆角半径
        drawable.setCornerRadii(outerR);
        drawable.setStroke(strock, strockcolor);
        return drawable;
    }


    /**
     * A solid rounded rectangle with one radius for all corners; getRoundRectDrawable2 builds the
     * same thing.
     */
    public static Drawable getRoundRectDrawable(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static Drawable getButtonDrawable(int enableColor, int disableColor) {
        // The default corner radius comes from ScreenUtil.getPixelWith750(5).
        return getButtonDrawable(enableColor, disableColor, ScreenUtil.getPixelWith750(5));
    }

    public static Drawable getButtonDrawable(int enableColor, int disableColor, float cornerRadius) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the pressed entry must be
        // added before the empty set; the other way round, the empty set would match every state
        // and the pressed look would never show.
        drawable.addState(new int[] {android.R.attr.state_pressed}, getRoundRectDrawable(disableColor, cornerRadius));
        drawable.addState(new int[] {}, getRoundRectDrawable(enableColor, cornerRadius));
        return drawable;
    }

    public static Drawable getRoundRectDrawable2(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * @param storkColor 边框颜色
     * @param disableColor disable色
     */
    public static Drawable getButtonDrawable2(int storkColor, int disableColor) {
        return getButtonDrawable2(storkColor, disableColor, ScreenUtil.getPixelWith750(5));
    }

    public static Drawable getButtonDrawable2(int storkColor, int disableColor, float cornerRadius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, getRoundRectDrawable(disableColor, cornerRadius));
        // The pressed state shows a solid disableColor fill; the normal state shows a white fill
        // with a 1dp border in storkColor.
        drawable.addState(new int[] {}, getRoundRectBorderDrawable(Color.WHITE, cornerRadius, ScreenUtil.dip2px(1.0F), storkColor));
        return drawable;
    }
}
