/*
 * Loads the Facebook embed page for the given id, passed as the video_id query value, into the
 * inherited WebVideoView, which already enables JavaScript for playback.
 */
package com.miterix.bollyhits.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plays a Facebook video through Facebook's embed page.
 */
public class FBVideoView extends WebVideoView {

    public FBVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoId(String videoId) {
        loadUrl("https://www.facebook.com/video/embed?video_id=" + videoId);
    }
}
