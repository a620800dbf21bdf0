/*
 * Shows a web page in a WebView under a title bar whose back area closes the screen. onCreate
 * reads the title, url and optional referer from the launching Intent, fills the title, then
 * configures the WebView and loads the url. The referer, when non-empty, is sent as an extra
 * request header. URLs with one prefix are handed to another activity through an Intent, and
 * finishOnResume then closes this screen when the user returns. onDestroy hides the WebView and
 * destroys it after the zoom-controls timeout.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载网页窗口。
 */
public class EmbedHtmlActivity extends BaseActivity {

    private WebView webView;
    private String title = null;
    private String url = null;
    private String referer = null;
    private LinearLayout backLayout;
    private TextView titleView;
    /**
     * Set only after shouldOverrideUrlLoading starts an external activity; onResume checks it so
     * this screen finishes once the user comes back from there.
     */
    private boolean finishOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_userhelp);
        // readExtras must run first: initViews shows title and initWebView loads url, and both
        // fields stay null until the extras are read.
        readExtras();
        initViews();
        initWebView();
    }

    private void readExtras() {
        // A missing extra leaves its field null; a null or empty referer makes initWebView load
        // the url without extra headers.
        title = getIntent().getStringExtra(StringDecrypter.decrypt(""));
        url = getIntent().getStringExtra(StringDecrypter.decrypt(""));
        referer = getIntent().getStringExtra(StringDecrypter.decrypt(""));
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
        titleView = (TextView) findViewById(R.id.yh_prompt_top_tx);
        webView = (WebView) findViewById(R.id.webview);
        titleView.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // Before KitKat, images are held back during loading; onPageFinished turns automatic image
        // loading back on once the page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }


        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.log(newProgress + "");
                // Every progress value is logged, but only the final value of 100 calls
                // dismissProgress.
                if (newProgress == 100) {
                    dismissProgress();
                }
            }
        });

        webView.setWebViewClient(new WebClient());
        if (!TextUtils.isEmpty(referer)) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put(StringDecrypter.decrypt(""), referer);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView's own history; only when there is no earlier page does the
        // key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            webView.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
            finishOnResume = false;
        }
    }

    private class WebClient extends WebViewClient { // web视图处理类

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean overridden = true;
            // Matching URLs become an Intent with the URL as data, and true is returned so the
            // WebView does not load them itself. If no activity accepts the Intent, the exception
            // is printed, nothing loads and finishOnResume stays false.
            if (url.startsWith(StringDecrypter.decrypt(""))) {
                Intent intent = new Intent();
                intent.setAction(StringDecrypter.decrypt(""));
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                    finishOnResume = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                overridden = super.shouldOverrideUrlLoading(view, url);
            }
            return overridden;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Restores image loading that initWebView switched off on older releases, so images
            // appear after the text.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroy is delayed by ViewConfiguration.getZoomControlsTimeout() and then posted to
            // the UI thread with runOnUiThread, because TimerTask runs on the Timer's own
            // background thread; the task cancels its Timer so the thread ends after one run.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Logger.log(StringDecrypter.decrypt("") + timeout);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                        }
                    });
                }
            }, timeout);
        }
        super.onDestroy();

    }
}
