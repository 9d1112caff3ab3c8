package com.miterix.bollyhits;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.activities.SplashActivity;

import org.robolectric.Robolectric;

/** Starts the app as a person does: SplashActivity, then the MainActivity that it opens. */
public final class App {
    private App() {
    }

    /** The MainActivity that SplashActivity opens, started with the extras of the given intent. */
    public static MainActivity start(Intent extras) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity().putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
