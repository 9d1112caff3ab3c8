/*
 * Starts SplashActivity, which requests the settings and then opens MainActivity and finishes. One
 * test checks that each setting in the answer is stored in MyPreferences. The other, through
 * afterTwoSeconds, checks two failures, an HTTP error and a host that cannot be reached. In both,
 * MainActivity opens only after two seconds, and it then shows its toolbar, the home item checked
 * and a CategoryFragment.
 */
package com.miterix.bollyhits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;

import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.fragments.CategoryFragment;
import com.miterix.bollyhits.utilities.MyPreferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class SplashActivityTest extends AppTest {

    @Test
    public void storesTheSettingsAndOpensMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(splash.get().getApplication());
        // MainActivity starts after the settings answer, so the test waits for it on the
        // application shadow, which records starts from any context.
        Wait.until(() -> app.peekNextStartedActivity() != null);

        // The settings request sends the platform android_free.
        assertEquals("android_free", server.lastParams("settings.php").get("platform"));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        MyPreferences prefs = MyPreferences.getInstance(splash.get());
        assertTrue(prefs.isAdmobEnabled());
        assertEquals("admob", prefs.getAdChoiceBanner());
        assertEquals("admob-banner-1", prefs.getAdmobBannerId());
        assertFalse(prefs.isYoutubeHtml());
        assertEquals("Watch the best songs", prefs.getAppShareText());
        assertEquals("http://media.example/app.html", prefs.getAppShareUrl());
        assertEquals("Watch this song", prefs.getVideoSharText());
        assertEquals("<p>A collection of song videos.</p>", prefs.getAbout());
        assertEquals("<p>Tap a category to see its songs.</p>", prefs.getHelp());
        assertEquals("http://media.example/privacy.html", prefs.getPrivacy());
        assertTrue(splash.get().isFinishing());
    }

    /** The intent that a splash started now opens two seconds after its request failed. */
    private static Intent afterTwoSeconds() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(splash.get().getApplication());
        // On failure nothing starts at once; a scheduled time above zero shows that the delayed
        // start has been posted.
        Wait.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertNull(app.peekNextStartedActivity());

        // Moving the clock the full 2000 ms runs the delayed start, which opens MainActivity and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        return next;
    }

    @Test
    public void withAnErrorOrNoAnswerOpensMainAfterTwoSeconds() throws Exception {
        server.refuse("settings.php"); // HTTP 500
        afterTwoSeconds();
        // Without the proxy the settings host does not resolve, and ServerTask fails with code 0.
        server.stop();
        // The second failure reuses the helper, and its intent is kept to build MainActivity.
        Intent next = afterTwoSeconds();

        // Built from the intent the splash started without settings, MainActivity still opens on
        // the home item with a category grid.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_home, nav.getMenu().getItem(0).getItemId());
        assertTrue(nav.getMenu().getItem(0).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof CategoryFragment);
    }
}
