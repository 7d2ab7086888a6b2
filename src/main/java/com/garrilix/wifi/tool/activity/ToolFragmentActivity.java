/*
 * Hosts one fragment chosen by id. The static startActivity methods put the id and an optional
 * bundle into the intent under fixed keys. onCreate reads them back, builds the fragment through
 * FragmentFactory and shows it in R.id.content.
 */
package com.garrilix.wifi.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

public class ToolFragmentActivity extends BaseActivity2 {

    private Fragment fragment;

    public static void startActivity(Context from, String fragmentId) {
        startActivity(from, fragmentId, null);
    }

    /**
     * The fragment is built only on the first call and the stored instance is reused after that.
     * If there is no intent, the id stays empty; an empty id matches no factory case, so the
     * factory returns null.
     */
    private void showFragment() {
        if (fragment == null) {
            Intent intent = getIntent();
            String id = "";
            Bundle bundle = null;
            if (intent != null) {
                id = intent.getStringExtra("fragment_id");
                bundle = intent.getBundleExtra("fragment_bundle");
            }

            fragment = FragmentFactory.create(id, bundle);
        }

        replaceFragment(fragment, R.id.content);
    }

    public static void startActivity(Context from, String fragmentId, Bundle bundle) {
        Intent intent = new Intent(from, ToolFragmentActivity.class);
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("fragment_bundle", bundle);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showFragment();
    }
}
