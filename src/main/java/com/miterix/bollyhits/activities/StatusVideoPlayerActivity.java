/*
 * Plays a status video from a downloaded local file when possible, and otherwise through an
 * embedded YouTube fragment. The file name is the last path segment of the "url" extra, looked up
 * in a folder named after the app on external storage. An existing file that reports video plays
 * in the VideoView once storage permission is granted; an unreadable file is deleted and YouTube
 * is used instead. A permission denial or a local playback error also switches to YouTube, and the
 * interstitial is requested only on the YouTube paths taken from onCreate.
 */
package com.miterix.bollyhits.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.videoplayer.PlayerYouTubeFrag;

import java.io.File;

public class StatusVideoPlayerActivity extends PlayerParentActivity {

    /**
     * Passed with the permission request; onRequestPermissionsResult does not compare it.
     */
    private static final int PERMISSION_STORAGE = 101;
    String filePath, youtubeId;
    VideoView videoView;
    FrameLayout youtubeVideoView;
    PlayerYouTubeFrag youTubePlayerFragment;
    File rootDir = Environment.getExternalStorageDirectory();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_status_video_player);
        videoView = findViewById(R.id.videoView);
        youtubeVideoView = findViewById(R.id.youtubeVideoView);
        String playUrl = getIntent().getStringExtra("url");
        youtubeId = getIntent().getStringExtra("youtube_id");

        // For "media/clips/song.mp4" this gives "song.mp4"; with no '/' at all, lastIndexOf
        // returns -1, so the whole string is used. The "url" extra must be present.
        String fileName = playUrl.substring(playUrl.lastIndexOf('/') + 1);
        // Builds a path such as external-root/app_name/song.mp4.
        filePath = rootDir + "/" + getString(R.string.app_name) + "/" + fileName;

        File outputFile = new File(filePath);
        if (outputFile.exists()) {
            if (isFileValid(outputFile)) {
                playInLocalPlayer();
                // Returning here skips the interstitial ad for local playback.
                return;
            } else {
                // Removing the bad file means later opens find no file and go straight to YouTube.
                outputFile.delete();
                playInYoutubePlayer();
            }
        } else {
            playInYoutubePlayer();
        }

        // Reached only when YouTube playback was chosen.
        showInterstitialAd();
    }

    /**
     * A file counts as valid only when the retriever reports that it has video; any exception
     * means invalid.
     */
    private boolean isFileValid(File file) {
        boolean hasVideo = false;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(file));
            // The retriever returns "yes" when the file has a video track; calling equals on the
            // constant also handles a null result.
            hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            retriever.release();
        } catch (Exception e) {
            // an unreadable file counts as invalid
        }
        return hasVideo;
    }


    public void playInLocalPlayer() {
        // If permission is missing, a request is made and nothing plays yet;
        // onRequestPermissionsResult later calls this again or falls back to YouTube.
        if (checkStoragePermission()) {
            // A plain file path without a scheme is parsed into the Uri.
            Uri uri = Uri.parse(filePath);
            videoView.setVideoURI(uri);
            // Only local playback switches the window to full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            MediaController mediaController = new MediaController(this) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    // Releasing the back key while the controller handles keys closes the
                    // activity, and the event is still passed on to the default handling.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        ((Activity) getContext()).finish();
                    }
                    return super.dispatchKeyEvent(event);
                }
            };

            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the media is prepared.
                    videoView.start();
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any playback error switches to YouTube; returning true marks the error as
                    // handled, so the completion listener is not called.
                    playInYoutubePlayer();
                    return true;
                }
            });
        }
    }

    private void playInYoutubePlayer() {
        videoView.setVisibility(View.GONE);
        youtubeVideoView.setVisibility(View.VISIBLE);

        youTubePlayerFragment = PlayerYouTubeFrag.newInstance(youtubeId);
        // replace rather than add, so a second switch swaps the fragment instead of stacking
        // another one.
        getSupportFragmentManager().beginTransaction().replace(R.id.youtubeVideoView, youTubePlayerFragment).commit();
    }

    public void onCloseClick(View view) {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The View argument is unused, so null is acceptable here.
        onCloseClick(null);
    }

    /**
     * requestPermissions on Activity exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant retries local playback, which checks the permission again; a denial or an empty
        // result, as when the dialog is cancelled, falls back to YouTube.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            playInLocalPlayer();
        } else {
            playInYoutubePlayer();
        }

    }
}
