/*
 * Plays a chosen video item by loading an embedded SoundCloud widget iframe into a WebView, shows
 * its title and description, and lists related items in a RecyclerView below it. onCreate takes
 * one of three paths. It forwards the launching intent to YoutubePlayerActivity when the
 * HTML-player preference is off. It fetches a single item by id, taken from an extra or a VIEW
 * intent's URL. Otherwise it plays an item picked by position from a list passed in extras. Server
 * replies come back through onServerTaskCompletion: a detail reply plays or hands off the item and
 * then asks for its category list to fill the related list, while playVideo hands "dailymotion",
 * "vimeo" and "facebook" items to their own player activities and finishes this one. The inherited
 * fields currentVideo, allVideos, videos and dbHelper are shared by every path, and each full
 * creation also counts toward an interval-based interstitial ad.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.BuildConfig;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.RelatedVideoRecyclerAdapter;
import com.miterix.bollyhits.application.MyApplication;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own icons and text, and for item, favourite and like clicks from the
 * related list. Server tasks started here are given this activity as their listener, so their
 * replies and failures arrive in the callbacks overridden below.
 */
public class SoundCloudActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener
{


    /**
     * Tapping tv_more shows or hides tv_detail and swaps its own label.
     */
    public TextView tv_title, tv_detail, tv_more;
    public WebView videoView;
    FrameLayout webFrame;
    /**
     * An empty string means list mode, where the item comes from extras or a related-list click. A
     * non-empty value means the item is being fetched by id. onItemClick clears it, and playVideo
     * reads it to decide whether to rebuild the related list.
     */
    String videoId;
    private InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    RelatedVideoRecyclerAdapter adapter;
    int categoryId;
    /**
     * Request codes tell the server replies apart in onServerTaskCompletion.
     */
    static int REQUEST_VIDEO_DETAIL = 5;
    static int REQUEST_CATEGORY_VIDEOS = 12;
    private static final int REQUEST_VIDEO_WATCHED = 0;
    /**
     * Index in allVideos of the item being played. It starts from the "position" extra, playVideo
     * updates it, and it is passed on when handing off to another player activity.
     */
    int position;
    /**
     * Player size in dp, derived from the screen size in pixels. For example, 1080 px wide at
     * density 3 gives 360 dp, and 360 × 0.5625 (that is, 9/16) gives 202 dp.
     */
    int videoWidth;
    int videoHeight;


