/*
 * Opens each player activity the way the app does: it taps a video in a list and replays the
 * started intent into a Robolectric activity. assertPlays checks the behaviour every player
 * shares, and each test checks what actually plays, either the id given to the native YouTube
 * fragment or the URL last loaded into the player's WebView. assertResumes checks that the web
 * players pass pause and resume on to their WebView. assertHandsOn checks that a related video of
 * another type goes to the matching player while the current one finishes. Further tests cover
 * players opened by id or by link, refresh with nothing to replay or with the related list
 * refused, and likes on related rows after the list changed.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.miterix.bollyhits.App;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.videoplayer.PlayerYouTubeFrag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlayersTest extends AppTest {

    /** Taps the row that shows the title, as bound by the list's own adapter. */
    private static void tap(RecyclerView list, String title) {
        // Rows are walked by the adapter's count and fetched through App.row, so the title is
        // found even beyond the laid-out rows; a title in no row fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = App.row(list, i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    /** The activity that the given one starts next, which must be of the given class. */
    private static Intent next(Activity from, Class<?> player) {
        // The start may follow a network answer, so the test waits until one is queued; peek
        // leaves it in place and get then consumes it, so a later call sees only the next start.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(player.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the video in the first category's list and opens the player that the list starts. */
    private static <T extends Activity> T open(String title, Class<T> player) {
        // The first category's page lives in the activity that starts the player, so its context
        // is where the started intent is taken from.
        View page = App.firstCategory();
        tap(page.findViewById(R.id.list), title);
        return Robolectric.buildActivity(player, next((Activity) page.getContext(), player)).setup().get();
    }

    private static String youtube(FragmentActivity player) {
        // Idling commits pending fragment transactions before the YouTube fragment is looked up in
        // videoPlayerContainer.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PlayerYouTubeFrag) player.getSupportFragmentManager().findFragmentById(R.id.videoPlayerContainer)).getPlayer().getVideoId();
    }

    private static String web(Activity player, int view) {
        // This is the last URL the shadow WebView recorded for the view, or null before any load,
        // which the link test waits on.
        return shadowOf((WebView) player.findViewById(view)).getLastLoadedUrl();
    }

    /**
     * What every player does with the video it plays: title, description behind more/less, the
     * related list, the video recorded as watched, a replay on refresh and the share of the video.
     */
    private void assertPlays(Activity player, String id, String title, Supplier<String> playing, String link) {
        // Non-empty detail text marks the video's details as arrived; only then are the title,
        // what plays and the related list compared.
        TextView detail = player.findViewById(R.id.tv_detail);
        Wait.until(() -> detail.getText().length() > 0);
        assertEquals(title, ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(link, playing.get());
        assertTrue(((RecyclerView) player.findViewById(R.id.list)).getAdapter().getItemCount() > 0);

        // Playing counts a view on the server, sends the id to view.php and puts the video first
        // in the local recently watched list.
        Wait.until(() -> server.views(id) > 0);
        assertEquals(id, server.lastParams("view.php").get("id"));
        assertEquals(id, new DbHelper(player).getRecentlyWatchedVideos().get(0).getId());

        // Two taps on more show and then hide the description, and the label flips to less and
        // back; the shown text is the title followed by ", a song video.".
        TextView more = player.findViewById(R.id.tv_more);
        more.performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(title + ", a song video.", detail.getText().toString());
        assertEquals("less", more.getText().toString());
        more.performClick();
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals("more", more.getText().toString());

        // Refresh replays the same video: it counts exactly one more view and leaves the same id
        // or URL playing.
        int views = server.views(id);
        player.findViewById(R.id.iv_refresh).performClick();
        Wait.until(() -> server.views(id) == views + 1);
        assertEquals(link, playing.get());

        // With storage granted first, share goes straight to a chooser; its wrapped text starts
        // with the title line and contains the mp4 URL built from the id.
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(title + "\n") && text.contains("http://media.example/videos/" + id + ".mp4"));
    }

    /** Leaves the player and comes back to it: its web view must play on. */
    private static void assertResumes(Activity player, int view) {
        // The instrumentation runs the pause and resume callbacks directly, and the shadow WebView
        // records whether each reached it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(player);
        assertTrue(shadowOf((WebView) player.findViewById(view)).wasOnPauseCalled());
        instrumentation.callActivityOnResume(player);
        assertTrue(shadowOf((WebView) player.findViewById(view)).wasOnResumeCalled());
    }

    /** A player's intent for a one-video list whose video has no link, which no player can play. */
    static Intent linkless() {
        Video video = new Video("113", "1", "0", "0", "0", "Northern Lights", "", "facebook", "", null, "", "", "");
        // videoList is the extra a player reads its videos from, as assertHandsOn also reads it;
        // no position extra is put.
        return new Intent().putParcelableArrayListExtra("videoList", new ArrayList<>(Arrays.asList(video)));
    }

    /** Taps a related video of another type, which must go to the given player. */
    private static void assertHandsOn(Activity player, String title, Class<?> to) {
        // The started player gets the whole list and a position whose entry must be the tapped
        // title, and the current player must be finishing.
        tap(player.findViewById(R.id.list), title);
        Intent intent = next(player, to);
        List<Video> list = intent.getParcelableArrayListExtra("videoList");
        assertEquals(title, list.get(intent.getIntExtra("position", -1)).getTitle());
        assertTrue(player.isFinishing());
    }

    @Test
    public void youtubeNative() {
        YoutubePlayerActivity player = open("Blue Lotus", YoutubePlayerActivity.class);
        // The native player is checked through the id its YouTube fragment plays, ytsong00109 for
        // video 109.
        assertPlays(player, "109", "Blue Lotus", () -> youtube(player), "ytsong00109");
        assertHandsOn(player, "Letters Of Love", YoutubeEmbeddedPlayerActivity.class);
    }

    @Test
    public void youtubeEmbedded() {
        YoutubeEmbeddedPlayerActivity player = open("Letters Of Love", YoutubeEmbeddedPlayerActivity.class);
        // Constants.URL_YOUTUBE_PLAY is formatted with the video's YouTube id and a 320 by 180
        // size, which is the URL the embedded player must load.
        String url = String.format(Constants.URL_YOUTUBE_PLAY, "ytsong00108", 320, 180);
        assertPlays(player, "108", "Letters Of Love", () -> web(player, R.id.YoutubeVideoView), url);
        assertHandsOn(player, "Blue Lotus", YoutubePlayerActivity.class);
    }

    @Test
    public void dailymotion() {
        DailymotionPlayerActivity player = open("Autumn Song", DailymotionPlayerActivity.class);
        // The three web players load fixed embed URLs and hand on in a chain: Dailymotion to
        // Vimeo, Vimeo to Facebook, Facebook to the native YouTube player.
        String url = "https://www.dailymotion.com/embed/video/x7dm111";
        assertPlays(player, "111", "Autumn Song", () -> web(player, R.id.dmWebVideoView), url);
        assertResumes(player, R.id.dmWebVideoView);
        assertHandsOn(player, "Hidden Garden", VimeoPlayerActivity.class);
    }

    @Test
    public void vimeo() {
        VimeoPlayerActivity player = open("Hidden Garden", VimeoPlayerActivity.class);
        String url = "https://player.vimeo.com/video/300000112";
        assertPlays(player, "112", "Hidden Garden", () -> web(player, R.id.vimeoVideoView), url);
        assertResumes(player, R.id.vimeoVideoView);
        assertHandsOn(player, "Northern Lights", FacebookPlayerActivity.class);
    }

    @Test
    public void facebook() {
        FacebookPlayerActivity player = open("Northern Lights", FacebookPlayerActivity.class);
        String url = "https://www.facebook.com/video/embed?video_id=400000113";
        assertPlays(player, "113", "Northern Lights", () -> web(player, R.id.fbWebVideoView), url);
        assertResumes(player, R.id.fbWebVideoView);
        assertHandsOn(player, "Quiet Harbour", YoutubePlayerActivity.class);
    }

    @Test
    public void playersOpenedByIdOrLink() {
        // Opened by videoId alone, the player fetches the video and then the related list of its
        // category, category 1 here with ten videos.
        Intent byId = new Intent().putExtra("videoId", "102");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, byId).setup().get();
        RecyclerView related = player.findViewById(R.id.list);
        Wait.until(() -> related.getAdapter() != null);
        assertEquals("ytsong00102", youtube(player));
        assertEquals("Moonlit Promise", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", server.lastParams("listing.php").get("cid"));
        assertEquals(10, related.getAdapter().getItemCount());
        assertHandsOn(player, "Letters Of Love", YoutubeEmbeddedPlayerActivity.class);

        // Given a view intent with a watch?v= link, VideoPlayerActivity hands on to the embedded
        // player, which loads the URL built from the v parameter, 101.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://media-host.example/watch?v=101"));
        Activity linked = Robolectric.buildActivity(VideoPlayerActivity.class, link).setup().get();
        Intent embedded = next(linked, YoutubeEmbeddedPlayerActivity.class);
        YoutubeEmbeddedPlayerActivity played = Robolectric.buildActivity(YoutubeEmbeddedPlayerActivity.class, embedded).setup().get();
        Wait.until(() -> web(played, R.id.YoutubeVideoView) != null);
        assertEquals(String.format(Constants.URL_YOUTUBE_PLAY, "ytsong00101", 320, 180), web(played, R.id.YoutubeVideoView));

        // With the native YouTube player chosen (the default), SoundCloudActivity hands on.
        Activity sound = Robolectric.buildActivity(SoundCloudActivity.class, link).setup().get();
        Intent youtube = next(sound, YoutubePlayerActivity.class);
        assertEquals(link.getData(), youtube.getData());
        // The native player, opened on that same link, hands video 101 on to the embedded player
        // by its videoId extra.
        Activity native101 = Robolectric.buildActivity(YoutubePlayerActivity.class, youtube).setup().get();
        assertEquals("101", next(native101, YoutubeEmbeddedPlayerActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void refreshWithNothingToReplayKeepsThePlayerOpen() {
        for (Class<? extends PlayerParentActivity> type : Arrays.asList(
                FacebookPlayerActivity.class, DailymotionPlayerActivity.class, VimeoPlayerActivity.class)) {
            // Each web player given the linkless intent toasts at once, and refresh still leaves
            // currentVideo null.
            PlayerParentActivity player = Robolectric.buildActivity(type, linkless()).setup().get();
            assertEquals("Link not available", ShadowToast.getTextOfLatestToast());
            player.findViewById(R.id.iv_refresh).performClick();
            assertNull(player.currentVideo);
        }

        // Opened by id, with the related list refused, the YouTube players replay the video alone.
        server.refuse("listing.php");
        String[] ids = {"109", "103", "101"};
        List<Class<? extends PlayerParentActivity>> players = Arrays.asList(
                VideoPlayerActivity.class, YoutubePlayerActivity.class, YoutubeEmbeddedPlayerActivity.class);
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            PlayerParentActivity player = Robolectric.buildActivity(players.get(i), new Intent().putExtra("videoId", id)).setup().get();
            Wait.until(() -> player.currentVideo != null && server.views(id) == 2); // the details, then the watch
            player.findViewById(R.id.iv_refresh).performClick();
            // Refresh still counts exactly one more view, to 3, without a related list.
            Wait.until(() -> server.views(id) == 3);
        }
    }

    @Test
    public void afterATappedVideoAndARefreshEachRelatedRowActsOnItsOwnVideo() {
        // commit writes the preference synchronously, so isYoutubeHtml is true before the first
        // player in the loop is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isYoutubeHtml", true).commit();
        Object[][] players = {{YoutubePlayerActivity.class, "102", "Blue Lotus"}, {VideoPlayerActivity.class, "102", "Blue Lotus"},
                {YoutubeEmbeddedPlayerActivity.class, "101", "Letters Of Love"}, {SoundCloudActivity.class, "101", "Letters Of Love"}};
        for (Object[] each : players) {
            Intent byId = new Intent().putExtra("videoId", (String) each[1]);
            PlayerParentActivity player = Robolectric.buildActivity(((Class<?>) each[0]).asSubclass(PlayerParentActivity.class), byId).setup().get();
            RecyclerView related = player.findViewById(R.id.list);
            Wait.until(() -> related.getAdapter() != null);
            // The tapped related video plays in the same player, so the wait is on currentVideo
            // taking that title before the refresh.
            tap(related, (String) each[2]);
            Wait.until(() -> player.currentVideo != null && player.currentVideo.getTitle().equals(each[2]));
            player.findViewById(R.id.iv_refresh).performClick();

            // After the tap and the refresh the last related row is liked; the newest liked video
            // must be that row's own title, not the video that was tapped.
            View last = App.row(related, related.getAdapter().getItemCount() - 1);
            last.findViewById(R.id.iv_like).performClick();
            String title = ((TextView) last.findViewById(R.id.tv_title)).getText().toString();
            assertEquals(title, new DbHelper(player).getVideosByType("like_timestamp").get(0).getTitle());
        }
    }
}
