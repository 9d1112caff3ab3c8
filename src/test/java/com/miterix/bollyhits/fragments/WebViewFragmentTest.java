package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.miterix.bollyhits.FromSplash;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.stub.media.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private MediaServer server;

    @Before
    public void startServer() throws Exception {
        server = MediaServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aboutUsAndHelpShowTheSavedTexts() {
        MainActivity main = FromSplash.main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_aboutus, R.id.nav_help};
        String[][] pages = {{"About Us", "<p>A collection of song videos.</p>"}, {"Help", "<p>Tap a category to see its songs.</p>"}};
        for (int i = 0; i < 2; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Wait.until(() -> true);
            assertEquals(pages[i][0], main.getTitle().toString());
            WebView page = main.findViewById(R.id.webView);
            assertEquals(pages[i][1], shadowOf(page).getLastLoadData().data);
        }
    }
}
