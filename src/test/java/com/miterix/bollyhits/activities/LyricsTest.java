/*
 * Checks the English and regional lyric icons of each player activity against the lyrics of the
 * loaded video, with the LYRICS feature switched on by the FeatureOn rule. open builds a player
 * for a video id, waits for its currentVideo and follows any activity it starts next, so a video
 * handed to another player is tested in that player. toggle taps an icon and expects either the
 * lyrics panel to show and then hide again, or, for "NA", a toast and a panel that stays hidden.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.miterix.bollyhits.FeatureOn;
import com.miterix.bollyhits.Wait;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    @Rule
    public final FeatureOn on = new FeatureOn("LYRICS");

    /** Opens the video by id; a video of another type is followed to the player it is handed to. */
    private static PlayerParentActivity open(Class<? extends PlayerParentActivity> type, String id) throws Exception {
        PlayerParentActivity first = Robolectric.buildActivity(type, new Intent().putExtra("videoId", id)).setup().get();
        // currentVideo is filled asynchronously once the video's data arrives, so the main looper
        // has to be run until then.
        Wait.until(() -> first.currentVideo != null);
        Intent next = shadowOf(first).getNextStartedActivity();
        // When the first activity starts no other, it is the player under test; otherwise the
        // started intent names the player's class, which is then built with that same intent.
        return next == null ? first : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(PlayerParentActivity.class), next).setup().get();
    }

    private static void toggle(PlayerParentActivity player, View icon, String heading, String lyrics) {
        ShadowToast.reset();
        icon.performClick();
        // "NA" means the video has no lyrics of that kind: the tap should only toast and leave the
        // panel hidden.
        if (lyrics.equals("NA")) {
            assertEquals("Lyrics not available for this song.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, player.tv_lyric.getVisibility());
            return;
        }
        assertEquals(View.VISIBLE, player.tv_lyric.getVisibility());
        // The panel text is the heading, a blank line, then the lyrics; trim ignores any
        // whitespace before or after it.
        assertEquals(heading + "\n\n" + lyrics, player.tv_lyric.getText().toString().trim());
        // A second tap on the same icon must hide the panel again.
        icon.performClick();
        assertEquals(View.GONE, player.tv_lyric.getVisibility());
    }

    @Test
    public void eachPlayerShowsAndHidesBothLyricsOrToastsWhenThereAreNone() throws Exception {
        // 103 and 111 have no regional lyrics; 111 and 105 are handed on to their own players
        Object[][] players = {
                {YoutubePlayerActivity.class, "103", YoutubePlayerActivity.class},
                {YoutubeEmbeddedPlayerActivity.class, "101", YoutubeEmbeddedPlayerActivity.class},
                {VideoPlayerActivity.class, "109", VideoPlayerActivity.class},
                {VideoPlayerActivity.class, "111", DailymotionPlayerActivity.class},
                {VideoPlayerActivity.class, "105", VimeoPlayerActivity.class}};
        // Each row gives the activity to open, the video id and the player class expected after
        // any hand-off.
        for (Object[] each : players) {
            PlayerParentActivity player = open(((Class<?>) each[0]).asSubclass(PlayerParentActivity.class), (String) each[1]);
            assertEquals(each[2], player.getClass());
            assertEquals(View.VISIBLE, player.iv_lyricEng.getVisibility());
            assertEquals(View.VISIBLE, player.iv_lyricLocal.getVisibility());
            toggle(player, player.iv_lyricEng, "English Lyrics", player.currentVideo.getLyrics_english());
            toggle(player, player.iv_lyricLocal, "Regional Lyrics", player.currentVideo.getLyrics_regional());
        }
    }

    @Test
    public void withNoVideoPlayedTheLyricIconsOnlyToast() {
        // These players start from PlayersTest.linkless instead of a video id, so no video is
        // loaded and both icons are expected only to toast; the null heading is never read because
        // toggle returns before using it.
        for (Class<? extends PlayerParentActivity> type : Arrays.asList(DailymotionPlayerActivity.class, VimeoPlayerActivity.class)) {
            PlayerParentActivity player = Robolectric.buildActivity(type, PlayersTest.linkless()).setup().get();
            toggle(player, player.iv_lyricEng, null, "NA");
            toggle(player, player.iv_lyricLocal, null, "NA");
        }
    }
}
