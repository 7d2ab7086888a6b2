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

    /** Tab clicks: ᨼ for a tab other than the current one, Ꮜ for the current one; true keeps the tab from switching. */
    public interface u160e {
        boolean ᨼ(View view, int position);

        boolean Ꮜ(View view, int position);
    }

    /** Told once the tabs are built. */
    public interface uc59 {
        void ᖝ();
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
    private int textSize;
    private int textTop;
    private int normalTextColor;
    private int selectTextColor;
    private ImageView.ScaleType scaleType;
    private int background;
    private boolean hasLine;
    private int lineColor;
    private int navigationHeight;
    private int normalIconDelta;
    private int selectIconDelta;
    private int pointLeft;
    private int pointSize;
    private int pointColor;
    private u160e onTabClickListener;
    private uc59 onTabLoadListener;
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
        ᜈ();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Back to the default settings. */
    public EasyNavigationBar ᜈ() {
        iconSize = 20;
        textSize = 12;
        textTop = 2;
        normalTextColor = 0xFF666666;
        selectTextColor = 0xFF333333;
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        background = 0xFFFFFFFF;
        hasLine = true;
        lineColor = 0xFFCCCCCC;
        navigationHeight = 60;
        normalIconDelta = 0;
        selectIconDelta = 0;
        pointLeft = -10;
        pointSize = 8;
        pointColor = 0xFFFF0000;
        return this;
    }

    public EasyNavigationBar ᢦ(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar ᅮ(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public EasyNavigationBar ᆑ(int[] selectIcons) {
        this.selectIcons = selectIcons;
        return this;
    }

    public EasyNavigationBar ᦤ(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar ᣅ(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Icon size, dp. */
    public EasyNavigationBar છ(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /** Title size, sp. */
    public EasyNavigationBar ឃ(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Gap between icon and title, dp. */
    public EasyNavigationBar ᖵ(int textTop) {
        this.textTop = textTop;
        return this;
    }

    public EasyNavigationBar ᥛ(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar ড(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar ᔗ(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Background colour of the tab bar. */
    public EasyNavigationBar ᐪ(int background) {
        this.background = background;
        return this;
    }

    public EasyNavigationBar ᘛ(u160e listener) {
        this.onTabClickListener = listener;
        return this;
    }

    /** Whether the middle tab is drawn larger; this bar draws all tabs alike. */
    public EasyNavigationBar ᅇ(boolean centerLarger) {
        return this;
    }

    /** Divider line above the tabs. */
    public EasyNavigationBar ᠷ(boolean hasLine) {
        this.hasLine = hasLine;
        return this;
    }

    /** Middle-tab mode; this bar has no middle button. */
    public EasyNavigationBar ᓅ(int mode) {
        return this;
    }

    /** Height of the tab bar, dp. */
    public EasyNavigationBar ი(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** Extra width of the middle tab; this bar has no middle button. */
    public EasyNavigationBar ဢ(int extra) {
        return this;
    }

    public EasyNavigationBar ࡍ(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** Fade between unselected and selected; the switch here is immediate. */
    public EasyNavigationBar ᛧ(boolean gradient) {
        return this;
    }

    /** dp added to the icon size of unselected tabs. */
    public EasyNavigationBar ใ(int delta) {
        this.normalIconDelta = delta;
        return this;
    }

    /** dp added to the icon size of the selected tab. */
    public EasyNavigationBar ᅳ(int delta) {
        this.selectIconDelta = delta;
        return this;
    }

    /** Icon width used to place the badge point; the point is placed from the icon's own size. */
    public EasyNavigationBar ᐰ(int width) {
        return this;
    }

    /** Badge point x offset from the icon's right edge, dp. */
    public EasyNavigationBar ঘ(int left) {
        this.pointLeft = left;
        return this;
    }

    /** Badge point y offset from the icon's top, dp; the point sits on the icon's top edge. */
    public EasyNavigationBar ᆒ(int top) {
        return this;
    }

    /** Text size of badge counts; this bar shows points without counts. */
    public EasyNavigationBar ᘬ(int size) {
        return this;
    }

    /** Badge count bubble size, dp; a point without count uses ᗍ. */
    public EasyNavigationBar ቌ(int size) {
        return this;
    }

    public EasyNavigationBar ᜱ(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    /** Size of a badge point without count, dp. */
    public EasyNavigationBar ᗍ(int size) {
        this.pointSize = size;
        return this;
    }

    /** Position of a floating video entry; this bar has none. */
    public EasyNavigationBar ᦆ(float x) {
        return this;
    }

    /** Position of a floating video entry; this bar has none. */
    public EasyNavigationBar ଟ(float y) {
        return this;
    }

    /** Animation of a floating video entry; this bar has none. */
    public EasyNavigationBar ᚢ(int anim) {
        return this;
    }

    public EasyNavigationBar ጔ(uc59 listener) {
        this.onTabLoadListener = listener;
        return this;
    }

    /** Builds the tabs, shows the first one and tells the load listener. */
    public void Ꮲ() {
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
        line.setVisibility(hasLine ? VISIBLE : GONE);
        line.setBackgroundColor(lineColor);
        tabBar.setBackgroundColor(background);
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
            dot.setColor(pointColor);
            point.setBackground(dot);
            point.setVisibility(GONE);
            iconBox.addView(point);
            iconBox.setClipChildren(false);
            tab.setClipChildren(false);
            tab.addView(iconBox);
            TextView text = new TextView(getContext());
            text.setText(titles[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setPadding(0, dp(textTop), 0, 0);
            tab.addView(text);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        boolean intercept = position == current
                                ? onTabClickListener.Ꮜ(v, position)
                                : onTabClickListener.ᨼ(v, position);
                        if (intercept) return;
                    }
                    ᇇ(position, false);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            icons.add(icon);
            texts.add(text);
            hintPoints.add(point);
        }
        if (titles.length > 0) ᇇ(0, false);
        if (onTabLoadListener != null) onTabLoadListener.ᖝ();
    }

    /** Shows or hides the badge point of a tab. */
    public void ዱ(int position, boolean show) {
        if (position < 0 || position >= hintPoints.size()) return;
        hintPoints.get(position).setVisibility(show ? VISIBLE : GONE);
    }

    /** Selects a tab: its icon, title colour and fragment. */
    public void ᇇ(int position, boolean smoothScroll) {
        if (position < 0 || position >= titles.length) return;
        current = position;
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == position;
            int size = dp(iconSize + (selected ? selectIconDelta : normalIconDelta));
            ImageView icon = icons.get(i);
            icon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            int[] res = selected ? selectIcons : normalIcons;
            if (i < res.length) icon.setImageResource(res[i]);
            texts.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(pointSize), dp(pointSize));
            lp.leftMargin = size + dp(pointLeft);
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