    /**
     * The platform calls this only when the activity handles the orientation change itself instead
     * of being recreated, so views and fields survive and are only resized here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the action bar is hidden, the window goes fullscreen, and the player frame
        // takes the whole screen in pixels.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Resizing and reloading happen only once an item is set, so nothing is loaded into
            // the WebView before that.
            if(currentVideo !=null) {
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                webFrame.getLayoutParams().width=displaymetrics.widthPixels;
                webFrame.getLayoutParams().height=displaymetrics.heightPixels;
                videoWidth = (int) (displaymetrics.widthPixels / displaymetrics.density);
                videoHeight = (int) (displaymetrics.heightPixels / displaymetrics.density);
                // Reloading the markup restarts the embedded player at the new frame size.
                videoView.loadData("<iframe src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/162247090&amp;auto_play=true&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;visual=true\" width=\"100%\" height=\"300\" frameborder=\"no\" scrolling=\"no\"></iframe>", "text/html", "utf-8");
            }
        }
        else
        {
            // In portrait the action bar and non-fullscreen window come back, and the frame
            // returns to full width with a 16:9 height.
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if(currentVideo !=null) {
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                webFrame.getLayoutParams().width=displaymetrics.widthPixels;
                // Example: a width of 1080 px gives a frame height of 607 px.
                webFrame.getLayoutParams().height= (int) (displaymetrics.widthPixels*0.5625f);
                videoWidth = (int) (displaymetrics.widthPixels / displaymetrics.density);
                videoHeight = (int) (videoWidth * 0.5625f);
                videoView.loadData("<iframe src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/162247090&amp;auto_play=true&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;visual=true\" width=\"100%\" height=\"300\" frameborder=\"no\" scrolling=\"no\"></iframe>", "text/html", "utf-8");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_soundcloud);
        webFrame= (FrameLayout) findViewById(R.id.webFrame);
        videoView = (WebView) findViewById(R.id.soundcloudPlayer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }

        // Sizes the frame for portrait at creation. When starting in landscape, the check further
        // down only hides the action bar.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        webFrame.getLayoutParams().width=displaymetrics.widthPixels;
        webFrame.getLayoutParams().height= (int) (displaymetrics.widthPixels*0.5625f);
        videoWidth=(int)(displaymetrics.widthPixels / displaymetrics.density);
        videoHeight = (int) (videoWidth * 0.5625f);

        // The icon views, dbHelper and sv_container are inherited fields, and the helpers called
        // from onClick and playVideo use them.
        iv_like=(ImageView)findViewById(R.id.iv_like);
        iv_favorite=(ImageView) findViewById(R.id.iv_favorite);
        iv_share=(ImageView) findViewById(R.id.iv_share);
        iv_image=(ImageView) findViewById(R.id.iv_image);
        dbHelper=new DbHelper(this);
        sv_container=(NestedScrollView)findViewById(R.id.sv_container);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        tv_more=(TextView)findViewById(R.id.tv_more);
        iv_refresh=(ImageView)findViewById(R.id.iv_refresh);
        tv_more.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        // FEATURES is a build-time string array. Without a "MORE" entry, the description toggle is
        // hidden.
        if(!Arrays.asList(BuildConfig.FEATURES).contains("MORE"))
        {
            tv_more.setVisibility(View.GONE);
        }

        Intent intent=getIntent();
        videoId="";
        // With the HTML player turned off, the same intent and all its extras are redirected to
        // YoutubePlayerActivity. The return skips every later step, including the ad counting.
        if(!MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml())
        {
            intent.setClass(getApplicationContext(),YoutubePlayerActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Called directly so that a VIEW deep link fills videoId. A non-empty "videoId" extra,
        // checked next, takes priority over it.
        onNewIntent(intent);
        if(intent.hasExtra("videoId") && !intent.getStringExtra("videoId").equals(""))
            videoId= intent.getStringExtra("videoId");
        if(!videoId.equals(""))
        {
            // Id mode: the item is fetched asynchronously, and recyclerView and adapter stay null
            // until the category reply arrives.
            getVideoDetail(videoId);
        }
        else
        {
            try
            {
                // Without a "videoList" extra, allVideos is null and addAll throws the
                // NullPointerException caught below. videos starts as a copy that playVideo then
                // trims.
                allVideos= intent.getParcelableArrayListExtra("videoList");
                videos = new ArrayList<>();
                videos.addAll(allVideos);
                // The position defaults to 0 and must lie inside the list, because the lookup
                // below is not range-checked.
                position = intent.getIntExtra("position", 0);
                if (intent.hasExtra("categoryId"))
                    categoryId = intent.getIntExtra("categoryId", 0);

                // The item must exist and have a link. Otherwise only a toast is shown and nothing
                // plays.
                if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null) {
                    // The currentVideo field is set only inside playVideo, for "youtube" items.
                    Video video = videos.get(position);
                    // The adapter must exist before playVideo runs, because playVideo calls
                    // notifyDataSetChanged on it.
                    recyclerView = (RecyclerView) findViewById(R.id.list);
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                    adapter = new RelatedVideoRecyclerAdapter(videos, this, recyclerView);
                    recyclerView.setAdapter(adapter);
                    playVideo(video);
                    // If playVideo has handed off to another activity, finish() has already been
                    // requested, so this listener just goes unused.
                    adapter.setOnItemClickListener(this);
                } else {
                    Toast.makeText(this, "Link not available", Toast.LENGTH_LONG).show();
                }
            }
            catch (NullPointerException e)
            {
                // If the list extra is missing, a fallback page is loaded into the WebView
                // instead.
                videoView.loadUrl("http://media.example/text.html");
                e.printStackTrace();
            }
        }

        // Ad settings come from preferences: the interval, a running count of openings, the unit
        // id, and an on/off switch.
        MyPreferences myPreferences = MyPreferences.getInstance(SoundCloudActivity.this);
        int popupInterval = myPreferences.getPopupInterval();
        int popUpadShowCount = myPreferences.getPopupAdShowCount();
        String admobInterstitialId = myPreferences.getAdmobInterstitialId();
        boolean isAdmobInterstitialActive = myPreferences.isAdmobInterstitialStatusActive();

        // The ad object and unit id are always set, but loadAd is called only when the switch is
        // on and the count falls on the interval.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(admobInterstitialId );
        if (isAdmobInterstitialActive) {
            // popupInterval must be non-zero or this throws. With an interval of 3, an ad is
            // requested when the count is 0, 3, 6 and so on.
            if (popUpadShowCount % popupInterval == 0)
                requestNewInterstitial();
        }

        // The ad is shown as soon as it finishes loading, on top of the player.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });

        // showBannerAd is inherited, so it runs on every path that gets this far.
        showBannerAd();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();
        }

        // The count is raised after the check, so the very first opening, with a count of 0,
        // already qualifies. Redirected openings never reach this line and are not counted.
        myPreferences.setPopupAdShowCount(popUpadShowCount+1);

    }

    /**
     * Only records the id; a later intent to a running instance does not start playback. For
     * example, data ending in "?id=42" gives "42". Data with no '=' gives the whole string,
     * because lastIndexOf returns -1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            videoId = data.substring(data.lastIndexOf("=") + 1);
        }
    }

    /**
     * Asks the view endpoint for one item by id. The reply is matched by REQUEST_VIDEO_DETAIL in
     * onServerTaskCompletion.
     */
    protected void getVideoDetail(String id)
    {

        ContentValues contentValues=new ContentValues();
        contentValues.put("id",id);
        VideoPlayerActivity.NativeVideoDetails task=new VideoPlayerActivity.NativeVideoDetails(this, "http://videos.example/wsmulti/view.php", "GET", contentValues, REQUEST_VIDEO_DETAIL);
        task.setTaskListener(this);
        task.start();

    }
    /**
     * Asks the listing endpoint for the first page only of the given category. The reply fills the
     * related list under REQUEST_CATEGORY_VIDEOS.
     */
    protected void getCategoryVideos(String cid)
    {
        ContentValues contentValues=new ContentValues();
        contentValues.put("cid",cid);
        contentValues.put("p","1");
        VideoPlayerActivity.NativeVideoDetails task=new VideoPlayerActivity.NativeVideoDetails(this, "http://videos.example/wsmulti/listing.php", "GET", contentValues, REQUEST_CATEGORY_VIDEOS);
        task.setTaskListener(this);
        task.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the WebView keeps the embedded player in step with the activity
        // lifecycle.
        videoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // The scroll is posted so that it runs after layout and the page reopens at the top.
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Devices registered by these ids are served test ads.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4C3GSR158U090002")
                .addTestDevice("4HMN4T455HTCWOOV")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Shows the like and favourite state stored locally for this id. If there is no stored record,
     * the icons keep their previous state.
     */
    private void setVideoStatus(String videoId)
    {

        Video video=dbHelper.getVideoDetailById(videoId);
        if(video!=null){
            iv_favorite.setSelected(video.isFavourite());
            iv_like.setSelected(video.isLiked());
        }
    }

    private void playVideo(Video video)
    {
        // The list is rebuilt only in list mode. In id mode, videos stays as the category list.
        if(videoId.equals(""))
        {
            // Related list holds every video except the one being played
            videos.clear();
            for (int j = 0; j < allVideos.size(); j++) {

                try{
                    // The matching entry sets position and is left out of the related list. A null
                    // entry throws, and the catch skips just that entry.
                    if (allVideos.get(j).getId() == video.getId()) {
                        position = j;
                    } else {
                        videos.add(allVideos.get(j));
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();

                }

            }
        }
        // adapter must already be set here, by onCreate or the category reply, or this call
        // throws.
        adapter.notifyDataSetChanged();
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });

        // The thumbnail is loaded only for a non-empty image URL; otherwise iv_image keeps what it
        // showed before.
        if (video.getImage() != null && video.getImage().length() > 0)
            Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);
       // Only "youtube" items play here. Long.parseLong requires a numeric id and throws
       // NumberFormatException otherwise.
       if (video.getVideo_type().equals("youtube")) {
           MyApplication.getInstance().trackEvent("Video Played", "Youtube HTML", Long.parseLong(video.getId()), video.getTitle());
            currentVideo = video;
             tv_title.setText(currentVideo.getTitle());
           tv_detail.setText(currentVideo.getDescription());
           videoView.setPadding(0, 0, 0, 0);

           videoView.loadData("<!DOCTYPE html>\n" +
                   "<html>\n" +
                   "<body>\n" +
                   "<iframe src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/162247090&amp;auto_play=true&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;visual=true\" width=\"100%\" height=\"300\" frameborder=\"no\" scrolling=\"no\"></iframe>\n" +
                   "</body>\n" +
                   "</html>", "text/html", "utf-8");

           // Records the view first and then loads the stored like and favourite state for the
           // icons.
           setVideoViewed(currentVideo.getId());
           setVideoStatus(currentVideo.getId());

       }
           // The item types are distinct strings, so at most one of these branches runs. Each
           // passes the full allVideos list and position, and finish removes this activity from
           // the back stack. Any other type shows only the thumbnail.
           if (video.getVideo_type().equals("dailymotion")) {
                Intent intent = new Intent(this, DailymotionPlayerActivity.class);
                intent.putParcelableArrayListExtra("videoList", allVideos);
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
            }

