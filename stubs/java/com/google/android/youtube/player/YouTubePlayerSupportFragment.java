// Stand-in for the YouTube Android player API's YouTubePlayerSupportFragment: shows a plain
// View and, when its view is made, hands the initialised stand-in player (getPlayer) to the
// listener given to initialize.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private YouTubePlayer player;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        onInitializedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (onInitializedListener != null) {
            player = new YouTubePlayer();
            onInitializedListener.onInitializationSuccess(this, player, false);
        }
        return new View(inflater.getContext());
    }

    public YouTubePlayer getPlayer() {
        return player;
    }
}
