// Stand-in for ImmersionBar (com.gyf.immersionbar, support-library era): status and navigation bar colours, dark status-bar font and fitsSystemWindows, applied to the Window by init().
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Window window;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    private int statusBarColorTransform = Color.BLACK;
    private float statusBarAlpha;
    private boolean statusBarDarkFont;
    private boolean navigationBarDarkIcon;
    private boolean fitsSystemWindows;
    private boolean navigationBarEnable = true;
    private boolean keyboardEnable;

    private ImmersionBar(Window window) {
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity().getWindow());
    }

    public static ImmersionBar with(Dialog dialog) {
        return new ImmersionBar(dialog.getWindow());
    }

    public ImmersionBar statusBarColor(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar navigationBarColor(String color) {
        navigationBarColor = Color.parseColor(color);
        return this;
    }

    /** The colour the status bar is blended towards when dark font is not possible (see statusBarDarkFont(boolean, float)). */
    public ImmersionBar statusBarColorTransform(String color) {
        statusBarColorTransform = Color.parseColor(color);
        return this;
    }

    /** Transparent status bar (content drawn under it). */
    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        statusBarDarkFont = dark;
        return this;
    }

    /** Dark font; where the system cannot draw a dark status-bar font (before API 23) the bar is blended by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        statusBarDarkFont = dark;
        statusBarAlpha = dark && Build.VERSION.SDK_INT < 23 ? alpha : 0f;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean dark) {
        navigationBarDarkIcon = dark;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Whether the navigation bar colour is applied. */
    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    /** Keyboard handling: the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Applies everything to the window. */
    public void init() {
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarAlpha > 0 ? ColorUtils.blendARGB(statusBarColor, statusBarColorTransform, statusBarAlpha) : statusBarColor);
        if (navigationBarEnable) window.setNavigationBarColor(navigationBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fitsSystemWindows) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 23) {
            flags = statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            flags = navigationBarDarkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = decor.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
