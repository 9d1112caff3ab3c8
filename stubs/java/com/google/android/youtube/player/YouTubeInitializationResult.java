// Stand-in for the YouTube Android player API's YouTubeInitializationResult: the stand-in player
// never fails to initialise, so no result is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
