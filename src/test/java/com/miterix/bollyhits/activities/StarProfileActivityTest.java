/*
 * Runs with the profile feature switched on by the FeatureOn rule, which also gives the server
 * used here. Opening the native YouTube player by id shows a list of two stars. Tapping the second
 * starts StarProfileActivity, which loads the profile and shows a description, a linked website
 * and a grid of nine videos. Tapping a grid cell starts the YouTube player with that video's id.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.miterix.bollyhits.FeatureOn;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarProfileActivityTest {
    @Rule
    public final FeatureOn on = new FeatureOn("PROFILE");

    private static View cell(RecyclerView list, int position) {
        // Robolectric lays out only when asked; requesting layout and idling a second lets the
        // RecyclerView bind a holder for the position before it is looked up.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aStarOfThePlayerOpensTheProfileWhoseVideosPlay() {
        Intent start = new Intent().putExtra("videoId", "102");
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, start).setup().get();
        // The profile fragment appears only after the player's details arrive, and its container
        // must then be visible.
        Wait.until(() -> player.getSupportFragmentManager().findFragmentById(R.id.profileFragmentContainer) != null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.profileFragmentContainer).getVisibility());
        RecyclerView stars = player.findViewById(R.id.profileList);
        // the related list that arrives next goes to the player's own list, not to the stars
        Wait.until(() -> ((RecyclerView) player.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(2, stars.getAdapter().getItemCount());
        View vikram = cell(stars, 1);
        assertEquals("Vikram Sen", ((TextView) vikram.findViewById(R.id.tv_name)).getText().toString());
        vikram.performClick();

        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(StarProfileActivity.class.getName(), intent.getComponent().getClassName());
        StarProfileActivity profile = Robolectric.buildActivity(StarProfileActivity.class, intent).setup().get();
        Wait.until(() -> "Vikram Sen".contentEquals(profile.getSupportActionBar().getTitle()));
        // The profile request carries id 2, that of the tapped star.
        assertEquals("2", on.server.lastParams("view_profile.php").get("id"));
        assertEquals("Actor", profile.tv_shortDescription.getText().toString());
        assertEquals("Vikram Sen acts and dances.", profile.tv_description.getText().toString().trim());
        assertEquals(View.VISIBLE, profile.tv_website.getVisibility());
        assertEquals("Website of Vikram Sen", profile.tv_website.getText().toString());
        // The website text carries a link span whose URL is the star's page, under a label naming
        // the star.
        URLSpan[] links = ((Spanned) profile.tv_website.getText()).getSpans(0, 100, URLSpan.class);
        assertEquals("http://media.example/vikram.html", links[0].getURL());
        assertEquals("Songs of Vikram Sen", profile.tv_songsListLabel.getText().toString());

        RecyclerView grid = profile.findViewById(R.id.list);
        assertEquals(9, grid.getAdapter().getItemCount());
        // Tapping the second cell starts the native YouTube player with the video id 105 as an
        // extra.
        cell(grid, 1).performClick();
        Intent play = shadowOf(profile).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("105", play.getStringExtra("videoId"));
    }
}
