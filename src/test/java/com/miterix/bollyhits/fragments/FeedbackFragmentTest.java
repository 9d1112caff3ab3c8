/*
 * Drives the feedback screen of MainActivity against the fake server of AppTest. Each missing or
 * malformed field gets its own toast and sends nothing. A full form is posted with its email, name
 * and comment, after which the fields are emptied and the home category grid comes back. Reopening
 * the screen refills the name and email. The last part checks that an answer arriving after the
 * user has moved to another drawer screen does not pull the app back.
 */
package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.miterix.bollyhits.AppTest;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.Wait;
import com.miterix.bollyhits.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class FeedbackFragmentTest extends AppTest {

    @Test
    public void checksTheFieldsSendsAndRemembersNameAndEmail() {
        MainActivity main = main();
        select(main, R.id.nav_feedback);
        EditText email = main.findViewById(R.id.et_email);
        EditText name = main.findViewById(R.id.et_name);
        EditText comment = main.findViewById(R.id.et_comment);
        assertEquals("Feedback", main.getTitle().toString());

        // Each row holds the email, the name and the expected toast. The comment stays empty
        // throughout, so the rows show the checks run in this order: email present, email format,
        // name, then comment, each stopping at the first failure.
        String[][] steps = {{"", "", "Please enter the email."}, {"asha@mail", "", "Please enter a valid email."},
                {"asha@mail.example", "", "Please enter the name"}, {"asha@mail.example", "Asha", "Please enter the comment"}};
        for (String[] step : steps) {
            email.setText(step[0]);
            name.setText(step[1]);
            main.findViewById(R.id.bt_submit).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected submits reached the server.
        assertTrue(server.feedback().isEmpty());

        comment.setText("More songs, please");
        main.findViewById(R.id.bt_submit).performClick();
        Wait.until(() -> "Successfully submitted".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = server.feedback().get(0);
        assertEquals("asha@mail.example", sent.get("email").getAsString());
        assertEquals("Asha", sent.get("name").getAsString());
        assertEquals("More songs, please", sent.get("comment").getAsString());
        assertEquals("", email.getText().toString() + name.getText() + comment.getText());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof CategoryFragment);

        select(main, R.id.nav_feedback);
        assertEquals("Asha", ((EditText) main.findViewById(R.id.et_name)).getText().toString());
        assertEquals("asha@mail.example", ((EditText) main.findViewById(R.id.et_email)).getText().toString());

        // The answer to feedback sent just before the user leaves the screen is dropped.
        ((EditText) main.findViewById(R.id.et_comment)).setText("And older ones");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the request runs now, its answer waits
        main.findViewById(R.id.bt_submit).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_recent, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        Wait.until(() -> true);
        // The second feedback reached the server, yet the title stays on Recently Watched, unlike
        // the first submit, which switched back to the category grid.
        assertEquals(2, server.feedback().size());
        assertEquals("Recently Watched", main.getTitle().toString());
    }
}
