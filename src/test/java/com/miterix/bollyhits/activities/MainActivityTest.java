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
import android.support.design.widget.NavigationView;

import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void privacyRateAndShareLeaveTheAppAndCloseTheDrawer() {
        MainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_privacy).isVisible());
        Intent privacy = select(main, R.id.nav_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://media.example/privacy.html", privacy.getDataString());
        Intent rate = select(main, R.id.nav_rate);
        assertEquals("http://media.example/app.html", rate.getDataString());

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, select(main, R.id.nav_share).getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = select(main, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch the best songs\n\nhttp://media.example/app.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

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
