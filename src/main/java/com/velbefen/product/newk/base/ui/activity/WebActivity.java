/*
 * Activity that shows a web page in a WebView. open packs a title and URL into the intent, and
 * initParms reads them back. initView sets the title, wires the back icon, enables JavaScript and
 * DOM storage, and loads the URL, keeping followed links inside the same WebView. Back steps
 * through the page history before closing, and the WebView is destroyed with the activity.
 */
package com.velbefen.product.newk.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 网页：标题栏显示传入的标题，WebView 打开传入的网址，页内链接在本页打开
 */
public class WebActivity extends AppBaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // A non-activity context, such as the Application, has no task to start into, so
        // FLAG_ACTIVITY_NEW_TASK is needed.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String title;
    private String url;
    private WebView webView;

    @Override
    public void initParms(Bundle parms) {
        // Without extras, title and url stay null: the title is set to null and no page is loaded.
        if (parms != null) {
            title = parms.getString(EXTRA_TITLE);
            url = parms.getString(EXTRA_URL);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView(View view) {
        ((AdlTextView) findViewById(R.id.atv_title)).setText(title);
        // The back icon follows the same rule as the system back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.wv_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 网页能后退时先后退，否则关闭
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity is destroyed.
            webView.destroy();
        }
        super.onDestroy();
    }
}
