/*
 * Hosts the app's main screen: a navigation drawer swaps fragments into one container, while
 * banner and interstitial ads from AdMob or Facebook are picked from values read through
 * MyPreferences. onCreate wires the drawer, shows the shared home fragment (passing on any
 * "cid"/"cname" intent extras), then requests the banner and the start-up interstitial. Drawer
 * selections either replace the container's fragment or launch share, rate or privacy-page
 * intents, and the drawer is closed afterwards. The lifecycle callbacks pause, resume and destroy
 * the ad views that were created. Back presses close the drawer first, then give the home fragment
 * a chance, and only then ask before finishing.
 */
package com.miterix.bollyhits.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.fragments.CategoryFragment;
import com.miterix.bollyhits.fragments.FeedbackFragment;
import com.miterix.bollyhits.fragments.VideoListFragment;
import com.miterix.bollyhits.fragments.WebViewFragment;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.utilities.Functions;
import com.miterix.bollyhits.utilities.MyPreferences;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Each drawer switch starts a new transaction and stores it here; a transaction is committed
     * once and is not reused afterwards.
     */
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * Kept as a field because onBackPressed forwards to it and the nav_home branch puts the same
     * instance back into the container.
     */
    CategoryFragment homeFragment;

    private AdView adView;
    NavigationView navigationView;

    private AdSettings fbAdSettings;
    private com.facebook.ads.AdView fbAdView;
    private AdSize fbAdSize;
    private InterstitialAd fbInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered before the layout is inflated, so errors during view setup are
        // also reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Item 0 starts checked to match the home fragment shown below; onBackPressed only
        // consults the home fragment while this item is checked.
        navigationView.getMenu().getItem(0).setChecked(true);
        // When the stored privacy URL is empty, the menu item at index 7 is hidden, so the
        // nav_privacy branch is not reached from it.
        if(MyPreferences.getInstance(this).getPrivacy().isEmpty()){
            navigationView.getMenu().getItem(7).setVisible(false);
        }

        // One CategoryFragment instance is reused by the nav_home branch, so its state and arguments
        // persist across drawer switches.
        homeFragment = new CategoryFragment();
        mFragmentManager = getSupportFragmentManager();
        // Arguments are set only when the launching intent carries "cid"; the nav_home branch
        // relies on this same check to know getArguments() is non-null.
        if(getIntent().hasExtra("cid")){
            Bundle b = new Bundle();
            b.putString("cid",getIntent().getStringExtra("cid"));
            b.putString("cname",getIntent().getStringExtra("cname"));
            homeFragment.setArguments(b);
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The fragment is tagged with its class name so it can later be found through the fragment
        // manager.
        mFragmentTransaction.replace(R.id.containerView,homeFragment, CategoryFragment.class.getName()).commit();

        showBannerAd();

        // load interstitial ads
        Log.d("log","addd:"+MyPreferences.getInstance(this).getAdChoiceInter());
        showInterstitialAd();

    }

    //show admob  interstitial add
    private void showAdmobInterstitialAd() {

        // A new AdMob interstitial is built on every call, and the field is overwritten with it.
        String interId = MyPreferences.getInstance(this).getAdmobInterstitialId();
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(interId);
        // Loading starts here, and the listener below shows the ad as soon as it reports loaded,
        // so the user sees it right after the screen opens.
        requestNewInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
    }


    // show fb interstitial ads
    private void showFbInterstitialAd(){
        // Instantiate an InterstitialAd object.
        fbInterstitialAd = new InterstitialAd(this, MyPreferences.getInstance(this).getFbInterId());

// Set listeners for the Interstitial Ad
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Loading is asynchronous; onAdLoaded above does the showing. The instance is released in
        // onDestroy.
        fbInterstitialAd.loadAd();

    }

    // load fb and admob interstials addd
    private void showInterstitialAd() {


        // Only the exact values "admob" and "fb" start an interstitial; any other stored value
        // shows none.
        if(MyPreferences.getInstance(this).getPopupOnStartStatus().equals("admob")){
            showAdmobInterstitialAd();
        }else if(MyPreferences.getInstance(this).getPopupOnStartStatus().equals("fb")){
            showFbInterstitialAd();
        }
        Log.d("log","status:"+MyPreferences.getInstance(this).getPopupOnStartStatusNew()+"--"+getApplicationContext().getPackageName());

    }
    /**
     * Assigned in showAdmobInterstitialAd and read by requestNewInterstitial, so that method must
     * run only after the assignment.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

//    fb banner ads
    public void showFbBannerAd(){
       final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        String FACEBOOK_PLACEMENT_ID = MyPreferences.getInstance(this).getFbBannerId();
        // The Facebook banner uses a fixed 50dp height, unlike the AdMob banner's smart size.
        fbAdView = new com.facebook.ads.AdView(this, FACEBOOK_PLACEMENT_ID, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fbAdView);
        List<String> testDevices = new ArrayList<>();
        testDevices.add("c71c75126243c7efd3383bb2742124b5");
        // Test devices are registered before loadAd so the request is made in test mode on those
        // devices.
        AdSettings.addTestDevices(testDevices);
        fbAdView.loadAd();
    }


    // banner ad for admob
    public void showAdmobBannerAd() {
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adView = new AdView(this);
        // SMART_BANNER lets AdMob size the banner to the screen width.
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MyPreferences.getInstance(this).getAdmobBannerId());
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4C3GSR158U090002")
                .addTestDevice("4HMN4T455HTCWOOV")
                .build();
        adView.loadAd(adRequest);
    }

// load banner ads for both fb and admob
    protected void showBannerAd() {
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // Each network is used only if its enabled flag is also set. For example, choice "admob"
        // with AdMob disabled matches no branch until the final else, which hides the container.
        if (MyPreferences.getInstance(this).getAdChoiceBanner().equals("admob") && MyPreferences.getInstance(this).isAdmobEnabled()) {
            Log.d("log","banner loaded 0");
            showAdmobBannerAd();

        }else if(MyPreferences.getInstance(this).getAdChoiceBanner().equals("fb") && MyPreferences.getInstance(this).isFbBannerEnabled()){
            showFbBannerAd();
        }
        else if(MyPreferences.getInstance(this).getAdChoiceBanner().equals("random")){
            Random r= new Random();
            // nextInt(2) yields 0 or 1 with equal chance: 0 tries AdMob, 1 tries Facebook, each
            // still gated by its enabled flag; this branch never hides the container.
            int n = r.nextInt(2);

            if(n==0 && MyPreferences.getInstance(this).isAdmobEnabled()){
                showAdmobBannerAd();
            }else if(n==1 &&  MyPreferences.getInstance(this).isFbBannerEnabled()){
                showFbBannerAd();
            }
            Log.d("log","banner loaded 1");

        }
         else {
            Log.d("log","banner loaded 2");
            // GONE removes the container from layout so no empty banner space remains.
            adContainer.setVisibility(View.GONE);
        }
        Log.d("log","banner :::"+MyPreferences.getInstance(this).getAdChoiceBannerNew());

    }

    //banner ad for add incube ads
    public void showAdincubeBannerAd() {

    }


    private void requestNewInterstitial() {
        // Built the same way as the banner request, with the same two test devices.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4C3GSR158U090002")
                .addTestDevice("4HMN4T455HTCWOOV")
                .build();

        interstitialAd.loadAd(adRequest);
    }


    @Override
    public void onPause() {
        // adView is null when no AdMob banner was created, so each lifecycle call is guarded.
        if (adView != null) {
            // Pausing before super.onPause stops the banner's refresh while the activity is
            // hidden; onResume restarts it after super.onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Every ad object this class created is destroyed before super.onDestroy to release its
        // resources.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if(fbInterstitialAd !=null){
            fbInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(navigationView.getMenu().getItem(0).isChecked() &&
                homeFragment.onBackPressed()) {
            // back press handled by the home fragment
        } else {
            // Otherwise the user confirms before the activity finishes; "No" passes a null
            // listener, which just dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action_settings item opens SearchActivity; the superclass result is still returned
        // for every item.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this,SearchActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            // Re-applies the launch extras to the home fragment's existing arguments; the same
            // "cid" check guarantees onCreate already set a non-null Bundle.
            if(getIntent().hasExtra("cid")){
                homeFragment.getArguments().putString("cid",getIntent().getStringExtra("cid"));
                homeFragment.getArguments().putString("cname",getIntent().getStringExtra("cname"));
            }
            // Unlike onCreate, this replace passes no tag.
            mFragmentTransaction.replace(R.id.containerView,homeFragment).commit();
        } else if (id == R.id.nav_recent) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            // Each list item creates a fresh VideoListFragment for its list-type constant, so
            // these screens start from new state on every switch.
            mFragmentTransaction.replace(R.id.containerView,VideoListFragment.newInstance(Constants.LISTTYPE_WATCHED_VIDEOS,null)).commit();
        } else if (id == R.id.nav_favorites) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView,VideoListFragment.newInstance(Constants.LISTTYPE_FAVORITE_VIDEOS,null)).commit();
        } else if (id == R.id.nav_liked) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView,VideoListFragment.newInstance(Constants.LISTTYPE_LIKED_VIDEOS,null)).commit();
        } else if (id == R.id.nav_share) {
            // share runs only when Functions.isPermissionGranted returns true; otherwise this
            // branch does nothing further.
            if(Functions.isPermissionGranted(this)){
                share();
            }

        } else if (id == R.id.nav_feedback) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView,new FeedbackFragment()).commit();
        }else if (id == R.id.nav_rate) {
            review();//rate the app
        } else if (id == R.id.nav_aboutus) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView,WebViewFragment.newInstance(Constants.PAGE_ABOUT_US)).commit();
        } else if (id == R.id.nav_help) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView,WebViewFragment.newInstance(Constants.PAGE_HELP)).commit();
        }else if(id == R.id.nav_privacy){
            // Opens the stored privacy URL in an external viewer; the menu item is hidden when
            // that value is empty.
            String url = MyPreferences.getInstance(this).getPrivacy();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the chosen item as selected in the NavigationView; the drawer is
        // closed for every item, including ones that launch other apps.
        return true;
    }
    public void share() {
        // The bundled share icon is decoded so it can be saved to the media store and attached.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_icon);

        // insertImage returns the new image's content URI as a string, or null if it could not be
        // saved.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                icon, "title", null);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        MyPreferences myPreferences = MyPreferences.getInstance(this);
        String appShareUrl = myPreferences.getAppShareUrl();
        // The message is the stored share text, a blank line, then the share URL, e.g.
        // "text\n\nurl".
        shareIntent.putExtra(Intent.EXTRA_TEXT, myPreferences.getAppShareText() + "\n\n" + appShareUrl);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        try {
            // attach the share image when it could be stored
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            shareIntent.setType("image/png");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // createChooser lets the user pick the target app each time instead of using a default.
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

//    rate us
    public void review() {
        try {
            // Opens the app share URL for rating; any exception, such as no app able to view it,
            // is caught and shown as a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyPreferences.getInstance(this).getAppShareUrl())));
        } catch (Exception e) {
            Toast.makeText(this, "This feature is not available" , Toast.LENGTH_LONG).show();
        }
    }
}
