package com.garrilix.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the fragment-hosting screens: puts a fragment into a container and runs the status-bar
 * hook that subclasses override under one of three names.
 */
public class BaseActivity2 extends AppCompatActivity {
    /** Which first-use guide the home screen is on. */
    public static int guideType;
    protected boolean isCreated;
    protected boolean firstLoad;
    protected boolean immersive;

    /** The status bar is set up once the subclass's onCreate has set its content. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initStatusBar();
        initImmersionBar();
        setupStatusBar();
    }

    protected void initStatusBar() {
    }

    protected void initImmersionBar() {
    }

    protected void setupStatusBar() {
    }

    /** Adds the fragment to the container unless it is already added. */
    public void addFragment(Fragment fragment, int containerId) {
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