            else if (video.getVideo_type().equals("vimeo")) {
                Intent intent = new Intent(this, VimeoPlayerActivity.class);
                intent.putParcelableArrayListExtra("videoList", allVideos);
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
            }
            else if (video.getVideo_type().equals("facebook")) {
                Intent intent = new Intent(this, FacebookPlayerActivity.class);
                intent.putParcelableArrayListExtra("videoList", allVideos);
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
            }
    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {

        // A null response is ignored for every request code.
        if(response!=null)
        {
            if(requestCode== REQUEST_VIDEO_DETAIL)
            {

                // Once an item is set, later detail replies are dropped so they cannot replace
                // what is playing.
                if (currentVideo != null)
                    return;
                try {
                    // getString throws JSONException for any missing key, and the catch then drops
                    // the whole reply.
                    JSONObject jsonObj = new JSONObject(response);
                    if (!jsonObj.isNull("video")) {
                        JSONObject videoObject = jsonObj.getJSONObject("video");
                        String vid = videoObject.getString("id");
                        String cid1 = videoObject.getString("cid1");
                        String cid2 = videoObject.getString("cid2");
                        String cid3 = videoObject.getString("cid3");
                        String cid4 = videoObject.getString("cid4");
                        String videoTitle = videoObject.getString("title");
                        String videoType = videoObject.getString("video_type");
                        String youtubePlayer = videoObject.getString("youtube_player");
                        String videoLink = videoObject.getString("video_link");
                        String videoUrl = videoObject.getString("video_url");
                        String videoDescription = videoObject.getString("description");
                        String dateCreated = videoObject.getString("date");
                        Video video = new Video(vid, cid1, cid2, cid3, cid4, videoTitle, videoDescription, videoType, youtubePlayer,
                                videoLink, videoUrl, "", dateCreated);
                        currentVideo = video;
                        if (video.getVideo_type().equals("youtube")) {
                            MyApplication.getInstance().trackEvent("Video Played", "Youtube HTML", Long.parseLong(video.getId()), video.getTitle());
                            tv_title.setText(currentVideo.getTitle());
                            tv_detail.setText(currentVideo.getDescription());
                            videoView.loadData("<iframe src=\"https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/162247090&amp;auto_play=true&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;visual=true\" width=\"100%\" height=\"300\" frameborder=\"no\" scrolling=\"no\"></iframe>", "text/html", "utf-8");
                            // Only a "youtube" item fetched by id goes on to request its category
                            // list, which then fills the related list.
                            if (!videoId.equals(""))
                                getCategoryVideos(cid1);


                        } else if (video.getVideo_type().equals("dailymotion")) {
                            // Other types are wrapped in a one-item list at position 0, which is
                            // the shape the target player activity reads from its extras.
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, DailymotionPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        } else if (video.getVideo_type().equals("vimeo")) {
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, VimeoPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        } else if (video.getVideo_type().equals("facebook")) {
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, FacebookPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(requestCode== REQUEST_CATEGORY_VIDEOS)
            {
                // Both lists are filled with the same elements in the same order. The adapter shows
                // videos, which onItemClick, onFavoriteClick and onLikeClick index and playVideo
                // rebuilds, so its positions stay those of videos.
                allVideos =new ArrayList<>();
                videos =new ArrayList<>();
                // Gson maps each element of the "videos" array onto a Video. A missing array
                // leaves both lists empty.
                Gson gson = new GsonBuilder().create();

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    if (!jsonObj.isNull("videos")) {
                        JSONArray videosArray = jsonObj.getJSONArray("videos");
                        for(Video video : gson.fromJson(videosArray.toString(), Video[].class)) {
                            allVideos.add(video);
                            videos.add(video);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Creates recyclerView and adapter here in id mode, replacing any that existed
                // before.
                recyclerView = (RecyclerView) findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, this, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.notifyDataSetChanged();

            }
            else if (requestCode == REQUEST_VIDEO_LIST) {

                // Rebuilds only videos from the reply. allVideos and the adapter are left as they
                // were.
                videos = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (!jsonObj.isNull("videos")) {
                        JSONArray videosArray = jsonObj.getJSONArray("videos");

                        for (Video video : gson.fromJson(videosArray.toString(), Video[].class)) {
                            videos.add(video);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        // The like, favourite and share icons go to inherited helpers, and tv_more toggles the
        // description.
        switch (v.getId()) {
            case R.id.iv_like:
                setVideoLiked();
                break;
            case R.id.iv_favorite:
                setVideoFavourite();
                break;
            case R.id.iv_share:
                shareImage();
                break;
            case R.id.tv_more:
                // The label reads "less" while the description is visible and "more" while it is
                // hidden.
                if (tv_detail.getVisibility() == View.VISIBLE) {
                    tv_detail.setVisibility(View.GONE);
                    tv_more.setText(getString(R.string.label_more));
                } else {
                    tv_detail.setVisibility(View.VISIBLE);
                    tv_more.setText(getString(R.string.label_less));
                }
                break;

        }

    }

    @Override
    public void onItemClick(int position) {
        // Clearing videoId sends playVideo down the list-mode path, which rebuilds videos around
        // the chosen item. The position indexes videos as the adapter shows it.
        videoId="";
       playVideo(videos.get(position));
    }

    @Override
    public void onFavoriteClick(int position) {
        // Toggles the favourite flag. Turning it on stores the current time in milliseconds;
        // turning it off stores null. The item is saved through insertVideo and the whole list is
        // redrawn.
        boolean status=!videos.get(position).isFavourite();
        String timeStamp=null;
        if(status) {
            Date date = new Date();
            timeStamp = String.valueOf(date.getTime());
        }
        videos.get(position).setFavoriteTimestamp(timeStamp);
        videos.get(position).setFavourite(status);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        // Toggles the like flag, with the same timestamp rule as favourites, and saves the item
        // locally.
        boolean status=!videos.get(position).isLiked();
        String timeStamp=null;
        if(status) {
            Date date = new Date();
            timeStamp = String.valueOf(date.getTime());
        }
        videos.get(position).setLikedTimestamp(timeStamp);
        videos.get(position).setLiked(status);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
        // Only a new like is reported to the like endpoint; removing a like is stored locally
        // only.
        if(status) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",  videos.get(position).getId());
            ServerTask serverTask = new ServerTask(this, "http://videos.example/wsmulti/like.php", "GET", contentValues, 1);
            serverTask.setServerTaskListner(this);
            serverTask.start();
        }
    }
}
