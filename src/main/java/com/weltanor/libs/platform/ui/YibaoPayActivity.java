/*
 * Hosts a payment web page in a WebView and reports the outcome through the pay callback held in
 * Config. The page address comes from the "ACTION" intent extra. Each navigation is checked for a
 * callback URL that carries the result and for an "rc=1111" marker. On leaving, it sends the
 * "closePayAct" broadcast, which UserCenterActivity answers by finishing with result code 2.
 */
package com.weltanor.libs.platform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.utils.ResUtils;
import com.weltanor.libs.utils.ToastUtils;

public class YibaoPayActivity extends BaseActivity{
    private WebView wv;
    /**
     * Copied from Config.qPayCallback in onCreate and used for every result this page reports.
     */
    private QPayCallback payCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payCallback = Config.qPayCallback;
        setContentView(yibaoWebView());
    }

    private View yibaoWebView() {
        wv = new WebView(this){
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean result;
                // Back moves through the page history while it can; with none left it broadcasts
                // "closePayAct" and finishes before the default key handling runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
                    wv.goBack();
                    result = true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        sendBroadcast(new Intent("closePayAct"));
                        YibaoPayActivity.this.finish();
                    }
                    result = super.onKeyDown(keyCode, event);
                }
                return result;
            }
        };
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // With LOAD_NO_CACHE the WebView does not use its cache, so each page is loaded from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String action = getIntent().getStringExtra("ACTION");
        wv.loadUrl(action);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "wappay/call_back" ends the payment: one with "result=success"
                // reports onSuccess("0"), any other reports onFail("-1").
                if (url.contains("wappay/call_back")) {
                    if (url.contains("result=success")) {
                        payCallback.onSuccess("0");
                        ToastUtils.showToast(ResUtils.getString("weltanor_paysuccessed",YibaoPayActivity.this),YibaoPayActivity.this,2000);
                    } else {
                        payCallback.onFail("-1");
                        ToastUtils.showToast(ResUtils.getString("weltanor_pagepayfailed",YibaoPayActivity.this),YibaoPayActivity.this,2000);
                    }
                    // A user with no phone on record is passed to bindAccount; otherwise the page
                    // finishes and broadcasts "closePayAct".
                    if(TextUtils.isEmpty(Config.getConfig().getCurrentLoginUser().getPhone())){
                        bindAccount(YibaoPayActivity.this);
                    }else {
                        YibaoPayActivity.this.finish();
                        sendBroadcast(new Intent("closePayAct"));
                    }
                }else if(url.contains("rc=1111")){
                    ToastUtils.showToastCenter(YibaoPayActivity.this,ResUtils.getString("weltanor_accountonother",YibaoPayActivity.this));
                    Intent intent = new Intent(YibaoPayActivity.this,LoginActivity.class);
                    YibaoPayActivity.this.startActivity(intent);
                    if(TextUtils.isEmpty(Config.getConfig().getCurrentLoginUser().getPhone())){
                        bindAccount(YibaoPayActivity.this);
                    }else {
                        YibaoPayActivity.this.finish();
                        sendBroadcast(new Intent("closePayAct"));
                    }
                    Config.clearAppInfo();
                }
                // The default result is returned after every check, so matched URLs are still
                // handled by the WebView as usual.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        return wv;
    }
}
