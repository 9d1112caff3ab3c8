package com.miterix.bollyhits;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

/** The app as a person starts it: SplashActivity until it opens MainActivity, then that. */
public final class FromSplash {
    private FromSplash() {
    }

    public static MainActivity main() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowApplication app = shadowOf(splash.getApplication());
        Wait.until(() -> app.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
    }

    /** A view of a list's row (the row itself for id 0) once the list has laid it out. */
    public static View row(RecyclerView list, int position, int viewId) {
        Wait.until(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return viewId == 0 ? row : row.findViewById(viewId);
    }
}
