/*
 * Drives MainActivity through Robolectric against the server inherited from AppTest. The first
 * test opens the activity on a given category and checks three things: the category grid, its
 * Picasso-loaded images and the nested video list. It then walks the two back presses that lead to
 * the exit dialog. The second test selects the drawer's privacy, rate and share items and inspects
 * the intents they start, including the permission request that share raises until storage is
 * granted. The last builds the activity with no intent and checks that the privacy item stays
 * hidden.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.bollyhits.App;
import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.fragments.CategoryFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /** Picasso hands its images over in batches 200 ms apart, so the clock has to move. */
    private static boolean shown(ImageView image) {
        // Each call moves the main looper clock 100 ms, so two polls of this predicate cover one
        // 200 ms gap between batches. The cast expects the drawable to be a BitmapDrawable, and a
        // bitmap 16 pixels wide is taken as the loaded image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16;
    }

    @Test
    public void opensTheGivenCategoryOverTheGridAndAsksBeforeExit() {
        // The extras cid and cname ask MainActivity to open category 2, named Dance, over the
        // grid; the list title and the cid sent to listing_new.php below confirm it.
        MainActivity main = App.start(new Intent().putExtra("cid", "2").putExtra("cname", "Dance"));
        RecyclerView grid = main.findViewById(R.id.list);
        Wait.until(() -> grid.getChildCount() == 3);
        String[] names = {"Romantic", "Dance", "Classics"};
        for (int i = 0; i < 3; i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.iv_image);
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            Wait.until(() -> shown(image));
            // The expected colour comes from the hash of the image path for position i, keeping
            // the low 24 bits; for i = 0 the path is /images/category_1.png. The pixel is masked
            // the same way, so alpha plays no part.
            int colour = ("/images/category_" + (i + 1) + ".png").hashCode() & 0xffffff;
            assertEquals(colour, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3) & 0xffffff);
        }

        // The chosen category's video list is a child fragment of the CategoryFragment in
        // containerView, so it is reached through the child fragment manager.
        CategoryFragment home = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        Fragment list = home.getChildFragmentManager().findFragmentById(R.id.container);
        TextView title = list.getView().findViewById(R.id.tv_categoryName);
        assertEquals("Dance", title.getText().toString());
        RecyclerView videos = list.getView().findViewById(R.id.list);
        Wait.until(() -> videos.getChildCount() > 0);
        assertEquals("2", server.lastParams("listing_new.php").get("cid"));
        assertEquals("Party Lights", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // The first back press only pops the nested video list, and idling lets that fragment
        // transaction run; the grid stays and no dialog is shown yet.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getChildFragmentManager().findFragmentById(R.id.container));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With nothing nested left, the second back press asks for confirmation, and the positive
        // button finishes the activity once the looper runs the click.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyRateAndShareLeaveTheAppAndCloseTheDrawer() {
        MainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_privacy).isVisible());
        // select picks a drawer item and returns the intent it started; privacy and rate both open
        // as ACTION_VIEW on the URLs stored from the settings.
        Intent privacy = select(main, R.id.nav_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://media.example/privacy.html", privacy.getDataString());
        Intent rate = select(main, R.id.nav_rate);
        assertEquals("http://media.example/app.html", rate.getDataString());

        // Before WRITE_EXTERNAL_STORAGE is granted, share starts the permission request; once it
        // is granted, share starts a chooser whose wrapped intent joins the share text and URL
        // with a blank line and attaches a PNG stream.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, select(main, R.id.nav_share).getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = select(main, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch the best songs\n\nhttp://media.example/app.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so
        // rate starts nothing and select returns null while the activity toasts instead.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(select(main, R.id.nav_rate));
        assertEquals("This feature is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyIsHiddenWithoutAPrivacyUrl() { // as after a start that got no settings
        NavigationView nav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_privacy).isVisible());
    }
}
