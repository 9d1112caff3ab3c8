/*
 * Plays a Vimeo video whose numeric id comes from the "vimeo_id" extra, in a player bound to the
 * activity lifecycle; close or back pauses it and finishes the activity.
 */
package com.miterix.bollyhits.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.miterix.bollyhits.R;

public class StatusVideoVimeoPlayerActivity extends PlayerParentActivity {

    String vimeo_video_id;
    VimeoPlayerView vimeoPlayer;
    FrameLayout youtubeVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_video_vimeo_player);

        vimeoPlayer = findViewById(R.id.vimeoPlayer);

        vimeo_video_id = getIntent().getStringExtra("vimeo_id");
        // Registered as a lifecycle observer so the player follows the activity's lifecycle
        // events.
        getLifecycle().addObserver(vimeoPlayer);
        // parseInt throws if the extra is missing or not a decimal integer.
        vimeoPlayer.initialize(Integer.parseInt(vimeo_video_id));
        vimeoPlayer.initialize(Integer.parseInt(vimeo_video_id), "SettingsEmbeddedUrl");
        vimeoPlayer.play();
    }

    public void onCloseClick(View view) {
        if (vimeoPlayer != null) {
            vimeoPlayer.pause();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseClick(null);
    }

}
