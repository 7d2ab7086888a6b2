/*
 * Keeps the screen on and shows a single AuthMessageFragment inside the R.id.content container of
 * a generic fragment layout.
 */
package com.garrilix.wifi.auth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.AuthMessageFragment;

public class MessageAuthActivity extends BaseActivity2 {

    private AuthMessageFragment fragment;

    /**
     * The fragment is created once and then reused, so later calls replace the container with the
     * same instance.
     */
    private void loadFragment() {
        if (fragment == null) fragment = AuthMessageFragment.newInstance();
        replaceFragment(fragment,R.id.content);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        loadFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
