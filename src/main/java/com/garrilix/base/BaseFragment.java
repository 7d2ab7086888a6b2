/*
 * Tracks whether the fragment is really seen by combining three signals: resumed state, the hidden
 * flag set by show and hide transactions, and the user-visible hint set by pagers. onResume,
 * onPause, onHiddenChanged and setUserVisibleHint all feed changeVisible, which ignores repeats,
 * so the hooks fire once per real transition. Becoming visible runs the status-bar hooks, then the
 * one-time lazy-load hooks, then the visible hooks. Becoming hidden runs the hidden hooks, and
 * both directions end with onUserVisible and onVisibilityChanged.
 */
package com.garrilix.base;

import android.support.v4.app.Fragment;

/**
 * Base of the screens' fragments: tracks whether the fragment is seen by the user (resumed, not
 * hidden, and shown as the current page) and calls the lazy-load, visibility and status-bar hooks
 * that subclasses override under their several names.
 */
public class BaseFragment extends Fragment {
    /**
     * Set together with isVisibleToUser in changeVisible, so the two fields always hold the same
     * value; isVisibleToUser shadows the hint parameter name only.
     */
    protected boolean isVisible;
    protected boolean isVisibleToUser;
    private boolean lazyLoaded;

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions must hold, so a fragment hidden by a transaction, or a pager page that
        // is not current, stays invisible when it resumes.
        if (!isHidden() && getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A change made before resume is not applied here; onResume reads isHidden later and
        // applies it then.
        if (isResumed()) {
            changeVisible(!hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored by the framework; onResume checks
        // getUserVisibleHint and acts on it then.
        if (isResumed()) {
            changeVisible(isVisibleToUser);
        }
    }

    private void changeVisible(boolean visible) {
        // Guards against repeats: for example, onResume followed by a true hint while resumed
        // calls this twice with true, yet the hooks run only once.
        if (visible == isVisible) {
            return;
        }
        isVisible = isVisibleToUser = visible;
        if (visible) {
            initStatusBar();
            initImmersionBar();
            setupStatusBar();
            setupImmersionBar();
            setStatusBar();
            // lazyLoaded is never reset, so lazyLoad and onLazyLoad run once per fragment
            // instance, even across pause and resume.
            if (!lazyLoaded) {
                lazyLoaded = true;
                lazyLoad();
                onLazyLoad();
            }
            onVisible();
            onFragmentVisible();
            onPageVisible();
            onContentVisibleToUser();
            onVisibleToUser();
        } else {
            onInvisible();
            onBecomeHidden();
            onContentHiddenToUser();
            onInvisibleToUser();
            onPageHidden();
        }
        onUserVisible(visible);
        onVisibilityChanged();
    }

    /** Added to a live activity and not being removed. */
    public boolean isFragmentActive() {
        return isAdded() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isFragmentVisible() {
        return isVisible;
    }

    public boolean isSupportVisible() {
        return isVisible;
    }

    public void initStatusBar() {
    }

    public void initImmersionBar() {
    }

    public void setupStatusBar() {
    }

    public void setupImmersionBar() {
    }

    public void setStatusBar() {
    }

    /** First time the fragment is seen. */
    public void lazyLoad() {
    }

    public void onLazyLoad() {
    }

    public void onVisible() {
    }

    public void onFragmentVisible() {
    }

    public void onPageVisible() {
    }

    public void onContentVisibleToUser() {
    }

    public void onVisibleToUser() {
    }

    public void onInvisible() {
    }

    public void onBecomeHidden() {
    }

    public void onContentHiddenToUser() {
    }

    public void onInvisibleToUser() {
    }

    public void onUserVisible(boolean isVisibleToUser) {
    }

    public void onPageHidden() {
    }

    public void onVisibilityChanged() {
    }

    /** Hooks that subclasses override; nothing in the base calls them. */
    public void onLoginChanged() {
    }

    public void refreshPresenter() {
    }

    public void onAdShown() {
    }

    public void onAdClosed() {
    }

    public void onNetworkReady() {
    }

    public void onNetworkLost() {
    }

    public void onStateChange(int state) {
    }
}
