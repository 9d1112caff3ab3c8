/*
 * An activity that plays Vimeo videos from a list handed over in the launching Intent, showing
 * each video's image, title, description and optional lyrics, with the other videos of the list
 * below as related items. onCreate keeps the full list in allVideos and a working copy in videos,
 * then calls playVideo. playVideo refills videos with every entry except the one being played,
 * records that entry's index in allVideos as position, and either plays it here or, for other
 * video types, starts the matching player activity with the full list and finishes. Like and
 * favourite changes are written through dbHelper, and a new like is also sent to the server.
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
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.videoplayer.VimeoVideoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The activity is the click listener for its own buttons and for the related-video rows. Row
 * positions from the adapter index into videos, which never holds the current video, so they
 * differ from positions in allVideos.
 */
public class VimeoPlayerActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    RelatedVideoRecyclerAdapter adapter;
    TextView tv_title, tv_detail, tv_more;
    /**
     * Index of the current video in allVideos. It starts from the "position" extra (default 0) and
     * is reassigned by playVideo.
     */
    int position;
    /**
     * Left at 0 when the Intent carries no "categoryId" extra.
     */
    int categoryId;
    private InterstitialAd interstitialAd;
    private VimeoVideoView videoView;

    private static final int REQUEST_VIDEO_WATCHED = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimeo_player);

        videoView = (VimeoVideoView) findViewById(R.id.vimeoVideoView);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_lyricEng = (ImageView) findViewById(R.id.iv_lyricEng);
        iv_lyricLocal = (ImageView) findViewById(R.id.iv_lyricLocal);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        dbHelper = new DbHelper(this);
        sv_container = (NestedScrollView) findViewById(R.id.sv_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_lyric = (TextView) findViewById(R.id.tv_lyric);
        tv_more = (TextView) findViewById(R.id.tv_more);

        tv_more.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_lyricEng.setOnClickListener(this);
        iv_lyricLocal.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        // FEATURES is a build-time list of feature names, and controls are hidden when their
        // feature is absent.
        if (!Arrays.asList(BuildConfig.FEATURES).contains("MORE")) {
            tv_more.setVisibility(View.GONE);
        }

        if (!Arrays.asList(BuildConfig.FEATURES).contains("LYRICS")) {
            iv_lyricEng.setVisibility(View.GONE);
            iv_lyricLocal.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // videos is a separate list so that playVideo can clear and refill it without touching
        // allVideos.
        allVideos = intent.getParcelableArrayListExtra("videoList");
        videos = new ArrayList<>();
        videos.addAll(allVideos);
        position = intent.getIntExtra("position", 0);
        if (intent.hasExtra("categoryId")) {
            categoryId = intent.getIntExtra("categoryId", 0);
        }

        // Needs a non-empty list whose entry at position is non-null and has a link. Otherwise
        // only a toast is shown, and no adapter is created and nothing plays. For example, a
        // five-item list with position 2 plays the third item.
        if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null ) {
            Video video = videos.get(position);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            // A span count of 1 makes the grid a single column.
            final GridLayoutManager layoutManager = new GridLayoutManager(VimeoPlayerActivity.this, 1);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter must exist before playVideo, which notifies it after rebuilding videos.
            adapter = new RelatedVideoRecyclerAdapter(videos, VimeoPlayerActivity.this, recyclerView);
            recyclerView.setAdapter(adapter);

            playVideo(video);
            adapter.setOnItemClickListener(this);
        } else {
            Toast.makeText(this, "Link not available", Toast.LENGTH_LONG).show();
        }

        // Ads are requested whether or not a video could be played.
        showInterstitialAd();
        showBannerAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // Posted so the scroll runs after layout; returning to the screen shows the player at the top.
        sv_container.post(new Runnable() {

            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void requestNewInterstitial() {
        // Two fixed test device IDs are registered so that those devices receive test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("4C3GSR158U090002").addTestDevice("4HMN4T455HTCWOOV").build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Syncs the like and favourite icons with the stored row for this id. When the video is not in
     * the database, the icons keep their current state.
     */
    private void setVideoStatus(String id) {
        Video video = dbHelper.getVideoDetailById(id);
        if (video != null) {
            iv_favorite.setSelected(video.isFavourite());
            iv_like.setSelected(video.isLiked());
        }
    }

    /**
     * Example: with allVideos [A,B,C,D] and C played, position becomes 2 and videos becomes
     * [A,B,D]. A null entry throws inside the try and is skipped, so it is neither current nor
     * related.
     */
    private void playVideo(Video video) {
        videos.clear();
        for (int i = 0; i < allVideos.size(); i++) {
            try {
                if (allVideos.get(i).getId() == video.getId()) {
                    position = i;
                } else {
                    videos.add(allVideos.get(i));
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

        }

        // Refreshes rows so that adapter positions match the rebuilt videos list.
        adapter.notifyDataSetChanged();

        sv_container.post(new Runnable() {

            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });
        // The image is loaded before the type check, so it is set even when control passes to
        // another activity.
        Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);
        // Only Vimeo videos play in place and become currentVideo. For a type outside the four
        // checked, nothing beyond the image changes.
        if (video.getVideo_type().equals("vimeo")) {
            // The id must be a numeric string, or parseLong throws NumberFormatException.
            MyApplication.getInstance().trackEvent("Video Played", "Vimeo", Long.parseLong(video.getId()), video.getTitle());
            currentVideo = video;
            tv_title.setText(video.getTitle());
            tv_detail.setText(video.getDescription());

            // The player receives the link as its video id and starts automatically. The id then
            // marks the video as viewed and refreshes the like and favourite icons.
            videoView.setVideoId(video.getVideo_link());
            videoView.setAutoPlay(true);
            setVideoViewed(video.getId());
            setVideoStatus(video.getId());

        } else if (video.getVideo_type().equals("youtube")) {
            Intent intent;
            // The video's own youtube_player value picks the player: "html" selects the embedded
            // one and "youtube" the native one. Any other value falls back to the stored
            // preference.
            if (video.getYoutube_player().equals("html")) {
                intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
            } else if (video.getYoutube_player().equals("youtube")) {
                intent = new Intent(getApplicationContext(), YoutubePlayerActivity.class);
            } else {
                if (MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml()) {
                    intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), YoutubePlayerActivity.class);
                }
            }

            // The full list and the index in allVideos let the next player rebuild the same
            // related list. finish removes this screen, so Back does not return to it.
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position", position);
            startActivity(intent);
            finish();
        } else if (video.getVideo_type().equals("dailymotion")) {
            // Same hand-off pattern as YouTube, with a fixed target activity.
            Intent intent = new Intent(this, DailymotionPlayerActivity.class);
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position", position);
            startActivity(intent);
            finish();
        } else if (video.getVideo_type().equals("facebook")) {
            Intent intent = new Intent(this, FacebookPlayerActivity.class);
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position", position);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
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

            case R.id.iv_refresh:
                // With no video played yet there is nothing to replay.
                if (currentVideo != null)
                    playVideo(currentVideo);
                break;
            case R.id.tv_more:
                // Toggles the description and swaps the label between "more" and "less".
                if (tv_detail.getVisibility() == View.VISIBLE) {
                    tv_detail.setVisibility(View.GONE);
                    tv_more.setText(getString(R.string.label_more));
                } else {
                    tv_detail.setVisibility(View.VISIBLE);
                    tv_more.setText(getString(R.string.label_less));

                }
                break;
            case R.id.iv_lyricEng:
                // "NA" marks a video with no English lyrics. Each click flips the icon's selected
                // state and shows tv_lyric only while the icon is selected.
                if (currentVideo == null || currentVideo.getLyrics_english().equals("NA")) {
                    Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
                } else {
                    iv_lyricEng.setSelected(!iv_lyricEng.isSelected());
                    tv_lyric.setVisibility(iv_lyricEng.isSelected() ? View.VISIBLE : View.GONE);
                    // Newlines become <br/> because Html.fromHtml treats plain newlines as
                    // whitespace.
                    tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_english) + "</u></b><br/><br/>" + currentVideo.getLyrics_english().replace("\n", "<br/>")));
                }
                break;
            case R.id.iv_lyricLocal:
                if (currentVideo == null || currentVideo.getLyrics_regional().equals("NA")) {
                    Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
                } else {
                    iv_lyricLocal.setSelected(!iv_lyricLocal.isSelected());
                    // Both lyric buttons share tv_lyric, so the last one clicked sets its text,
                    // while each shows or hides it by its own selected state.
                    tv_lyric.setVisibility(iv_lyricLocal.isSelected() ? View.VISIBLE : View.GONE);
                    tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_local) + "</u></b><br/><br/>" + currentVideo.getLyrics_regional().replace("\n", "<br/>")));
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Here position indexes videos, not allVideos. playVideo works out the index in the full
        // list.
        playVideo(videos.get(position));
    }

    @Override
    public void onFavoriteClick(int position) {
        // Flips the favourite flag, stamping the current time in milliseconds when set and null
        // when cleared. The whole object is then stored through insertVideo.
        boolean favorite = !videos.get(position).isFavourite();
        String timeStamp = favorite ? String.valueOf(new Date().getTime()) : null;
        videos.get(position).setFavoriteTimestamp(timeStamp);
        videos.get(position).setFavourite(favorite);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        // Same toggle for likes, except that only a new like is reported to the server. A GET
        // request with the video id and request code 1 reports back to this activity.
        boolean liked = !videos.get(position).isLiked();
        String timeStamp = liked ? String.valueOf(new Date().getTime()) : null;
        videos.get(position).setLikedTimestamp(timeStamp);
        videos.get(position).setLiked(liked);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
        if (liked) {
            ContentValues values = new ContentValues();
            values.put("id", videos.get(position).getId());
            ServerTask task = new ServerTask(VimeoPlayerActivity.this, "http://videos.api.example/wsmulti/like.php", "GET", values, 1);
            task.setServerTaskListner(this);
            task.start();
        }
    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {

    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {

    }
}
