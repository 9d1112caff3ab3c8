package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.bollyhits.App;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.ServerTest;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.fragments.CategoryFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    /** Picasso hands its images over in batches 200 ms apart, so the clock has to move. */
    private static boolean shown(ImageView image) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16;
    }

    @Test
    public void opensTheGivenCategoryOverTheGridAndAsksBeforeExit() {
        MainActivity main = App.start(new Intent().putExtra("cid", "2").putExtra("cname", "Dance"));
        RecyclerView grid = main.findViewById(R.id.list);
        Wait.until(() -> grid.getChildCount() == 3);
        String[] names = {"Romantic", "Dance", "Classics"};
        for (int i = 0; i < 3; i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.iv_image);
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            Wait.until(() -> shown(image));
            int colour = ("/images/category_" + (i + 1) + ".png").hashCode() & 0xffffff;
            assertEquals(colour, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3) & 0xffffff);
        }

        CategoryFragment home = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        Fragment list = home.getChildFragmentManager().findFragmentById(R.id.container);
        TextView title = list.getView().findViewById(R.id.tv_categoryName);
        assertEquals("Dance", title.getText().toString());
        RecyclerView videos = list.getView().findViewById(R.id.list);
        Wait.until(() -> videos.getChildCount() > 0);
        assertEquals("2", server.lastParams("listing_new.php").get("cid"));
        assertEquals("Party Lights", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getChildFragmentManager().findFragmentById(R.id.container));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
