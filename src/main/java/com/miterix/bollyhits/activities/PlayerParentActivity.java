/*
 * Base screen for the video players. It keeps the current Video's like and bookmark flags in step
 * with the local DbHelper store, reports views and new likes to the server through ServerTask, and
 * places banner and interstitial ads according to the stored ad settings. setVideoViewed loads the
 * stored flags into isLiked and isFavorite, and setVideoLiked and setVideoFavourite then flip
 * them, so it should run for a video before either toggle. Nothing in this class assigns the view
 * fields, dbHelper or currentVideo, so they must be set before the methods that read them run. Ad
 * objects held in fields are released in onDestroy.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miterix.bollyhits.BuildConfig;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.fragments.StarProfileListFragment;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.Functions;
import com.miterix.bollyhits.utilities.MyPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayerParentActivity extends AppCompatActivity implements OnServerTaskListener {


    ImageView iv_share, iv_like, iv_favorite, iv_image, iv_lyricEng, iv_lyricLocal, iv_refresh;
    TextView tv_lyric;
    ArrayList<Video> videos, allVideos;
    DbHelper dbHelper;
    Video currentVideo;
    static int REQUEST_VIDEO_LIST = 6;
    NestedScrollView sv_container;

    private AdView adView;
    /**
     * Mirror the current video's flags; setVideoViewed reloads them from the database and the two
     * toggle methods flip them.
     */
    boolean isLiked, isFavorite;

    private com.facebook.ads.AdView fbAdView;

    private AdSize fbAdSize;
    private AdSettings fbAdSettings;
    /**
     * Each interstitial field stays null until its request method first runs. The listeners test
     * the other network's field for null to decide whether to fall back, so once both are set,
     * later load failures request nothing more.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fbInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * Builds the StarProfileListFragment from currentVideo's star profiles, not from videoId;
     * videoId only decides whether the list is shown at all.
     */
    protected void setProfileView(String videoId) {
        try {
            // The profile list shows only when the build enables the "PROFILE" feature and videoId is
            // non-empty; otherwise the container is hidden.
            if (Arrays.asList(BuildConfig.FEATURES).contains("PROFILE") && !videoId.isEmpty()) {
                FrameLayout fragmentContainer = findViewById(R.id.profileFragmentContainer);
                Log.i("PLAYER", "Container visible");
                fragmentContainer.setVisibility(View.VISIBLE);
                fragmentContainer.removeAllViews();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.profileFragmentContainer, StarProfileListFragment.newInstance(currentVideo.getStarProfiles()));
                ft.commit();
            } else {
                Log.i("PLAYER", "Container gone");
                findViewById(R.id.profileFragmentContainer).setVisibility(View.GONE);
            }
        } catch (IllegalStateException isex) {
            // Committed after the state was saved: no profile list, so no empty container either.
            findViewById(R.id.profileFragmentContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the like on currentVideo and stores it. Only a change from unliked to liked is sent
     * to like.php, with request code 1; unliking is kept local. The timestamp is the current epoch
     * milliseconds when liked and null when not. Without a video link, nothing changes and only a
     * toast shows.
     */
    protected void setVideoLiked() {
        if (currentVideo != null && currentVideo.getVideo_link() != null) {
            if (isLiked) {
                isLiked = false;

            } else {
                isLiked = true;
                ContentValues params = new ContentValues();
                params.put("id", currentVideo.getId());
                ServerTask serverTask = new ServerTask(PlayerParentActivity.this, "http://videos.example/wsmulti/like.php", "GET", params, 1);
                serverTask.setServerTaskListner(this);
                serverTask.start();
            }
            String likedTime = isLiked ? String.valueOf(new Date().getTime()) : null;
            // The flag and timestamp are set on currentVideo before insertVideo, so the call
            // receives the updated values.
            currentVideo.setLikedTimestamp(likedTime);
            currentVideo.setLiked(isLiked);
            iv_like.setSelected(isLiked);
            dbHelper.insertVideo(currentVideo);
        } else {
            Toast.makeText(PlayerParentActivity.this, "Video not available", Toast.LENGTH_LONG).show();
        }
    }





    /**
     * Loads an AdMob interstitial and shows it as soon as it loads. A failed load hands over to
     * the Facebook request once, unless Facebook was asked first: then nothing more is requested.
     */
    private void requestNewAdmobInterstitial() {

        String admobInterstitialId = MyPreferences.getInstance(PlayerParentActivity.this).getAdmobInterstitialId();

        // A fresh AdMob interstitial replaces the field on each call, which also marks AdMob as
        // tried for the Facebook listener's fallback check.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(admobInterstitialId);
        AdRequest adRequestInter =
                new AdRequest.Builder()
                        .addTestDevice("4C3GSR158U090002")
                        .addTestDevice("4HMN4T455HTCWOOV")
                        .build();
        interstitialAd.loadAd(adRequestInter);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (fbInterstitialAd == null)
                    requestNewFbInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Shown as soon as loading finishes, so the ad appears whenever the network
                // answers rather than at a chosen moment.
                interstitialAd.show();

            }
        });
        // Runs when the request is made, not when the ad shows: in landscape the action bar is
        // hidden right away.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


    }

    /**
     * Loads a Facebook interstitial and shows it immediately on load; on error it falls back to
     * AdMob, unless AdMob was asked already.
     */
    private void requestNewFbInterstitial() {

        fbInterstitialAd = new InterstitialAd(this,MyPreferences.getInstance(this).getFbInterId());
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override

            public void onError(Ad ad, AdError adError) {
                if (interstitialAd == null)
                    requestNewAdmobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Like the AdMob path, the Facebook interstitial is shown the moment it loads.
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Requests an interstitial on every interval-th call, counting from zero. With an interval of
     * 3, stored counts 0, 3 and 6 request an ad and counts 1 and 2 do not. The network follows the
     * stored choice: "admob" or "fb" asks that network if it is active. "random" picks one with
     * equal odds and asks it only if that one is active. Any other choice requests nothing.
     */
    protected void showInterstitialAd(){
        MyPreferences preferences = MyPreferences.getInstance(this);
        int interval = preferences.getPopupInterval();
        int showCount = preferences.getPopupAdShowCount();
        if (showCount%interval==0){
            if (MyPreferences.getInstance(PlayerParentActivity.this).getAdChoiceInter().equals("admob")&&MyPreferences.getInstance(PlayerParentActivity.this).isAdmobInterstitialStatusActive()){
                requestNewAdmobInterstitial();
            }else if (MyPreferences.getInstance(PlayerParentActivity.this).getAdChoiceInter().equals("fb")&&MyPreferences.getInstance(PlayerParentActivity.this).isFbInterstitialStatusActive()){
                requestNewFbInterstitial();
            }else if (MyPreferences.getInstance(PlayerParentActivity.this).getAdChoiceInter().equals("random")){

                int n = new Random().nextInt(2);

                if (n==0&&MyPreferences.getInstance(PlayerParentActivity.this).isAdmobInterstitialStatusActive()){
                    requestNewAdmobInterstitial();
                }else if (n==1&&MyPreferences.getInstance(PlayerParentActivity.this).isFbInterstitialStatusActive()){
                    requestNewFbInterstitial();
                }
            }
        }
        // Incremented whether or not an ad was requested, so the interval counts calls, not ads
        // shown.
        preferences.setPopupAdShowCount(showCount+1);
    }

    /**
     * Adds a 50dp-high Facebook banner with the stored unit id to adContainer and loads it. The
     * test device list is registered before the load starts.
     */
    public void showFbBannerAd() {
        LinearLayout adContainerLayout = (LinearLayout) findViewById(R.id.adContainer);
        String bannerUnitId = MyPreferences.getInstance(PlayerParentActivity.this).getFbBannerId();
        fbAdView = new com.facebook.ads.AdView(PlayerParentActivity.this, bannerUnitId, AdSize.BANNER_HEIGHT_50);
        adContainerLayout.addView(fbAdView);


        List<String> testDevices = new ArrayList<String>();
        testDevices.add("c71c75126243c7efd3383bb2742124b5");
        AdSettings.addTestDevices(testDevices);


        fbAdView.loadAd();
    }

    /**
     * Adds an AdMob smart banner with the stored unit id to adContainer. Size and unit id are set
     * before loadAd, as AdMob requires both before a request.
     */
    public void showAdmobBannerAd() {
        LinearLayout adContainerLayout=findViewById(R.id.adContainer);
        adView = new AdView(PlayerParentActivity.this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MyPreferences.getInstance(PlayerParentActivity.this).getAdmobBannerId());
        adContainerLayout.addView(adView);

        //AD REQUEST
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4C3GSR158U090002")
                .addTestDevice("4HMN4T455HTCWOOV")

                .build();

        adView.loadAd(adRequest);
    }


    /**
     * Chooses the banner network from the stored choice. The container is hidden only when the
     * first three branches fail: for example "admob" with AdMob disabled falls through to the else
     * and hides it. A "random" pick whose network is disabled shows no banner but leaves the
     * container visible.
     */
    protected void showBannerAd() {
        LinearLayout adContainerLayout=findViewById(R.id.adContainer);

        if (MyPreferences.getInstance(PlayerParentActivity.this).getAdChoiceBanner().equals("admob") && MyPreferences.getInstance(PlayerParentActivity.this).isAdmobEnabled()) {
            showAdmobBannerAd();
        } else if (MyPreferences.getInstance(PlayerParentActivity.this).getAdChoiceBanner().equals("fb") && MyPreferences.getInstance(PlayerParentActivity.this).isFbBannerEnabled()) {
            showFbBannerAd();

        } else if (MyPreferences.getInstance(PlayerParentActivity.this).getAdChoiceBanner().equals("random")) {

            int n = new Random().nextInt(2);

            if (n == 0&&MyPreferences.getInstance(PlayerParentActivity.this).isAdmobEnabled()) {
                showAdmobBannerAd();
            } else if (n == 1&&MyPreferences.getInstance(PlayerParentActivity.this).isFbBannerEnabled()) {
                showFbBannerAd();

            }
        }else{
            adContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the bookmark flag and stores it with the current epoch milliseconds, or null when
     * removed. Unlike a like, nothing is sent to the server.
     */
    protected void setVideoFavourite() {
        if (currentVideo != null && currentVideo.getVideo_link() != null) {

            isFavorite = !isFavorite;
            String favTime = isFavorite ? String.valueOf(new Date().getTime()) : null;
            currentVideo.setFavoriteTimestamp(favTime);
            iv_favorite.setSelected(isFavorite);
            currentVideo.setFavourite(isFavorite);
            dbHelper.insertVideo(currentVideo);
        } else {
            Toast.makeText(PlayerParentActivity.this, "Video not available", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Does nothing unless Functions.isPermissionGranted passes and a video is loaded. When the
     * stored share type is not "external" and the build has SHARE_APP_URL, the text links to the
     * app's share_url with the video id; for example id 42 gives share_url?id=42. Otherwise the
     * text carries the video's own URL plus an app signature.
     */
    protected void shareImage() {
        if (Functions.isPermissionGranted(this) && currentVideo != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String shareText = "";
            MyPreferences preferences = MyPreferences.getInstance(this);
            if (!preferences.getShareType().equals("external") && Arrays.asList(BuildConfig.FEATURES).contains("SHARE_APP_URL")) {
                String shareUrl = getString(R.string.share_url) + "?id=" + currentVideo.getId();
                shareText = currentVideo.getTitle() + "\n\n" + preferences.getVideoSharText() + "  " + shareUrl;

            } else {
                String shareUrl = currentVideo.getVideo_url();
                shareText = currentVideo.getTitle() + "\n" + "  " + shareUrl + "\n\n" + "-Shared using " + getString(R.string.app_name) + "\n" + preferences.getVideoShareUrl();
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");

            try {
                // The thumbnail bitmap is written to MediaStore images to get a URI to attach. The
                // type switches to image/png only after that step completes.
                BitmapDrawable drawable = (BitmapDrawable) iv_image.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null)));
                shareIntent.setType("image/png");
            } catch (NullPointerException | OutOfMemoryError e) {
                e.printStackTrace();
            }


            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }
    }

    /**
     * Records the view locally only when currentVideo is set, but always reports videoId to the
     * server. Before that, currentVideo and the like and bookmark toggles take the stored state.
     */
    protected void setVideoViewed(String videoId) {

        // A single epoch-millisecond timestamp for this view.
        String viewedTime = String.valueOf(new Date().getTime());
        if (currentVideo != null) {
            isLiked = dbHelper.isLiked(currentVideo.getId());
            isFavorite = dbHelper.isFavorite(currentVideo.getId());
            currentVideo.setLiked(isLiked);
            currentVideo.setFavourite(isFavorite);
            currentVideo.setViewedTimestamp(viewedTime);
            dbHelper.insertVideo(currentVideo);
        }
        ContentValues params = new ContentValues();
        params.put("id", videoId);
        ServerTask serverTask = new ServerTask(this, "http://videos.example/wsmulti/view.php", "GET", params, 5);
        serverTask.setServerTaskListner(this);
        serverTask.start();

    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {

    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {

    }

    public void showAdincubeBannerAd() {
    }


    /**
     * Releases the banner views and the Facebook interstitial before the superclass teardown. Each
     * is null-checked because it exists only if its show or request method ran.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (fbAdView != null)
            fbAdView.destroy();
        if (fbInterstitialAd != null)
            fbInterstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       // When this is the only activity in its task, back opens MainActivity with CLEAR_TOP and
       // closes this screen instead of leaving the app.
       if (isTaskRoot()){
           Intent in = new Intent(this,MainActivity.class);
           in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(in);
           finish();
       }else {
           super.onBackPressed();
       }
    }
}
