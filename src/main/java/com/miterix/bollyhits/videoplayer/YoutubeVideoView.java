package com.miterix.bollyhits.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.miterix.bollyhits.utilities.Constants;

/**
 * Plays a YouTube video through the app's own player page, sized in dp.
 */
public class YoutubeVideoView extends WebVideoView {

    public YoutubeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoId(String videoId, int width, int height) {
        loadUrl(String.format(Constants.URL_YOUTUBE_PLAY, videoId, width, height));
    }
}
