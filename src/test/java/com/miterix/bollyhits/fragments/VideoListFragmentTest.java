/*
 * Checks the video list screens against the fake media server from AppTest. The tests cover a
 * category listing with paging, sort tabs, a failed load and its retry, the filtered listing, the
 * like and bookmark icons on a row, and the three drawer lists read from the local database.
 * Paging is driven by scrolling past the last row. Each request is checked through the parameters
 * the server last received for that script.
 */
package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miterix.bollyhits.App;
import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.stub.media.MediaServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VideoListFragmentTest extends AppTest {

    private static String title(RecyclerView list, int position) {
        return ((TextView) App.row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Scrolls to the last row and waits for the next page, which the server is asked for as p. */
    private void nextPage(RecyclerView list, String script, int count) {
        // 100000 pixels is far past the end of any page here, so the scroll reaches the last row
        // and triggers loading the next page.
        list.scrollBy(0, 100000);
        Wait.until(() -> list.getAdapter().getItemCount() == count);
        assertEquals("2", server.lastParams(script).get("p"));
    }

    @Test
    public void listsACategorySortsPagesRetriesAndReturnsToTheGrid() throws Exception {
        View page = App.firstCategory();
        RecyclerView list = page.findViewById(R.id.list);
        Map<String, String> sent = server.lastParams("listing_new.php");
        assertEquals("1", sent.get("cid"));
        assertEquals("recent", sent.get("order"));
        assertEquals("Dancing Flame", title(list, 0));
        // The first page grows to fourteen rows once page 2 arrives.
        nextPage(list, "listing_new.php", 14);
        assertEquals("Rain On The Hills", title(list, 13));

        // A tapped video goes to its player with a trimmed list; the list on screen stays whole.
        App.row(list, 12).performClick();
        Intent played = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        List<Video> handed = played.getParcelableArrayListExtra("videoList");
        assertEquals("Moonlit Promise", handed.get(played.getIntExtra("position", -1)).getTitle());
        // The adapter still holds all fourteen rows after the tap, while the handed list is
        // indexed by the position extra.
        assertEquals(14, list.getAdapter().getItemCount());

        int[] tabs = {R.id.sort_atoz, R.id.sort_ztoa, R.id.sort_random, R.id.sort_recent};
        String[] firsts = {"Autumn Song", "Whispering Wind", null, "Dancing Flame"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = page.findViewById(tabs[i]);
            tab.performClick();
            // Each tab reloads from page 1, so the list drops back to ten rows and the server sees
            // the tab's tag as its order.
            Wait.until(() -> list.getAdapter().getItemCount() == 10);
            assertEquals(tab.getTag(), server.lastParams("listing_new.php").get("order"));
            assertEquals("1", server.lastParams("listing_new.php").get("p"));
            assertTrue(tab.isSelected());
            if (firsts[i] != null) {
                assertEquals(firsts[i], title(list, 0));
            } else { // random order has no next page, and leaves no blank row at the end
                // Scrolling to the end under random order asks for nothing more: the count stays
                // at ten and the last page sent is still 1.
                list.scrollBy(0, 100000);
                Wait.until(() -> true);
                assertEquals(10, list.getAdapter().getItemCount());
                assertEquals("1", server.lastParams("listing_new.php").get("p"));
            }
        }

        // With the server stopped, the sort request fails and the refresh bar appears. A new
        // server is started into the same field, so later lastParams calls read from it, and the
        // refresh icon reloads the A to Z page.
        server.stop();
        page.findViewById(R.id.sort_atoz).performClick();
        Wait.until(() -> page.findViewById(R.id.ll_refresh).getVisibility() == View.VISIBLE);
        server = MediaServer.start();
        page.findViewById(R.id.iv_refresh).performClick();
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, page.findViewById(R.id.ll_refresh).getVisibility());
        assertEquals("Autumn Song", title(list, 0));

        page.findViewById(R.id.tv_categoryName).performClick();
        // Tapping the category name removes this page's view from its parent once the main looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getParent());
    }

    @Test
    public void listsAndPagesTheFilteredVideos() {
        MainActivity main = App.start(new Intent());
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerView, VideoListFragment.newInstance(1, "popular")).commitNow();
        RecyclerView list = main.findViewById(R.id.list);
        // The filtered listing pages through filter.php instead of listing_new.php and reaches
        // nineteen rows after page 2.
        nextPage(list, "filter.php", 19);
        assertEquals("popular", server.lastParams("filter.php").get("opt"));
        assertEquals("Rain On The Hills", title(list, 0));
        assertEquals("Old Melody", title(list, 18));
    }

    @Test
    public void rowIconsToggleAndStoreLikeAndBookmark() {
        MainActivity main = main();
        RecyclerView list = category(main, 2);
        String id = "301"; // the one song of Classics
        DbHelper db = new DbHelper(main);

        row(list, 0, R.id.iv_like).performClick();
        // Waiting on the server's like count makes sure the request has arrived before the row and
        // the database are checked.
        Wait.until(() -> server.likes(id) == 1);
        assertTrue(row(list, 0, R.id.iv_like).isSelected());
        assertTrue(db.isLiked(id));
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0, R.id.iv_like).performClick();
        Wait.until(() -> true);
        assertFalse(row(list, 0, R.id.iv_like).isSelected());
        assertNull(db.getVideoDetailById(id).getLikedTimestamp());
        // Unliking clears the stored liked time but leaves the server's count at 1, so the second
        // tap does not add to it.
        assertEquals(1, server.likes(id));

        row(list, 0, R.id.iv_favorite).performClick();
        Wait.until(() -> true);
        assertTrue(row(list, 0, R.id.iv_favorite).isSelected());
        // Bookmarking is checked only against the row and the database, not the server.
        assertTrue(db.isFavorite(id));
    }

    @Test
    public void drawerListsShowTheStoredVideosNewestFirst() {
        MainActivity main = main();
        int[] items = {R.id.nav_recent, R.id.nav_favorites, R.id.nav_liked};
        String[] titles = {"Recently Watched", "Bookmarks", "Liked Videos"};
        for (int i = 0; i < 3; i++) {
            // With nothing stored, each drawer list shows its empty text.
            assertEquals(View.VISIBLE, open(main, items[i], titles[i]).findViewById(R.id.tv_empty).getVisibility());
        }

        // These rows are written through a separate DbHelper, which the drawer screens are
        // expected to read.
        DbHelper db = new DbHelper(main);
        // Times are given as favorite, liked, viewed. By viewed time: 102 (300), 103 (200), 101
        // (100). By favorite time: 101 (300), 103 (100), with 102 left out for having none. By
        // liked time: 103 (200), 102 (100), with 101 left out.
        db.insertVideo(video("101", "1700000000300", null, "1700000000100"));
        db.insertVideo(video("102", null, "1700000000100", "1700000000300"));
        db.insertVideo(video("103", "1700000000100", "1700000000200", "1700000000200"));
        String[] expected = {"[Song 102, Song 103, Song 101]", "[Song 101, Song 103]", "[Song 103, Song 102]"};
        for (int i = 0; i < 3; i++) {
            View page = open(main, items[i], titles[i]);
            RecyclerView list = page.findViewById(R.id.list);
            List<CharSequence> shown = new ArrayList<>();
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                shown.add(((TextView) row(list, p, R.id.tv_title)).getText());
            }
            assertEquals(expected[i], shown.toString());
            assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
        }
    }

    private static View open(MainActivity main, int item, String title) {
        select(main, item);
        assertEquals(title, main.getTitle().toString());
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView).getView();
    }

    private static Video video(String id, String favorite, String liked, String viewed) {
        // The favorite and liked flags follow from whether each time is given.
        return new Video(id, "1", "0", "0", "0", "Song " + id, "", "youtube", "youtube", "yt" + id, "", "", "",
                favorite != null, liked != null, favorite, liked, viewed);
    }
}
