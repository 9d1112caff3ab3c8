/*
 * Fetches remote app settings when the splash screen opens, saves them, then moves on to
 * MainActivity. onCreate shows the layout and starts a POST through ServerTask, and this activity
 * receives the result as its listener. On a reply, the "settings" object is read field by field,
 * missing fields get defaults, and one MyPreferences call stores the values before MainActivity
 * opens. On a failure, a Handler waits 2000 ms and then opens MainActivity with whatever settings
 * were saved earlier.
 */
package com.miterix.bollyhits.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements OnServerTaskListener {

    /**
     * Used only by the failure path, to delay the move to MainActivity.
     */
    protected Handler handler;
    ProgressDialog progressDialog;
    ServerTask serverTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Created before the request starts, so the handler exists whenever the failure callback
        // runs.
        handler = new Handler();
        callSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so the events logger sees each time the app comes
        // to the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    private void callSettings() {

        ContentValues params = new ContentValues();
        // Tells the settings endpoint which app variant is asking.
        params.put("platform", "android_free");

        // Request code 0; neither callback here checks it.
        serverTask = new ServerTask(this, "https://videos.api.example/wsmulti/settings.php", "POST", params, 0);
        // Set before start so that both completion and failure come back to this activity.
        serverTask.setServerTaskListner(this);
        serverTask.start();
    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {

        // A null or empty body skips parsing but still opens MainActivity, and previously saved
        // settings stay as they were.
        if (response != null && response.length() > 0) {
            try {
                JSONObject json = new JSONObject(response);
                // Throws JSONException if "settings" is missing or is not an object; the catch
                // below then skips the whole save.
                JSONObject data = json.getJSONObject("settings");

                // A flag is true only when its key is present and its value equals "yes" ignoring
                // case: "YES" gives true, while "1" or a missing key gives false.
                boolean admobBannerEnable = data.has("admob_status") && data.getString("admob_status").toLowerCase().equals("yes");
                boolean admobInterstitialEnable = data.has("admob_inter") && data.getString("admob_inter").toLowerCase().equals("yes");

                // Each missing text field becomes an empty string.
                String admobBannerId = data.has("admob_id") ? data.getString("admob_id") : "";
                String admobInterId = data.has("admob_inter_id") ? data.getString("admob_inter_id") : "";

                String facebookLink = data.has("fb") ? data.getString("fb") : "";

                String appShareUrl = data.has("app_share_url") ? data.getString("app_share_url") : "";
                String appShareText = data.has("app_share_text") ? data.getString("app_share_text") : "";

                String videoShareUrl = data.has("video_share_url") ? data.getString("video_share_url") : "";
                String videoShareText = data.has("video_share_text") ? data.getString("video_share_text") : "";

                // Defaults to 3 when absent; a non-numeric value makes getInt throw, which drops
                // the entire save.
                int popupInterval = data.has("popup_interval") ? data.getInt("popup_interval") : 3;
                String popup_on_start = data.has("pop_on_start") ? data.getString("pop_on_start") : "";

                String pop_on_start_new = data.has("pop_on_start_new") ? data.getString("pop_on_start_new") : "";

                String reviewUrl = data.has("review_url") ? data.getString("review_url") : "";

                String helpTxt = data.has("help") ? data.getString("help") : "";
                String aboutTxt = data.has("about") ? data.getString("about") : "";
                String youtube_player = data.has("youtube_player") ? data.getString("youtube_player") : "";

                String ad_choice_banner = data.has("ad_choice_banner") ? data.getString("ad_choice_banner") : "";

                String ad_choice_banner_new = data.has("ad_choice_banner_new") ? data.getString("ad_choice_banner_new") : "";

                String ad_choice_inter = data.has("ad_choice_inter") ? data.getString("ad_choice_inter") : "";

                boolean fb_banner_status = data.has("fb_banner_status") && data.getString("fb_banner_status").toLowerCase().equals("yes");
                boolean fb_inter_status = data.has("fb_inter_status") && data.getString("fb_inter_status").toLowerCase().equals("yes");

                String fb_banner_id = data.has("fb_banner") ? data.getString("fb_banner") : "";

                String fb_inter_id = data.has("fb_inter") ? data.getString("fb_inter") : "";

                /* Settings Update of Native Ads*/
                boolean enableAdmobNative = data.has("admob_native_status") && data.getString("admob_native_status").toLowerCase().equals("yes");
                String admobNativeId = data.has("admob_native_id") ? data.getString("admob_native_id") : "";
                boolean enableFBNative = data.has("fb_native_status") && data.getString("fb_native_status").toLowerCase().equals("yes");
                String fbNativeId = data.has("fb_native_id") ? data.getString("fb_native_id") : "";
                String ad_choice_native = data.has("ad_choice_native") ? data.getString("ad_choice_native") : "";

                String ad_choice_inter_new = data.has("ad_choice_inter_new") ? data.getString("ad_choice_inter_new") : "";
                String videoShareBehaviour = data.has("video_share") ? data.getString("video_share") : "";
                String privacyTxt = data.has("privacy") ? data.getString("privacy") : "";

                // One call stores every value read above, and the arguments must follow
                // setSettingsPreference's parameter order. youtube_player becomes a boolean that
                // is true only for exactly "html", matched case-sensitively, unlike the "yes"
                // flags.
                MyPreferences.getInstance(this).setSettingsPreference(admobBannerEnable, admobInterstitialEnable, admobBannerId, admobInterId, facebookLink,
                        appShareUrl, appShareText, videoShareUrl, videoShareText, popupInterval, popup_on_start, pop_on_start_new, reviewUrl, helpTxt, aboutTxt,
                        youtube_player.equals("html"), ad_choice_banner, ad_choice_banner_new, ad_choice_inter, fb_banner_status, fb_inter_status,
                        fb_banner_id, fb_inter_id, videoShareBehaviour, enableAdmobNative, admobNativeId, enableFBNative, fbNativeId, ad_choice_native, ad_choice_inter_new, privacyTxt);

            } catch (JSONException e) {
                // The save comes after all the reads, so any parse error leaves every stored
                // setting unchanged.
                e.printStackTrace();
            }
        }
        // Reached both after a successful save and after a parse error.
        Intent loadMainIntent = new Intent(this, MainActivity.class);
        startActivity(loadMainIntent);
        // Removes the splash screen from the back stack.
        finish();
    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {
        // Any failure, no answer (code 0) or an HTTP error, moves on after 2000 ms with the
        // settings saved before.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // SplashActivity.this is needed because plain "this" inside the Runnable refers to
                // the Runnable.
                Intent loadMainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(loadMainIntent);
                SplashActivity.this.finish();
            }
        }, 2000);
    }
}
