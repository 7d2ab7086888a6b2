// Stand-in for EasyNavigationBar (com.next.easynavigation): bottom tab bar with titles, icons, badge points and one fragment per tab, configured through the callers' setter names.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    /** Tab clicks: onTabSelectEvent for a tab other than the current one, onTabReSelectEvent for the current one; true keeps the tab from switching. */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    /** Told once the tabs are built. */
    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    private final FrameLayout content;
    private final View line;
    private final LinearLayout tabBar;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();
    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    /** Fragments given to an add, whose transaction may still be pending (isAdded false until it runs). */
    private final List<Fragment> addedFragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int iconSize;
    private int tabTextSize;
    private int tabTextTop;
    private int normalTextColor;
    private int selectTextColor;
    private ImageView.ScaleType scaleType;
    private int navigationBackground;
    private int lineColor;
    private int navigationHeight;
    private int hintPointLeft;
    private int hintPointSize;
    private int msgPointColor;
    private OnTabClickListener onTabClickListener;
    private OnTabLoadListener onTabLoadListener;
    private int current = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        defaultSetting();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Back to the default settings. */
    public EasyNavigationBar defaultSetting() {
        iconSize = 20;
        tabTextSize = 12;
        tabTextTop = 2;
        normalTextColor = 0xFF666666;
        selectTextColor = 0xFF333333;
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        navigationBackground = 0xFFFFFFFF;
        lineColor = 0xFFCCCCCC;
        navigationHeight = 60;
        hintPointLeft = -10;
        hintPointSize = 8;
        msgPointColor = 0xFFFF0000;
        return this;
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIcons) {
        this.selectIcons = selectIcons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Icon size, dp. */
    public EasyNavigationBar iconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /** Title size, sp. */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    /** Gap between icon and title, dp. */
    public EasyNavigationBar tabTextTop(int tabTextTop) {
        this.tabTextTop = tabTextTop;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Background colour of the tab bar. */
    public EasyNavigationBar navigationBackground(int navigationBackground) {
        this.navigationBackground = navigationBackground;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
        return this;
    }

    /** Whether a tab switch animates the pages; the switch here is immediate. */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        return this;
    }

    /** Whether the pages can be swiped; this bar has no pager, pages change by tab only. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    /** Layout mode, 0 for plain tabs; this bar has no middle button and draws plain tabs only. */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    /** Height of the tab bar, dp. */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** Height of the divider line above the tabs, px; the line here is always 1 px. */
    public EasyNavigationBar lineHeight(int lineHeight) {
        return this;
    }

    public EasyNavigationBar lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** Whether the pages sit above the tab bar rather than behind it; here they always sit above. */
    public EasyNavigationBar hasPadding(boolean hasPadding) {
        return this;
    }

    /** Hint point x offset from the icon's right edge, dp. */
    public EasyNavigationBar hintPointLeft(int hintPointLeft) {
        this.hintPointLeft = hintPointLeft;
        return this;
    }

    /** Hint point y offset from the icon's top, dp; the point sits on the icon's top edge. */
    public EasyNavigationBar hintPointTop(int hintPointTop) {
        return this;
    }

    /** Size of a hint point (a point without count), dp. */
    public EasyNavigationBar hintPointSize(int hintPointSize) {
        this.hintPointSize = hintPointSize;
        return this;
    }

    /** Message count point x offset; this bar shows hint points without counts. */
    public EasyNavigationBar msgPointLeft(int msgPointLeft) {
        return this;
    }

    /** Message count point y offset; this bar shows hint points without counts. */
    public EasyNavigationBar msgPointTop(int msgPointTop) {
        return this;
    }

    /** Text size of message counts; this bar shows hint points without counts. */
    public EasyNavigationBar msgPointTextSize(int msgPointTextSize) {
        return this;
    }

    /** Size of a message count point; this bar shows hint points without counts. */
    public EasyNavigationBar msgPointSize(int msgPointSize) {
        return this;
    }

    /** Colour of the points, hint points included. */
    public EasyNavigationBar setMsgPointColor(int msgPointColor) {
        this.msgPointColor = msgPointColor;
        return this;
    }

    /** Corner radius of a "99+" count point; this bar shows hint points without counts. */
    public EasyNavigationBar setMsgPointMoreRadius(int msgPointMoreRadius) {
        return this;
    }

    /** Width of a "99+" count point; this bar shows hint points without counts. */
    public EasyNavigationBar setMsgPointMoreWidth(float msgPointMoreWidth) {
        return this;
    }

    /** Height of a "99+" count point; this bar shows hint points without counts. */
    public EasyNavigationBar setMsgPointMoreHeight(float msgPointMoreHeight) {
        return this;
    }

    /** Unit of the text sizes, 1 dp or 2 sp; titles here are always sized in sp. */
    public EasyNavigationBar textSizeType(int textSizeType) {
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) {
        this.onTabLoadListener = listener;
        return this;
    }

    /** Builds the tabs, shows the first one and tells the load listener. */
    public void build() {
        tabBar.removeAllViews();
        icons.clear();
        texts.clear();
        hintPoints.clear();
        current = -1;
        if (fragmentManager != null) { // a rebuild removes the previous build's pages that the new list does not hold
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Iterator<Fragment> it = addedFragments.iterator(); it.hasNext(); ) {
                Fragment f = it.next();
                if (!fragments.contains(f)) {
                    transaction.remove(f);
                    it.remove();
                }
            }
            transaction.commitAllowingStateLoss();
        }
        line.setBackgroundColor(lineColor);
        tabBar.setBackgroundColor(navigationBackground);
        tabBar.getLayoutParams().height = dp(navigationHeight);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout iconBox = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(scaleType);
            iconBox.addView(icon);
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(msgPointColor);
            point.setBackground(dot);
            point.setVisibility(GONE);
            iconBox.addView(point);
            iconBox.setClipChildren(false);
            tab.setClipChildren(false);
            tab.addView(iconBox);
            TextView text = new TextView(getContext());
            text.setText(titles[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            text.setPadding(0, dp(tabTextTop), 0, 0);
            tab.addView(text);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        boolean intercept = position == current
                                ? onTabClickListener.onTabReSelectEvent(v, position)
                                : onTabClickListener.onTabSelectEvent(v, position);
                        if (intercept) return;
                    }
                    selectTab(position, false);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            icons.add(icon);
            texts.add(text);
            hintPoints.add(point);
        }
        if (titles.length > 0) selectTab(0, false);
        if (onTabLoadListener != null) onTabLoadListener.onTabLoadCompleteEvent();
    }

    /** Shows or hides the hint point of a tab. */
    public void setHintPoint(int position, boolean show) {
        if (position < 0 || position >= hintPoints.size()) return;
        hintPoints.get(position).setVisibility(show ? VISIBLE : GONE);
    }

    /** Selects a tab: its icon, title colour and fragment. */
    public void selectTab(int position, boolean smoothScroll) {
        if (position < 0 || position >= titles.length) return;
        current = position;
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == position;
            int size = dp(iconSize);
            ImageView icon = icons.get(i);
            icon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            int[] res = selected ? selectIcons : normalIcons;
            if (i < res.length) icon.setImageResource(res[i]);
            texts.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(hintPointSize), dp(hintPointSize));
            lp.leftMargin = size + dp(hintPointLeft);
            hintPoints.get(i).setLayoutParams(lp);
        }
        if (fragmentManager == null || position >= fragments.size()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i == position) {
                if (!addedFragments.contains(f)) {
                    transaction.add(content.getId(), f);
                    addedFragments.add(f);
                }
                transaction.show(f);
            } else if (addedFragments.contains(f)) {
                transaction.hide(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
