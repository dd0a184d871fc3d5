/*
 * Started through open, which packs the URL and title into the intent. onCreate sets up the title
 * bar and loads that URL in a WebView with scripting on, showing a progress bar while it loads.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbevia.app.R;
import com.ralsano.zhuCore.activity.BaseActivity;

/**
 * Shows the page of a URL under a title, with the page's loading progress.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys shared by open, which writes them, and onCreate, which reads them.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The left text of the title bar serves as the back button.
        TextView back = (TextView) findView(R.id.lc_tv_left);
        back.setText(getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.lc_tv_title)).setText(getIntent().getStringExtra(TITLE));
        // INVISIBLE rather than GONE keeps the right slot's space, so the title stays where the
        // layout placed it.
        findView(R.id.lc_tv_right).setVisibility(View.INVISIBLE);

        final ProgressBar progressBar = (ProgressBar) findView(R.id.progressBar);
        WebView webView = (WebView) findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once the page reports 100, and shown again when a new load starts below
                // that.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }
}
