/*
 * Checks DbHelper's video storage on a Robolectric application context. Inserting an id that is
 * already stored updates that row instead of adding a second one. The recently watched list is
 * ordered by viewed time, newest first, and capped at twenty. A stored favorite or liked time
 * survives a re-insert with null times while its flag stays set, and is cleared when the flag is
 * cleared.
 */
package com.miterix.bollyhits.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miterix.bollyhits.model.Video;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void aKnownVideoIsUpdatedAndRecentlyWatchedKeepsTheTwentyNewest() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // Ids 10 to 34 give 25 rows whose viewed times run from 1700000000010 to 1700000000034;
        // all times have the same length, so string order and numeric order agree.
        for (int id = 10; id < 35; id++) {
            db.insertVideo(video(id, "Song " + id, "17000000000" + id));
        }
        // Re-inserting id 12 with the largest viewed time moves it to the front. Then 12 plus 34
        // down to 16 make twenty rows, so ids 10, 11 and 13 to 15 fall outside the list.
        db.insertVideo(video(12, "Song 12 again", "1700000000099"));

        List<Video> recent = db.getRecentlyWatchedVideos();
        assertEquals(20, recent.size());
        assertEquals("12", recent.get(0).getId());
        assertEquals("Song 12 again", db.getVideoDetailById("12").getTitle()); // the first row of that id
        assertEquals("34", recent.get(1).getId());
        assertEquals("16", recent.get(19).getId());
    }

    @Test
    public void aStoredTimeStaysUnlessItsFlagIsCleared() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.insertVideo(video(40, true, "1700000000001", "1700000000002", "1700000000003"));
        // Null times with both flags still true leave all three stored times in place.
        db.insertVideo(video(40, true, null, null, null));
        Video kept = db.getVideoDetailById("40");
        assertEquals("1700000000001", kept.getFavoriteTimestamp());
        assertEquals("1700000000002", kept.getLikedTimestamp());
        assertEquals("1700000000003", kept.getViewedTimestamp());

        // With the flags false the favorite and liked times are cleared, but the viewed time,
        // which has no flag, stays.
        db.insertVideo(video(40, false, null, null, null));
        Video cleared = db.getVideoDetailById("40");
        assertNull(cleared.getFavoriteTimestamp());
        assertNull(cleared.getLikedTimestamp());
        assertEquals("1700000000003", cleared.getViewedTimestamp());
    }

    private static Video video(int id, String title, String viewed) {
        return new Video(String.valueOf(id), "1", "0", "0", "0", title, "", "youtube", "youtube", "yt" + id, "", "", "",
                false, false, null, null, viewed);
    }

    /**
     * Passes the one flag as both the favorite and the liked argument, ahead of the three times.
     */
    private static Video video(int id, boolean flags, String favorite, String liked, String viewed) {
        return new Video(String.valueOf(id), "1", "0", "0", "0", "Song " + id, "", "youtube", "youtube", "yt" + id, "", "", "",
                flags, flags, favorite, liked, viewed);
    }
}
