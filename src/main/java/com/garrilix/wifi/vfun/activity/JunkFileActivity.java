/*
 * Shows a JunkFileFragment, created with false, inside the shared content container.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.JunkFileFragment;

/**
 * Hosts the junk clean screen.
 */
public class JunkFileActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_fragment);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put two copies in the container.
        if (savedInstanceState == null) {
            addFragment(JunkFileFragment.newInstance(false), R.id.content);
        }
    }
}
