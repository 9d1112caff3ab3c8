/*
 * Exercises the status videos list opened from the home grid's status button, with STATUS_VIDEOS
 * switched on through the FeatureOn rule. Each test builds a fresh MainActivity through
 * openStatusList, which stores the activity and list in fields that row reads, so row must only be
 * called after it. The tests cover downloading a status video once storage permission is granted
 * and then playing the local copy, sharing the stored file to a chooser or to named apps, and
 * opening YouTube or Vimeo entries in their player activities.
 */
package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.miterix.bollyhits.FeatureOn;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.activities.StatusVideoPlayerActivity;
import com.miterix.bollyhits.activities.StatusVideoVimeoPlayerActivity;
import com.miterix.bollyhits.videoplayer.PlayerYouTubeFrag;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StatusVideosTest {
    /**
     * The permission the download asks for before writing to external storage.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Rule
    public final FeatureOn on = new FeatureOn("STATUS_VIDEOS");
    private MainActivity main;
    private RecyclerView list;

    /** Taps the home grid's status button and waits for status.php's three videos (newest first). */
    private void openStatusList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryFragment home = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        View status = home.getView().findViewById(R.id.iv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        status.performClick();
        // The list lives in a child fragment of the home page, which appears in its container only
        // after the click is handled.
        Wait.until(() -> home.getChildFragmentManager().findFragmentById(R.id.container) != null);
        list = home.getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
    }

    private View row(int position, int id) {
        // the rows are laid out on the next frames
        list.requestLayout();
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the main looper is run forward a second before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row view, which is what a tap on the entry needs.
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void downloadsAfterAskingPermissionAndPlaysTheLocalFile() {
        openStatusList();
        assertEquals("Friendship Status", ((TextView) row(1, R.id.tv_title)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // Status rows hide the like and bookmark icons and show the status action bar instead.
        assertEquals(View.GONE, row(1, R.id.iv_like).getVisibility());
        assertEquals(View.GONE, row(1, R.id.iv_favorite).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.ll_status).getVisibility());

        row(1, R.id.iv_status_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        // Granting alone is not enough: the activity is handed the result as the system would
        // deliver it, and only then does the download go ahead.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> "File Downloaded.".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(Environment.getExternalStorageDirectory(), "Music Videos/status_902.mp4");
        // The saved file is named after the video id of row 1 and holds 16 * 1024 = 16384 bytes.
        assertEquals(16 * 1024, file.length());

        // Once the downloaded file is registered as having video, the player is expected to use
        // the local path rather than the YouTube frame. The last test shows the YouTube frame for
        // the same row when nothing was downloaded.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        row(1, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StatusVideoPlayerActivity player = Robolectric.buildActivity(StatusVideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals(file.getPath(), shadowOf(videoView).getVideoURIString());
        assertEquals(View.GONE, player.findViewById(R.id.youtubeVideoView).getVisibility());
    }

    @Test
    public void sharesTheFileToEachTargetOrToastsWhenTheAppIsMissing() {
        // Granting the permission before the list opens lets the share taps go straight to their
        // intents with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        openStatusList();
        Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music Videos/status_901.mp4"));
        int[] icons = {R.id.iv_status_share, R.id.iv_status_whatsapp, R.id.iv_status_messenger,
                R.id.iv_status_facebook, R.id.iv_status_instagram};
        String[] targets = {null, "com.whatsapp", "com.facebook.orca", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < icons.length; i++) {
            row(2, icons[i]).performClick();
            Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent sent = shadowOf(main).getNextStartedActivity();
            // The generic share icon wraps its intent in a chooser with no package set; the other
            // four name their app directly.
            if (i == 0) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(targets[i], sent.getPackage());
            assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // From here, starting an intent that nothing can resolve fails. The four app targets, from
        // index 1 on, must therefore fall back to the toast; the chooser at index 0 is skipped.
        shadowOf(main.getApplication()).checkActivities(true);
        for (int i = 1; i < icons.length; i++) {
            // Clearing the last toast stops the toast from the previous pass from satisfying the
            // wait.
            ShadowToast.reset();
            row(2, icons[i]).performClick();
            Wait.until(() -> "Application not found".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void tappedStatusVideosOpenTheYoutubeOrVimeoPlayer() {
        openStatusList();
        row(1, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StatusVideoPlayerActivity player = Robolectric.buildActivity(StatusVideoPlayerActivity.class, intent).setup().get();
        FrameLayout youtube = player.findViewById(R.id.youtubeVideoView);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        PlayerYouTubeFrag fragment = (PlayerYouTubeFrag) player.getSupportFragmentManager().findFragmentById(R.id.youtubeVideoView);
        assertEquals("ytsong00902", fragment.getPlayer().getVideoId());

        row(0, 0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        StatusVideoVimeoPlayerActivity vimeo = Robolectric.buildActivity(StatusVideoVimeoPlayerActivity.class, intent).setup().get();
        VimeoPlayerView view = vimeo.findViewById(R.id.vimeoPlayer);
        assertEquals(300000903, view.getVideoId());
        assertTrue(view.isPlaying());
    }
}
