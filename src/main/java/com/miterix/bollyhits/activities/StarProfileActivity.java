/*
 * Shows one star's profile, with name, descriptions, photo, an optional website link and a
 * three-column grid of videos. The "profileId" extra starts a Retrofit request. A 200 reply is
 * parsed with org.json, and its "profile" object is mapped by Gson into a StarProfile that fills
 * the views. Tapping a grid item opens YoutubePlayerActivity for that video. A banner from AdMob
 * or Facebook is picked from stored preferences, and whichever one was created is destroyed in
 * onDestroy.
 */
package com.miterix.bollyhits.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.ProfileVideoAdapter;
import com.miterix.bollyhits.model.StarProfile;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.ApiClient;
import com.miterix.bollyhits.server.ApiService;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.view.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarProfileActivity extends AppCompatActivity implements ProfileVideoAdapter.OnItemClickListener {

    RoundedImageView iv_profile;
    TextView tv_name, tv_shortDescription, tv_description, tv_website, tv_songsListLabel;
    ActionBar actionBar;
    StarProfile profile;
    RecyclerView recyclerView;
    ProfileVideoAdapter adapter;
    /**
     * The adapter holds this same list instance, so showProfile refills it in place and then
     * notifies the adapter.
     */
    List<Video> videos;
    private AdView adView;

    // Facebook
    private com.facebook.ads.AdView fbAdView;
    private AdSettings fbAdSettings;
    private AdSize fbAdSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Created before the adapter is built, so both share one list.
        videos = new ArrayList<>();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_shortDescription = (TextView) findViewById(R.id.tv_shortDescription);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_songsListLabel = (TextView) findViewById(R.id.tv_songsListLabel);
        iv_profile = (RoundedImageView) findViewById(R.id.iv_profile);
        tv_website = (TextView) findViewById(R.id.tv_website);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ProfileVideoAdapter(videos, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        Bundle extra = getIntent().getExtras();
        // Without the extra, no request is made and the screen stays unfilled, but the banner is
        // still set up.
        if (extra != null && extra.containsKey("profileId")) {
            String profileId = extra.getString("profileId");
            getProfileDetail(profileId);
        }
        showBannerAd();
    }

    private void getProfileDetail(String profileId) {
        ApiService apiService = ApiClient.getClient(ApiService.class);
        Call<String> call = apiService.getProfileDetail(profileId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only HTTP 200 is handled; any other code leaves the views as they were.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    String res = response.body();
                    try {
                        JSONObject json = new JSONObject(res);
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case skips mapping.
                        if (!json.isNull("profile")) {
                            Gson gson = new GsonBuilder().create();
                            // The object is turned back into a string so that Gson can map it onto
                            // StarProfile.
                            profile = gson.fromJson(json.getJSONObject("profile").toString(), StarProfile.class);
                            if (profile != null) {
                                showProfile();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void showProfile() {
        actionBar.setTitle(profile.getName());
        tv_name.setText(profile.getName());
        // Descriptions may hold HTML markup, which is rendered rather than shown as raw text.
        tv_shortDescription.setText(Html.fromHtml(profile.getShort_desc()));
        tv_description.setText(Html.fromHtml(profile.getDescription()));
        // The heading string resource is a format that takes the star's name.
        tv_songsListLabel.setText(String.format(getString(R.string.profile_songs_heading), profile.getName()));
        // The link is built only when a URL exists. It is wrapped in an anchor tag, and
        // LinkMovementMethod makes that anchor clickable inside the TextView.
        if (profile.getUrl() != null) {
            String text = String.format(getString(R.string.website), profile.getName());
            String link = "<a href=\"" + profile.getUrl() + "\" >" + text + "</a>";

            tv_website.setMovementMethod(LinkMovementMethod.getInstance());
            tv_website.setText(Html.fromHtml(link));
            tv_website.setLinkTextColor(Color.WHITE);
            tv_website.setVisibility(View.VISIBLE);
        }
        // The placeholder shows until Picasso finishes loading the image.
        Picasso.with(this).load(profile.getImage()).placeholder(getResources().getDrawable(R.drawable.profile_placeholder)).into(iv_profile);

        // clear then addAll replaces the grid contents; getVideos must return a non-null list,
        // because addAll throws on null.
        videos.clear();
        videos.addAll(profile.getVideos());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen rather than rebuilding a parent.
        finish();
        return true;
    }

    @Override
    public void onItemClick(String youtubeId) {
        Intent intent = new Intent(this, YoutubePlayerActivity.class);
        // The YouTube id travels under the extra key "videoId".
        intent.putExtra("videoId", youtubeId);
        startActivity(intent);
    }

    protected void showBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adContainer);

        // Choice "admob" or "fb" shows that network only if it is enabled. "random" draws 0 or 1
        // from nextInt(2) and shows AdMob or Facebook only if the drawn one is enabled; otherwise
        // nothing is added, yet the container stays visible. Any other choice hides the container.
        // For example, choice "admob" with AdMob disabled fails the first three tests and reaches
        // the else branch.
        if (MyPreferences.getInstance(this).getAdChoiceBanner().equals("admob") && MyPreferences.getInstance(this).isAdmobEnabled()) {
            showAdmobBannerAd();
        } else if ((MyPreferences.getInstance(this).getAdChoiceBanner().equals("fb") && MyPreferences.getInstance(this).isFbBannerEnabled())) {
            showFbBannerAd();
        } else if (MyPreferences.getInstance(this).getAdChoiceBanner().equals("random")) {
            int value = new Random().nextInt(2);
            if (value == 0 && MyPreferences.getInstance(this).isAdmobEnabled()) {
                showAdmobBannerAd();
            } else if (value == 1 && MyPreferences.getInstance(this).isFbBannerEnabled()) {
                showFbBannerAd();
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // Logs the newer banner choice value, which plays no part in the selection above.
        Log.d("log", "banner :::" + MyPreferences.getInstance(this).getAdChoiceBannerNew());
    }

    public void showAdmobBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adContainer);
        adView = new AdView(this);
        // SMART_BANNER lets AdMob size the banner to the screen width; the unit id comes from
        // saved settings.
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MyPreferences.getInstance(this).getAdmobBannerId());
        adContainer.addView(adView);
        // On the listed test devices, AdMob serves test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("4C3GSR158U090002").addTestDevice("4HMN4T455HTCWOOV").build();
        adView.loadAd(adRequest);
    }

    public void showFbBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adContainer);
        String fbBannerId = MyPreferences.getInstance(this).getFbBannerId();
        fbAdView = new com.facebook.ads.AdView(this, fbBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fbAdView);
        List<String> deviceList = new ArrayList<>();
        deviceList.add("c742e53d4afb702ee1e013b66cd8a127");
        // Test devices are registered before loadAd so that the setting applies to this request.
        AdSettings.addTestDevices(deviceList);

        fbAdView.loadAd();
    }

    public void showAdincubeBannerAd() {

    }

    @Override
    protected void onDestroy() {
        // Each ad view is null unless showBannerAd created it, and at most one of them is ever
        // created.
        if (adView != null)
            adView.destroy();
        if (fbAdView != null)
            fbAdView.destroy();
        super.onDestroy();
    }

}
