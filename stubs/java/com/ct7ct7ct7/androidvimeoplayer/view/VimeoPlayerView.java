// Stand-in for the Vimeo player view: a lifecycle-observing view that plays nothing and records
// the video id it was given (getVideoId) and whether it was told to play (isPlaying).
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VimeoPlayerView extends FrameLayout implements LifecycleObserver {
    private int videoId;
    private boolean playing;

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(int videoId) {
        this.videoId = videoId;
    }

    public void initialize(int videoId, String baseUrlForReferer) {
        this.videoId = videoId;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public int getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
