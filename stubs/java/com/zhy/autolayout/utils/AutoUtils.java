package com.zhy.autolayout.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for AutoLayout's AutoUtils: autoSize scales a freshly inflated row from the 360dp-wide
 * design to the screen width (fixed sizes, margins, paddings and text sizes, all children).
 */
public class AutoUtils {

    /** Width in dp the row layouts are drawn for. */
    private static final float DESIGN_WIDTH_DP = 360f;

    public static void autoSize(View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float scale = dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
        if (scale > 0 && scale != 1f) {
            scale(view, scale);
        }
    }

    private static void scale(View view, float s) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * s);
            if (lp.height > 0) lp.height = Math.round(lp.height * s);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(Math.round(mlp.leftMargin * s), Math.round(mlp.topMargin * s),
                        Math.round(mlp.rightMargin * s), Math.round(mlp.bottomMargin * s));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * s), Math.round(view.getPaddingTop() * s),
                Math.round(view.getPaddingRight() * s), Math.round(view.getPaddingBottom() * s));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * s);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), s);
            }
        }
    }
}
