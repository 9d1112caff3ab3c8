/*
 * Plays a Dailymotion video chosen from a list passed in the launching intent, showing its title,
 * description, thumbnail, like and favourite state, optional lyrics and a related list of the
 * other videos. playVideo is the hub: it rebuilds the related list without the chosen video. It
 * then either loads the video into the embedded view or forwards the full list and index to the
 * player for another video type and finishes. allVideos holds the full list, videos the related
 * subset the adapter shows, and currentVideo the last video played here. Likes and favourites
 * toggled in the list are saved locally, and a new like is also sent to the server.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.miterix.bollyhits.videoplayer.DMWebVideoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Shared player state (allVideos, videos, currentVideo, dbHelper, the action icons, sv_container)
 * and the like, favourite, share, viewed and ad helpers are inherited rather than declared here.
 */
public class DailymotionPlayerActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener {
    private static final int REQUEST_VIDEO_WATCHED = 0;
    private DMWebVideoView videoView;
    private InterstitialAd interstitialAd;

    TextView tv_more, tv_detail, tv_title;
    RecyclerView recyclerView;
    RelatedVideoRecyclerAdapter adapter;
    /**
     * Index of the playing video within allVideos, not within the related list; playVideo updates
     * it and sends it along on every hand-off to another player.
     */
    int position;
    int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailymotion_player);

        videoView = (DMWebVideoView) findViewById(R.id.dmWebVideoView);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_lyricEng = (ImageView) findViewById(R.id.iv_lyricEng);
        iv_lyricLocal = (ImageView) findViewById(R.id.iv_lyricLocal);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        // Local database for reading and saving the like and favourite flags of each video.
        dbHelper = new DbHelper(this);
        sv_container = (NestedScrollView) findViewById(R.id.sv_container);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_lyric = (TextView) findViewById(R.id.tv_lyric);
        tv_more = (TextView) findViewById(R.id.tv_more);
        // Every icon and the more link route to the single onClick switch below.
        tv_more.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_lyricEng.setOnClickListener(this);
        iv_lyricLocal.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        // Feature flags come from BuildConfig.FEATURES; with the current value {"GCM", "MORE"} the
        // description toggle stays visible.
        if(!Arrays.asList(BuildConfig.FEATURES).contains("MORE"))
            tv_more.setVisibility(View.GONE);

        // LYRICS is not in the current feature list, so this branch runs and both lyric buttons
        // are hidden in this build.
        if(!Arrays.asList(BuildConfig.FEATURES).contains("LYRICS")){
            iv_lyricEng.setVisibility(View.GONE);
            iv_lyricLocal.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // The caller must supply videoList, since addAll below needs a non-null list; allVideos
        // stays whole while videos is a copy so it can be trimmed into the related list.
        allVideos = intent.getParcelableArrayListExtra("videoList");
        videos = new ArrayList<>();
        videos.addAll(allVideos);
        // Without a position extra the first video is played.
        position = intent.getIntExtra("position",0);
        // categoryId stays 0 when the extra is absent.
        if (intent.hasExtra("categoryId"))
            categoryId = intent.getIntExtra("categoryId",0);
        // Here videos is still a full copy, so position points at the same entry as in allVideos;
        // the entry must exist and carry a link, or only a toast appears and no adapter or
        // playback is set up.
        if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null) {
            Video video = videos.get(position);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            recyclerView.setLayoutManager(new GridLayoutManager(DailymotionPlayerActivity.this, 1));
            adapter = new RelatedVideoRecyclerAdapter(videos, DailymotionPlayerActivity.this, recyclerView);
            recyclerView.setAdapter(adapter);
            // playVideo calls adapter.notifyDataSetChanged, so the adapter must be created before
            // this call; the item listener is attached only afterwards.
            playVideo(video);
            adapter.setOnItemClickListener(this);
        } else
            Toast.makeText(this, "Link not available", Toast.LENGTH_LONG).show();

        // Ads are requested whether or not a video could be played.
        showInterstitialAd();
        showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The embedded player is paused only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            videoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // Posting defers the scroll to a later pass of the UI thread, so the page is brought back
        // to the top each time the screen resumes.
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Builds an ad request that flags two devices as test devices and loads it into
     * interstitialAd, which must already exist.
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
     * Copies the stored favourite and like flags for this id onto the two icons; when the database
     * has no row for it, the icons keep whatever state they had.
     */
    private void setVideoStatus(String id){
        Video selectedVideo = dbHelper.getVideoDetailById(id);
        if(selectedVideo!=null){
            iv_favorite.setSelected(selectedVideo.isFavourite());
            iv_like.setSelected(selectedVideo.isLiked());
        }
    }

    /**
     * Example: with allVideos [A, B, C] and B chosen, the loop sets position to 1 and leaves
     * videos as [A, C]. Matching is by id through TextUtils.equals, so every entry sharing the
     * chosen id is left out and position ends at the last such entry.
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
        // Redraws the related list after videos was refilled.
        adapter.notifyDataSetChanged();

        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });

        // The thumbnail shows a placeholder until the image loads; it is set before the type
        // check, so it is also set before a hand-off.
        Picasso.with(DailymotionPlayerActivity.this)
                .load(currentVideo.getImage())
                .placeholder(R.drawable.placeholder_video)
                .into(iv_image);

        // Facebook videos go to their own player with the full list and this video's index; finish
        // removes this screen so Back does not return to it.
        if (currentVideo.getVideo_type().equals("facebook")) {
            Intent intent = new Intent(DailymotionPlayerActivity.this, FacebookPlayerActivity.class);
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position",position);
            startActivity(intent);
            finish();
        } else if (currentVideo.getVideo_type().equals("dailymotion")) {
            // Analytics event; the id must parse as a long, or parseLong throws
            // NumberFormatException.
            MyApplication.getInstance().trackEvent("Video Played",
                    "Daily Motion", Long.parseLong(currentVideo.getId()),
                    currentVideo.getTitle());

            // Only this branch sets currentVideo, so refresh and the lyric buttons act on the last
            // video actually played on this screen.
            this.currentVideo = currentVideo;
            tv_title.setText(currentVideo.getTitle());
            tv_detail.setText(currentVideo.getDescription());
            // The stored link is passed as the Dailymotion video id, with autoplay turned on.
            videoView.setVideoId(currentVideo.getVideo_link());
            videoView.setAutoPlay(true);
            // Records the view, then loads the icon state for this id from the database.
            setVideoViewed(this.currentVideo.getId());
            setVideoStatus(this.currentVideo.getId());
        } else if (currentVideo.getVideo_type().equals("youtube")) {
            // The per-video setting chooses the YouTube player: "html" gives the embedded player,
            // "youtube" the native one, and any other value falls back to the user's preference.
            Intent intent;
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
            Intent intent = new Intent(DailymotionPlayerActivity.this, VimeoPlayerActivity.class);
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
                // Toggles the description and flips the link text between more and less.
                if (tv_detail.getVisibility()==View.VISIBLE){
                    tv_detail.setVisibility(View.GONE);
                    tv_more.setText("more");
                }else{
                    tv_detail.setVisibility(View.VISIBLE);
                    tv_more.setText("less");
                }
                break;
            }
            case R.id.iv_lyricEng:{
                // NA marks missing lyrics; the null check comes first so the short-circuit never
                // calls into a null currentVideo.
                if(currentVideo == null || currentVideo.getLyrics_english().equals("NA")){
                    Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each tap flips the button and shows or hides the shared lyric view; the text is
                // rewritten either way, with newlines turned into br tags because Html.fromHtml
                // does not keep plain line breaks.
                iv_lyricEng.setSelected(!iv_lyricEng.isSelected());
                tv_lyric.setVisibility(iv_lyricEng.isSelected() ? View.VISIBLE : View.GONE);
                tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_english)+"</u></b><br/><br/>"+currentVideo.getLyrics_english().replace("\n","<br/>")));
                break;
            }
            case R.id.iv_lyricLocal: {
                if (currentVideo == null || currentVideo.getLyrics_regional().equals("NA")) {
                    Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Works like the English button with the regional text and heading; both buttons
                // share tv_lyric, so the last one tapped decides what it shows.
                iv_lyricLocal.setSelected(!iv_lyricLocal.isSelected());
                tv_lyric.setVisibility(iv_lyricLocal.isSelected() ? View.VISIBLE : View.GONE);
                tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_local) + "</u></b><br/><br/>" + currentVideo.getLyrics_regional().replace("\n", "<br/>")));
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The adapter position indexes the related list videos, not allVideos.
        playVideo(videos.get(position));
    }

    @Override
    public void onFavoriteClick(int position) {
        // Flips the favourite flag; turning it on stamps the current epoch milliseconds as text,
        // turning it off clears the stamp to null.
        boolean favourite = !videos.get(position).isFavourite();
        String favouriteTimestamp = null;
        if(favourite){
            Date d = new Date();
            favouriteTimestamp = String.valueOf(d.getTime());
        }

        videos.get(position).setFavoriteTimestamp(favouriteTimestamp);
        videos.get(position).setFavourite(favourite);
        // Saves the whole updated video to the local database, then redraws the list.
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        // Same toggle as favourites, applied to the like flag and its timestamp.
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

        // Only a new like is reported to the server, as a GET carrying the video id, with this
        // activity as the task's listener; removing a like stays local.
        if(liked){
            ContentValues params = new ContentValues();
            params.put("id", videos.get(position).getId());

            ServerTask task = new ServerTask(DailymotionPlayerActivity.this,Constants.URL_LIKE_VIDEO, "GET", params, 1);
            task.setServerTaskListner(this);
            task.start();
        }
    }
}
