/*
 * Opens search from the main activity's settings menu item and drives its field and button. Blank
 * input gives a toast, a query with no match shows the empty view, and a query with results lists
 * them and lets a row be liked and unliked. It then checks that a search finding nothing clears
 * the earlier rows and that the keyboard's search action works too. Tapping a result starts the
 * matching player with its position and finishes the search screen.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.database.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

    @Test
    public void searchListsPlayableResultsAndOpensTheTappedOne() {
        MainActivity main = main();
        // The settings menu item is what opens SearchActivity here.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        View button = search.findViewById(R.id.iv_search);
        View empty = search.findViewById(R.id.tv_empty);
        RecyclerView list = search.findViewById(R.id.list);

        // A single space is rejected like an empty field, before any request is made.
        field.setText(" ");
        button.performClick();
        assertEquals("Search field is empty", ShadowToast.getTextOfLatestToast());

        field.setText("zzz");
        button.performClick();
        // Each search shows a dialog while it runs; the wait for it to close marks the answer as
        // handled.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty.getVisibility());

        field.setText("rain");
        button.performClick();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("rain", server.lastParams("search.php").get("val"));
        assertEquals(View.GONE, empty.getVisibility());
        // rain gives two results, and the first row's video is 101, as the database check after
        // the unlike shows.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0, R.id.iv_like).performClick();
        assertTrue(row(list, 0, R.id.iv_like).isSelected());
        row(list, 0, R.id.iv_like).performClick();
        assertNull(new DbHelper(search).getVideoDetailById("101").getLikedTimestamp());

        Wait.until(() -> list.getChildCount() == 2); // as the window lays the rows out
        field.setText("zzz"); // finds nothing: the rows of the last search leave the screen
        button.performClick();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // "ing" also finds Dancing Flame, a soundcloud video that no player plays.
        field.setText("ing");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Dancing Flame is left out of the results, so only two rows remain.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, server.likes("101")); // the unlike was not sent: requests run in turn
        assertEquals("Evening Star", ((TextView) row(list, 1, R.id.tv_title)).getText().toString());

        // Row 1, Evening Star, is a Vimeo video: tapping it starts VimeoPlayerActivity at position
        // 1, and search finishes.
        row(list, 1, 0).performClick();
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(VimeoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("position", -1));
        assertTrue(search.isFinishing());
    }
}
