/*
 * Builds its layout in code: a header with back text, a title and a close button, above a WebView
 * with JavaScript and DOM storage turned on. Back first steps back through the page's history,
 * while close finishes at once. When the viewing-time reward applies, a Handler runs
 * viewTimeReached after the delay. onDestroy removes it, so leaving early posts nothing.
 */
package com.garrilix.wifi.web;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.bean.GoldEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * In-app web page. Extras: "Url", "Title", "Task" (H5, H5AD, Login, JF, cashRed), "isShowClose".
 * A task page with "ViewTime" seconds and not yet rewarded ("HasGot" false) posts an ad
 * GoldEvent for "position" once the user has stayed that long, so the page that opened it
 * reports the task.
 */
public class WebViewActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    private WebView webView;
    private TextView titleView;
    private int position;
    /**
     * Posted to the Handler at most once, in onCreate, so each activity sends this event no more
     * than once.
     */
    private final Runnable viewTimeReached = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new GoldEvent(true, "ad", position, ""));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so each lookup below falls back to its default:
        // position 0, no title, close shown, no URL loaded and no timer.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        position = extras.getInt("position");

        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout head = new LinearLayout(this);
        head.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        TextView back = new TextView(this);
        back.setText("<");
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = new TextView(this);
        titleView.setText(extras.getString("Title"));
        titleView.setSingleLine(true);
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setPadding(pad, pad, pad, pad);
        close.setVisibility(extras.getBoolean("isShowClose", true) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head.addView(back);
        head.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        head.addView(close);
        webView = new WebView(this);
        root.addView(head);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title fills the header only while the header is empty, so a Title extra
                // is never replaced and later page titles are ignored.
                if (titleView.length() == 0) {
                    titleView.setText(title);
                }
            }
        });
        String url = extras.getString("Url");
        if (url != null) {
            webView.loadUrl(url);
        }
        int viewTime = extras.getInt("ViewTime");
        if (viewTime > 0 && !extras.getBoolean("HasGot")) {
            // Seconds become milliseconds as a long, so ViewTime 15 gives 15000 ms; HasGot true
            // skips the timer entirely.
            handler.postDelayed(viewTimeReached, viewTime * 1000L);
        }
    }

    @Override
    public void onBackPressed() {
        // With no page history left, back closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback means leaving before the time is up posts no GoldEvent;
        // the WebView is destroyed before super.onDestroy.
        handler.removeCallbacks(viewTimeReached);
        webView.destroy();
        super.onDestroy();
    }
}
