package com.miterix.bollyhits.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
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
    public void checksTheFieldsSendsAndRemembersNameAndEmail() {
        MainActivity main = FromSplash.main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Wait.until(() -> true);
        EditText email = main.findViewById(R.id.et_email);
        EditText name = main.findViewById(R.id.et_name);
        EditText comment = main.findViewById(R.id.et_comment);
        assertEquals("Feedback", main.getTitle().toString());

        String[][] steps = {{"", "", "", "Please enter the email."}, {"asha@mail", "", "", "Please enter a valid email."},
                {"asha@mail.example", "", "", "Please enter the name"}, {"asha@mail.example", "Asha", "", "Please enter the comment"}};
        for (String[] step : steps) {
            email.setText(step[0]);
            name.setText(step[1]);
            main.findViewById(R.id.bt_submit).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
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

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Wait.until(() -> true);
        assertEquals("Asha", ((EditText) main.findViewById(R.id.et_name)).getText().toString());
        assertEquals("asha@mail.example", ((EditText) main.findViewById(R.id.et_email)).getText().toString());
    }
}
