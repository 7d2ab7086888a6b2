// Stand-in for GuideView's GuideBuilder (com.binioter.guideview): settings of a highlight guide, under the callers' setter names.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    /** Guide events: shown, dismissed, tap outside the highlight (ᖝ), tap on the highlight (ᥘ). */
    public interface u1958 {
        void onShown();

        void onDismiss();

        void ᖝ();

        void ᥘ();
    }

    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int graphStyle = Component.ROUNDRECT;
    boolean autoDismiss = true;
    boolean outsideTouchable;
    boolean overlayTarget;
    u1958 listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** setTargetView. */
    public GuideBuilder ᇳ(View view) {
        return setTargetView(view);
    }

    /** Mask alpha, 0..255. */
    public GuideBuilder ટ(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the highlight, dp. */
    public GuideBuilder ၒ(int corner) {
        this.corner = corner;
        return this;
    }

    /** Padding around the target on all sides, dp. */
    public GuideBuilder ᨼ(int padding) {
        this.padding = padding;
        return this;
    }

    /** Left padding, dp. */
    public GuideBuilder ᖴ(int padding) {
        paddingLeft = padding;
        return this;
    }

    /** Top padding, dp. */
    public GuideBuilder ᘎ(int padding) {
        paddingTop = padding;
        return this;
    }

    /** Right padding, dp. */
    public GuideBuilder ᡴ(int padding) {
        paddingRight = padding;
        return this;
    }

    /** Bottom padding, dp. */
    public GuideBuilder ᐜ(int padding) {
        paddingBottom = padding;
        return this;
    }

    /** Component.CIRCLE or ROUNDRECT. */
    public GuideBuilder Ꮜ(int style) {
        graphStyle = style;
        return this;
    }

    /** Whether a tap outside the highlight dismisses the guide. */
    public GuideBuilder ᜩ(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Whether touches outside the highlight pass through to the screen below. */
    public GuideBuilder ᔴ(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** Whether the mask also covers the target (no hole). */
    public GuideBuilder ॻ(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    public GuideBuilder ౙ(u1958 listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a component. */
    public GuideBuilder ᖝ(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    /** createGuide(). */
    public Guide ᥘ() {
        return createGuide();
    }
}
