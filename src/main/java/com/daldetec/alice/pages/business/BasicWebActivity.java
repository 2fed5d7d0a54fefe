/*
 * Shows a single WebView screen that loads the URL passed in the launching intent, either as a
 * plain GET or as a POST with a form body. onCreate inflates the binding, enables JavaScript,
 * installs BasicWebViewClient and registers WebBridge as LitBridge before the first load.
 * BasicWebViewClient passes each navigation to the shouldOverrideUrl hook and copies every
 * finished page's title to the activity. Back presses walk the WebView history before leaving.
 */
package com.daldetec.alice.pages.business;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.binding.WebPageBinding;

import core.DeviceInfo;

import com.daldetec.alice.compat.BaseActivity;

import app.util.FormDataBuilder;

import account.LoginCredentialStore;

import app.util.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class BasicWebActivity extends BaseActivity {
    public WebPageBinding binding;

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history; only when there is none left does the
        // activity finish through the default handling.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setupWithActivity(this, true);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new BasicWebViewClient());
        // Static setting: it turns off remote debugging for every WebView in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);
        // Registered before any load, so the bridge is present when the first page runs its
        // scripts.
        registerJsBridge();
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // A type of 2 selects a POST; any other value, or no extra (default 1), loads with
            // GET. A null or empty url loads nothing.
            int type = getIntent().getIntExtra("type", 1);
            if (type == 2) {
                loadPostUrl(url);
            } else
                binding.webView.loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public final void loadPostUrl(String url) {
        FormDataBuilder builder = new FormDataBuilder();
        // Posts the bytes of a new builder with no fields added.
        binding.webView.postUrl(url, builder.toByteArray());
    }

    public final void registerJsBridge() {
        binding.webView.addJavascriptInterface(new WebBridge(), "LitBridge");
    }

    /**
     * Hook for subclasses: returning true stops the WebView from loading url itself; this version
     * lets every URL load.
     */
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    public class WebBridge {
        @JavascriptInterface
        public String getQueryParam() {
            // Collects the loc, uuid, version, lang, platform and model fields and returns them as
            // one JSON string; platform is always android.
            Map<String, String> map = new HashMap<>();
            LoginCredentialStore.INSTANCE.getLoginUser();
            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            map.put("loc", deviceInfo.location());
            map.put("uuid", deviceInfo.deviceId());
            map.put("version", deviceInfo.version());
            map.put("lang", deviceInfo.language());
            map.put("platform", "android");
            map.put("model", deviceInfo.model());
            return JsonHelper.INSTANCE.toJson(map);
        }

        @JavascriptInterface
        public String getUserInfo() {
            return "";
        }

        @JavascriptInterface
        public void jumpToProfile(String handle) {
            if (TextUtils.isEmpty(handle))
                return;
        }

        @JavascriptInterface
        public String getLoc() {
            return DeviceInfo.INSTANCE.location();
        }
    }

    public class BasicWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true from the hook consumes the navigation; otherwise the WebViewClient default
            // decides.
            if (shouldOverrideUrl(view, url))
                return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Updates the activity title after each finished load, so it follows the current
            // page's document title.
            setTitle(view.getTitle());
        }
    }
}
