package com.miterix.bollyhits.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that plays a video host's embed page inside the app.
 */
public class WebVideoView extends WebView {

    public WebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    /**
     * With auto play on, the page may start the video without a tap.
     */
    public void setAutoPlay(boolean autoPlay) {
        getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
    }
}
