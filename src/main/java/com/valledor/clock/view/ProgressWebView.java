/*
 * A WebView with JavaScript and DOM storage on, plus a horizontal progress bar added as a child at
 * its top-left corner. The chrome client drives the bar from load progress and hides it at 100.
 * The web client also hides it when a page finishes, then tells the one listener kept here, if
 * any.
 */
package com.valledor.clock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on and a thin progress bar along its top edge while a page loads;
 * tells a listener when a page has finished.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    private final ProgressBar progressBar;
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Three density-independent pixels, rounded, never below 1 px: density 2.75 gives
        // round(8.25) = 8 px.
        int height = Math.max(1, Math.round(3 * getResources().getDisplayMetrics().density));
        // WebView lays out children with AbsoluteLayout params, so x = 0 and y = 0 pin the
        // full-width bar to the top edge.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A new load reporting under 100 shows the bar again; 100 hides it.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden here as well, so the bar goes away at page finish even without a progress
                // report of 100.
                progressBar.setVisibility(View.GONE);
                // The field is read at call time, so a listener set after loading began is still
                // told.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }
}
