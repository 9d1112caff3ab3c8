/*
 * Selects About Us and Help from the drawer in turn and checks that each sets the activity title
 * and loads its HTML text into the WebView, read back as the last data loaded through the
 * Robolectric shadow.
 */
package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.activities.MainActivity;

import org.junit.Test;

public class WebViewFragmentTest extends AppTest {

    @Test
    public void aboutUsAndHelpShowTheSavedTexts() {
        MainActivity main = main();
        int[] items = {R.id.nav_aboutus, R.id.nav_help};
        String[][] pages = {{"About Us", "<p>A collection of song videos.</p>"}, {"Help", "<p>Tap a category to see its songs.</p>"}};
        for (int i = 0; i < 2; i++) {
            select(main, items[i]);
            assertEquals(pages[i][0], main.getTitle().toString());
            WebView page = main.findViewById(R.id.webView);
            assertEquals(pages[i][1], shadowOf(page).getLastLoadData().data);
        }
    }
}
