/*
 * Loads the Dailymotion embed page for the given id into the inherited WebVideoView, which already
 * enables JavaScript and sets a WebChromeClient for playback.
 */
package com.miterix.bollyhits.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plays a Dailymotion video through Dailymotion's embed page.
 */
public class DMWebVideoView extends WebVideoView {

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoId(String videoId) {
        loadUrl("https://www.dailymotion.com/embed/video/" + videoId);
    }
}
