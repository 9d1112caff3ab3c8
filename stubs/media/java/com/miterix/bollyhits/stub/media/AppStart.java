package com.miterix.bollyhits.stub.media;

/*
 * The start of the app with the media server stand-in (mvn -B test -Dtest=AppStart): starts the
 * stand-in, opens the launcher activity, follows it to MainActivity and prints the title and the
 * category names that the home screen shows.
 */

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MediaServer server = MediaServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull("the splash screen opened nothing", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView grid = main.findViewById(R.id.list);
            for (long end = System.currentTimeMillis() + 10000; grid.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
                idle();
            }
            assertTrue("the home screen shows no category", grid.getChildCount() > 0);

            System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println("Category: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText());
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the request threads work, then runs what they posted to the main looper. */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
