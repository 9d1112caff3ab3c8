package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VideoListFragmentTest extends AppTest {

    @Test
    public void rowIconsToggleAndStoreLikeAndBookmark() {
        MainActivity main = main();
        RecyclerView list = category(main, 2);
        String id = "301"; // the one song of Classics
        DbHelper db = new DbHelper(main);

        row(list, 0, R.id.iv_like).performClick();
        Wait.until(() -> server.likes(id) == 1);
        assertTrue(row(list, 0, R.id.iv_like).isSelected());
        assertTrue(db.isLiked(id));
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0, R.id.iv_like).performClick();
        Wait.until(() -> true);
        assertFalse(row(list, 0, R.id.iv_like).isSelected());
        assertNull(db.getVideoDetailById(id).getLikedTimestamp());
        assertEquals(1, server.likes(id));

        row(list, 0, R.id.iv_favorite).performClick();
        Wait.until(() -> true);
        assertTrue(row(list, 0, R.id.iv_favorite).isSelected());
        assertTrue(db.isFavorite(id));
    }

    @Test
    public void drawerListsShowTheStoredVideosNewestFirst() {
        MainActivity main = main();
        int[] items = {R.id.nav_recent, R.id.nav_favorites, R.id.nav_liked};
        String[] titles = {"Recently Watched", "Bookmarks", "Liked Videos"};
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, open(main, items[i], titles[i]).findViewById(R.id.tv_empty).getVisibility());
        }

        DbHelper db = new DbHelper(main);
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
        return new Video(id, "1", "0", "0", "0", "Song " + id, "", "youtube", "youtube", "yt" + id, "", "", "",
                favorite != null, liked != null, favorite, liked, viewed);
    }
}
