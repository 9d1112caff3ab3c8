/*
 * Hosts a YouTube player that starts initializing with a key from resources as its view is
 * created, and on success loads the video given under the "url" argument unless the player state
 * was restored. The fragment registers itself as the player's fullscreen and state listener.
 * Fullscreen changes are mirrored into a flag read by isFullScreen. Only the end of a video is
 * logged; the other player callbacks do nothing.
 */
package com.miterix.bollyhits.videoplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.miterix.bollyhits.R;

public class PlayerYouTubeFrag extends YouTubePlayerSupportFragment implements
		YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener{

	private YouTubePlayer activePlayer;
	private boolean isFullscreen;
	private String currentVideoID = "video_id";
	
	public PlayerYouTubeFrag() {
		super();
	}
	
	/**
	 * The video id is kept in the arguments Bundle and read back only after the player
	 * initializes.
	 */
	public static PlayerYouTubeFrag newInstance(String url){
		PlayerYouTubeFrag playerYouTubeFragment = new PlayerYouTubeFrag();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		playerYouTubeFragment.setArguments(bundle);
		return playerYouTubeFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Initialization is asynchronous, so the player arrives later through the listener, not by
		// the time this returns.
		init();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void init(){
		initialize(getString(R.string.developer_key), new YouTubePlayer.OnInitializedListener() {
			
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
					boolean wasRestored) {
				activePlayer = player;
				activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
				// A restored player resumes its saved video, so loading again here would restart
				// it at position 0.
				if (!wasRestored) {
					//playing video
					activePlayer.loadVideo(getArguments().getString("url"), 0);
				}
				activePlayer.setOnFullscreenListener(PlayerYouTubeFrag.this);
				activePlayer.setPlayerStateChangeListener(PlayerYouTubeFrag.this);
			}
			
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider,
					YouTubeInitializationResult error) {
			}
		});
	}
	
	/**
	 * False until the first onFullscreen callback; afterwards it holds the last reported state.
	 */
	public boolean isFullScreen(){
		return isFullscreen;
	}
	
	/**
	 * Needs a successful initialization first, since activePlayer stays null until then.
	 */
	public void exitFullscreen(){
		activePlayer.setFullscreen(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onFullscreen(boolean isFullScreen) {
		isFullscreen = isFullScreen;
	}

	@Override
	public void onAdStarted() {
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {
	}

	@Override
	public void onLoaded(String videoID) {
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onVideoEnded() {
		//Calls when activePlayer reached end of video
		Log.d(PlayerYouTubeFrag.class.getSimpleName(), "onVideoEnded");
	}

	@Override
	public void onVideoStarted() {
	}

}
