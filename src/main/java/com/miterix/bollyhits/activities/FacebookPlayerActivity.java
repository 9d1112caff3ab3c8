/*
 * Plays a Facebook video chosen from a list passed in the launching intent, showing its title,
 * description, thumbnail, like and favourite state and a related list of the other videos.
 * playVideo rebuilds that related list without the chosen video. It then either loads the video
 * into the embedded Facebook view or forwards the full list and index to the player for its type
 * and finishes. allVideos keeps the full list, videos the related subset shown by the adapter, and
 * currentVideo the last video played here. List likes and favourites are saved locally, and a new
 * like is also sent to the server.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.miterix.bollyhits.BuildConfig;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.RelatedVideoRecyclerAdapter;
import com.miterix.bollyhits.application.MyApplication;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.videoplayer.FBVideoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Player state such as allVideos, videos, currentVideo, dbHelper, the icons and sv_container, plus
 * the like, favourite, share, viewed and ad helpers, is inherited rather than declared here.
 */
public class FacebookPlayerActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener {
    private static final int REQUEST_VIDEO_WATCHED = 0;
    private FBVideoView videoView;
    private InterstitialAd interstitialAd;

    TextView tv_more, tv_detail, tv_title;
    RecyclerView recyclerView;
    RelatedVideoRecyclerAdapter adapter;
    /**
     * Position of the playing video in allVideos, forwarded on each hand-off.
     */
    int position;
    int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_player);

        videoView = (FBVideoView) findViewById(R.id.fbWebVideoView);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        // Database used to read and store like and favourite flags.
        dbHelper = new DbHelper(this);
        sv_container = (NestedScrollView) findViewById(R.id.sv_container);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        // The more link depends on the MORE feature, which the current BuildConfig list includes.
        if(!Arrays.asList(BuildConfig.FEATURES).contains("MORE"))
            tv_more.setVisibility(View.GONE);

        Intent intent = getIntent();
        // videoList is required because addAll fails on a null list; videos starts as a full copy
        // and is later trimmed to the related entries.
        allVideos = intent.getParcelableArrayListExtra("videoList");
        videos = new ArrayList<>();
        videos.addAll(allVideos);
        position = intent.getIntExtra("position",0);
        if (intent.hasExtra("categoryId"))
            categoryId = intent.getIntExtra("categoryId",0);
        // position still indexes the untrimmed copy here; with no usable entry or link only a
        // toast is shown, and no adapter or playback is set up.
        if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null) {
            Video video = videos.get(position);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            recyclerView.setLayoutManager(new GridLayoutManager(FacebookPlayerActivity.this, 1));
            adapter = new RelatedVideoRecyclerAdapter(videos, FacebookPlayerActivity.this, recyclerView);
            recyclerView.setAdapter(adapter);
            // The adapter has to exist before playVideo, which notifies it of the rebuilt list.
            playVideo(video);
            adapter.setOnItemClickListener(this);
        } else
            Toast.makeText(this, "Link not available", Toast.LENGTH_LONG).show();

        showInterstitialAd();
        showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web player is limited to Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            videoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // The deferred scroll puts the page back at the top on every resume.
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Loads interstitialAd with a request that marks two test devices.
     */
    private void requestNewInterstitial() {
        final String AD_DEVICE_ID = "4C3GSR158U090002";
        final String AD_DEVICE_ID2 = "4HMN4T455HTCWOOV";
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AD_DEVICE_ID)
                .addTestDevice(AD_DEVICE_ID2)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the stored favourite and like flags for the id; an id with no database row leaves both
     * icons unchanged.
     */
    private void setVideoStatus(String id){
        Video selectedVideo = dbHelper.getVideoDetailById(id);
        if(selectedVideo!=null){
            iv_favorite.setSelected(selectedVideo.isFavourite());
            iv_like.setSelected(selectedVideo.isLiked());
        }
    }

    /**
     * Example: allVideos [A, B, C] with C chosen sets position to 2 and videos to [A, B]; entries
     * are compared by id, so all duplicates of the chosen id are dropped.
     */
    private void playVideo(Video currentVideo){
        // Related list holds every video except the one being played
        videos.clear();
        for(int i = 0; i < allVideos.size(); i++) {
            try {
                if(TextUtils.equals(allVideos.get(i).getId(), currentVideo.getId())){
                    position = i;
                } else
                    videos.add(allVideos.get(i));
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();

        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });

        Picasso.with(FacebookPlayerActivity.this)
                .load(currentVideo.getImage())
                .placeholder(R.drawable.placeholder_video)
                .into(iv_image);

        // Only facebook videos play here; the event needs a numeric id for parseLong, and this
        // branch alone sets currentVideo, which the refresh button replays.
        if (currentVideo.getVideo_type().equals("facebook")) {
            MyApplication.getInstance().trackEvent("Video Played",
                    "Facebook", Long.parseLong(currentVideo.getId()),
                    currentVideo.getTitle());

            this.currentVideo = currentVideo;
            tv_title.setText(currentVideo.getTitle());
            tv_detail.setText(currentVideo.getDescription());
            // The link serves as the Facebook video id, with autoplay turned on.
            videoView.setVideoId(currentVideo.getVideo_link());
            videoView.setAutoPlay(true);
            setVideoViewed(this.currentVideo.getId());
            setVideoStatus(this.currentVideo.getId());
        } else if (currentVideo.getVideo_type().equals("dailymotion")) {
            Intent intent = new Intent(FacebookPlayerActivity.this, DailymotionPlayerActivity.class);
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position",position);
            startActivity(intent);
            finish();
        } else if (currentVideo.getVideo_type().equals("youtube")) {
            Intent intent;
            // html picks the embedded YouTube player, youtube the native one, anything else the
            // saved user preference.
            if (currentVideo.getYoutube_player().equals("html"))
                intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
            else if (currentVideo.getYoutube_player().equals("youtube"))
                intent = new Intent(getApplicationContext(), YoutubePlayerActivity.class);
            else {
                if (MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml())
                    intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                else
                    intent = new Intent(getApplicationContext(), YoutubePlayerActivity.class);
            }
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position",position);
            startActivity(intent);
            finish();
        } else if (currentVideo.getVideo_type().equals("vimeo")){
            Intent intent = new Intent(FacebookPlayerActivity.this, VimeoPlayerActivity.class);
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position",position);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_like:{
                setVideoLiked();
                break;
            }
            case R.id.iv_favorite:{
                setVideoFavourite();
                break;
            }
            case R.id.iv_share:{
                shareImage();
                break;
            }
            case R.id.iv_refresh:{
                // Replays the current video and rebuilds the related list again; with none played
                // yet there is nothing to replay.
                if (currentVideo != null)
                    playVideo(currentVideo);
                break;
            }
            case R.id.tv_more:{
                // Shows or hides the description and switches the link text to match.
                if (tv_detail.getVisibility()==View.VISIBLE){
                    tv_detail.setVisibility(View.GONE);
                    tv_more.setText("more");
                }else{
                    tv_detail.setVisibility(View.VISIBLE);
                    tv_more.setText("less");
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The index from the adapter refers to the related list videos.
        playVideo(videos.get(position));
    }

    @Override
    public void onFavoriteClick(int position) {
        // Flips the favourite flag, stamping epoch milliseconds when set and null when cleared,
        // then saves and redraws.
        boolean favourite = !videos.get(position).isFavourite();
        String favouriteTimestamp = null;
        if(favourite){
            Date d = new Date();
            favouriteTimestamp = String.valueOf(d.getTime());
        }
        videos.get(position).setFavoriteTimestamp(favouriteTimestamp);
        videos.get(position).setFavourite(favourite);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        // The like toggle follows the same pattern with its own timestamp.
        boolean liked = !videos.get(position).isLiked();
        String likeTimestamp = null;
        if(liked){
            Date d = new Date();
            likeTimestamp = String.valueOf(d.getTime());
        }
        videos.get(position).setLikedTimestamp(likeTimestamp);
        videos.get(position).setLiked(liked);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();

        // A fresh like is also sent as a GET with the video id, with this activity listening for
        // the reply; unliking is not sent.
        if(liked){
            ContentValues params = new ContentValues();
            params.put("id", videos.get(position).getId());

            ServerTask task = new ServerTask(FacebookPlayerActivity.this,Constants.URL_LIKE_VIDEO, "GET", params, 1);
            task.setServerTaskListner(this);
            task.start();
        }
    }
}
