package com.garrilix.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the plain screens; each subclass sets up its own status bar.
 */
public class BaseActivity extends AppCompatActivity {
}
