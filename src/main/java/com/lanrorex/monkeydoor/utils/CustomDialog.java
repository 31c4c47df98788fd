/*
 * A dialog built from a layout and a theme, whose window is placed by gravity and sized by the
 * given width and height. Zero for width fills the parent, zero for height wraps the content, and
 * zero for anim keeps the theme's animation. Any other value is passed through unchanged, so both
 * pixel sizes and LayoutParams constants work.
 */
package com.lanrorex.monkeydoor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 使用指定布局、样式和位置的对话框
 */
public class CustomDialog extends Dialog {

    /**
     * @param width  窗口宽度，0 表示铺满
     * @param height 窗口高度，0 表示自适应内容
     * @param anim   窗口动画样式，0 表示使用样式中的动画
     */
    public CustomDialog(Context context, int width, int height, int layoutResId, int styleResId, int gravity, int anim) {
        super(context, styleResId);
        setContentView(layoutResId);
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        if (anim != 0) {
            params.windowAnimations = anim;
        }
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(params);
    }
}
