// Stand-in for the YouTube Android player API's YouTubePlayer: plays nothing, records the video
// it was told to load (getVideoId) and reports fullscreen changes to its listener.
package com.google.android.youtube.player;

public class YouTubePlayer {
    private String videoId;
    private OnFullscreenListener onFullscreenListener;

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public interface PlayerStateChangeListener {
        void onAdStarted();

        void onError(ErrorReason reason);

        void onLoaded(String videoId);

        void onLoading();

        void onVideoEnded();

        void onVideoStarted();
    }

    public enum PlayerStyle {
        DEFAULT
    }

    public enum ErrorReason {
    }

    public void setPlayerStyle(PlayerStyle style) {
    }

    public void loadVideo(String videoId, int timeMillis) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        onFullscreenListener = listener;
    }

    /**
     * The listener is dropped in this stub, so its callbacks never run; the YouTube player API
     * calls them as a video loads, starts and ends.
     */
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
    }

    public void setFullscreen(boolean fullscreen) {
        if (onFullscreenListener != null) {
            onFullscreenListener.onFullscreen(fullscreen);
        }
    }
}
