package com.miterix.bollyhits;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miterix.bollyhits.activities.MainActivity;
import com.miterix.bollyhits.activities.SplashActivity;
import com.miterix.bollyhits.fragments.CategoryFragment;

import org.robolectric.Robolectric;

/** Uses the app as a person does: SplashActivity, then the MainActivity that it opens. */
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

    /** Starts the app, taps the first category of the grid and gives the view of its video list. */
    public static View firstCategory() {
        MainActivity main = start(new Intent());
        RecyclerView grid = main.findViewById(R.id.list);
        Wait.until(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment home = (CategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        View page = home.getChildFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView list = page.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        return page;
    }

    /** The row for the position, as the list's own adapter makes and binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }
}
