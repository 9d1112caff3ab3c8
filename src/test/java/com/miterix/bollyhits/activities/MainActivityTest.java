package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.miterix.bollyhits.FromSplash;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.stub.media.MediaServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MediaServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = MediaServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void privacyRateAndShareLeaveTheAppAndCloseTheDrawer() {
        main = FromSplash.main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_privacy).isVisible());
        Intent privacy = select(R.id.nav_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://media.example/privacy.html", privacy.getDataString());
        Intent rate = select(R.id.nav_rate);
        assertEquals("http://media.example/app.html", rate.getDataString());

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, select(R.id.nav_share).getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = select(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch the best songs\n\nhttp://media.example/app.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(select(R.id.nav_rate));
        assertEquals("This feature is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyIsHiddenWithoutAPrivacyUrl() { // as after a start that got no settings
        NavigationView nav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_privacy).isVisible());
    }

    private Intent select(int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: the drawer settles in computeScroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }
}
