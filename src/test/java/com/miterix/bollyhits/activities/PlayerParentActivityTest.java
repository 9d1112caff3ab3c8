/*
 * For each of five player types, likes and bookmarks a video from the first category's list, then
 * opens it in its player. It checks that the player shows both marks, that taps clear and set them
 * in the database, and that the server's like count grows only on a like. Inside each player it
 * also likes or unlikes the first related video and checks that the row, the database and the
 * server agree.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.database.DbHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerParentActivityTest extends AppTest {

    @Test
    public void eachPlayerTogglesAndStoresLikeAndBookmark() {
        MainActivity main = main();
        // category(main, 0) gives the list of the first category, Romantic, whose rows are tapped
        // below.
        RecyclerView list = category(main, 0);
        // Romantic, newest first: 113 facebook, 112 vimeo, 111 dailymotion, 109 youtube, 108 youtube html
        int[] rows = {1, 2, 3, 5, 6};
        String[] ids = {"113", "112", "111", "109", "108"};
        List<Class<? extends PlayerParentActivity>> players = Arrays.asList(FacebookPlayerActivity.class, VimeoPlayerActivity.class,
                DailymotionPlayerActivity.class, YoutubePlayerActivity.class, YoutubeEmbeddedPlayerActivity.class);
        DbHelper db = new DbHelper(main);
        for (int i = 0; i < rows.length; i++) {
            String id = ids[i];
            // The wait on a server count of 1 makes the list's like request finish before the
            // player opens, so a later count of 2 can only come from the player.
            row(list, rows[i], R.id.iv_like).performClick();
            row(list, rows[i], R.id.iv_favorite).performClick();
            Wait.until(() -> server.likes(id) == 1);
            // With id 0 the row itself is tapped, which starts the player class matching the
            // video's type, checked against players in the same order as ids.
            row(list, rows[i], 0).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(players.get(i).getName(), intent.getComponent().getClassName());
            // The started intent is replayed into a fresh Robolectric activity; currentVideo is
            // filled asynchronously, hence the wait before comparing its id.
            PlayerParentActivity player = Robolectric.buildActivity(players.get(i), intent).setup().get();
            Wait.until(() -> player.currentVideo != null);
            assertEquals(id, player.currentVideo.getId());
            View like = player.findViewById(R.id.iv_like);
            View bookmark = player.findViewById(R.id.iv_favorite);

            // The stored like and bookmark survive the watch, and the first taps clear them.
            assertTrue(like.isSelected() && bookmark.isSelected());
            assertTrue(db.isLiked(id) && db.isFavorite(id));
            // The first tap on each mark clears it: the liked timestamp becomes null and the
            // bookmark leaves the database.
            like.performClick();
            assertFalse(like.isSelected());
            assertNull(db.getVideoDetailById(id).getLikedTimestamp());
            bookmark.performClick();
            assertFalse(bookmark.isSelected());
            assertFalse(db.isFavorite(id));
            // Only the re-like is awaited on the server, and its count must reach 2, one above the
            // like sent from the list.
            like.performClick();
            Wait.until(() -> server.likes(id) == 2);
            assertTrue(like.isSelected());
            assertTrue(db.isLiked(id));

            // Robolectric hands the list's own Video objects to each player, so the related row's
            // first video (114) comes liked and unliked in turn.
            RecyclerView related = player.findViewById(R.id.list);
            String relatedId = player.videos.get(0).getId();
            // Whether this tap likes or unlikes depends on the related row's state, which carries
            // over between iterations; likes is the server count to expect, one higher only when
            // liking.
            boolean liked = !row(related, 0, R.id.iv_like).isSelected();
            int likes = server.likes(relatedId) + (liked ? 1 : 0);
            row(related, 0, R.id.iv_like).performClick();
            Wait.until(() -> server.likes(relatedId) == likes);
            assertEquals(liked, row(related, 0, R.id.iv_like).isSelected());
            assertEquals(liked, db.isLiked(relatedId));
        }
    }
}
