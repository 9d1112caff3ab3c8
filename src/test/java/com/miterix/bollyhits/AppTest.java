package com.miterix.bollyhits;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.activities.SplashActivity;
import com.miterix.bollyhits.stub.media.MediaServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Tests against the media server stand-in, on the app as a person starts it from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MediaServer server;

    @Before
    public void startServer() throws Exception {
        server = MediaServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** SplashActivity until it opens MainActivity, then that. */
    protected static MainActivity main() {
        return App.start(new Intent());
    }

    /** Taps a drawer item, checks that the drawer closed and returns the activity it started, if any. */
    protected static Intent select(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        Wait.until(() -> true);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: the drawer settles in computeScroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a category of the home grid and returns the list of its videos. */
    protected static RecyclerView category(MainActivity main, int position) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        row(home.getView().findViewById(R.id.list), position, 0).performClick();
        Wait.until(() -> home.getChildFragmentManager().findFragmentById(R.id.container) != null);
        return home.getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
    }

    /** A view of a list's row (the row itself for id 0), laid out as on a screen. */
    protected static View row(RecyclerView list, int position, int viewId) {
        Wait.until(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return viewId == 0 ? row : row.findViewById(viewId);
    }
}
