package com.miterix.bollyhits.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plays a Vimeo video through Vimeo's embed page.
 */
public class VimeoVideoView extends WebVideoView {

    public VimeoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoId(String videoId) {
        loadUrl("https://player.vimeo.com/video/" + videoId);
    }
}
