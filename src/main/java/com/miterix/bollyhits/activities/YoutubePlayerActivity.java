/*
 * Plays one video chosen either by an id (from an intent extra or the last "=" of a VIEW link) or
 * by a position in a passed list, and shows its details, lyrics, like and favourite state, and a
 * related-video list. Both paths fetch the video's detail from the server, and
 * onServerTaskCompletion picks a player from the video type: the native YouTube fragment here, or
 * another player activity, which this one then hands off to and finishes. In id mode a second
 * request loads the video's category as the related list; in list mode the passed list is used.
 * allVideos keeps the full list, videos holds what the adapter shows, and position indexes
 * allVideos, so these three must be kept in step.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.BuildConfig;
import com.miterix.bollyhits.activities.VideoPlayerActivity.NativeVideoDetails;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.RelatedVideoRecyclerAdapter;
import com.miterix.bollyhits.application.MyApplication;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.videoplayer.PlayerYouTubeFrag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row clicks, like and favourite taps on related items come back through the adapter listener;
 * header buttons go through onClick.
 */
public class YoutubePlayerActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener {
    /**
     * Null until a video is played natively; onBackPressed checks it before asking about
     * fullscreen.
     */
    PlayerYouTubeFrag youTubePlayerFragment;
    TextView tv_title, tv_detail, tv_more;
    private InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    RelatedVideoRecyclerAdapter adapter;
    int categoryId;
    String videoId;
    /**
     * Request codes tag server calls so onServerTaskCompletion can tell a detail reply (5) from a
     * category listing (12).
     */
    static int REQUEST_VIDEO_DETAIL = 5;
    static int REQUEST_CATEGORY_VIDEOS = 12;
    /**
     * Index of the playing video in allVideos, not in videos; it is sent to other players with the
     * full list.
     */
    int position;
    private static final int REQUEST_VIDEO_WATCHED = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_lyricEng = (ImageView) findViewById(R.id.iv_lyricEng);
        iv_lyricLocal = (ImageView) findViewById(R.id.iv_lyricLocal);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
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

        // Features are build-time flags: without "MORE" the description toggle is hidden, and
        // without "LYRICS" both lyric buttons are hidden.
        Log.d("log", "FEATURES LIST:" + Arrays.asList(BuildConfig.FEATURES));
        if (!(Arrays.asList(BuildConfig.FEATURES).contains("MORE")))
            tv_more.setVisibility(View.GONE);

        if (!(Arrays.asList(BuildConfig.FEATURES).contains("LYRICS"))) {
            iv_lyricEng.setVisibility(View.GONE);
            iv_lyricLocal.setVisibility(View.GONE);
        }

        // The helper must exist before any server reply arrives, since replies lead to
        // setVideoStatus and database writes.
        dbHelper = new DbHelper(this);
        Intent intent = getIntent();
        // videoId is reset before onNewIntent, which sets it only for a VIEW intent with data; a
        // non-empty "videoId" extra then overrides that value.
        videoId = "";
        onNewIntent(intent);

        if (intent.hasExtra("videoId") && !intent.getStringExtra("videoId").equals("")) {
            videoId = intent.getStringExtra("videoId");

        }

        // A non-empty videoId selects id mode: the detail is fetched, and the related list waits
        // for the category reply. Otherwise list mode uses the passed "videoList" and "position".
        if (!videoId.equals("")) {
            getVideoDetail(videoId);
        } else {
            allVideos = intent.getParcelableArrayListExtra("videoList");
            // videos starts as a separate copy, so later rebuilding it for the adapter leaves
            // allVideos intact.
            videos = new ArrayList<>();
            if (allVideos != null) {
                videos.addAll(allVideos);
            }
            position = intent.getIntExtra("position", 0);
            if (intent.hasExtra("categoryId"))
                categoryId = intent.getIntExtra("categoryId", 0);

            // Playback needs a non-empty list whose item at position has a link; otherwise only
            // the toast is shown and the related list stays unset.
            if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null) {
                getVideoDetail(videos.get(position).getId());

                recyclerView = (RecyclerView) findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(YoutubePlayerActivity.this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, YoutubePlayerActivity.this, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(YoutubePlayerActivity.this);
            } else {
                Toast.makeText(this, "Link not available", Toast.LENGTH_LONG).show();
            }
        }
        // Ads are requested in both modes, even when no video could be played.
        showBannerAd();
        showInterstitialAd();
    }

    // Takes the video id from the last "=" of a VIEW intent's data URL.
    @Override
    protected void onNewIntent(Intent intent) {
        // Called directly from onCreate as well as by the system. For a data string ending in
        // "?v=abc12" the substring after the last "=" is "abc12"; with no "=", lastIndexOf gives
        // -1, so the whole string is taken.
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            videoId = dataString.substring(dataString.lastIndexOf("=") + 1);
        }
    }

    /**
     * The reply comes back to onServerTaskCompletion with REQUEST_VIDEO_DETAIL, where the player
     * is chosen.
     */
    protected void getVideoDetail(String id) {
        ContentValues params = new ContentValues();
        params.put("id", id);
        NativeVideoDetails serverTask = new NativeVideoDetails(this, "http://media.sample.example/wsmulti/view.php", "GET", params, REQUEST_VIDEO_DETAIL);
        serverTask.setTaskListener(this);
        serverTask.start();

    }

    /**
     * Only page "1" of the category is requested; the reply, tagged REQUEST_CATEGORY_VIDEOS,
     * rebuilds the related list.
     */
    protected void getCategoryVideos(String cid) {
        ContentValues params = new ContentValues();
        params.put("cid", cid);
        params.put("p", "1");
        NativeVideoDetails serverTask = new NativeVideoDetails(this, "http://media.sample.example/wsmulti/listing.php", "GET", params, REQUEST_CATEGORY_VIDEOS);
        serverTask.setTaskListener(this);
        serverTask.start();
    }

    /**
     * Restores the like and favourite icons from the local database; if the video was never
     * stored, the icons keep their current state.
     */
    private void setVideoStatus(String id) {
        Video dbVideo = dbHelper.getVideoDetailById(id);
        if (dbVideo != null) {
            iv_favorite.setSelected(dbVideo.isFavourite());
            iv_like.setSelected(dbVideo.isLiked());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen playback and only closes the activity when the player is
        // not fullscreen.
        if (youTubePlayerFragment != null && youTubePlayerFragment.isFullScreen()) {
            youTubePlayerFragment.exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Used by the refresh button to replay currentVideo; a null video only shows a toast.
     */
    private void playVideo(Video video) {
        if (video == null) {
            Toast.makeText(this, "Unable to play this video", Toast.LENGTH_LONG).show();
            return;
        }

        // In list mode, videos is rebuilt from allVideos without the video being played, and
        // position becomes its index in allVideos. With allVideos [A, B, C] and B playing,
        // position is 1 and videos is [A, C]. Items that throw a NullPointerException are left
        // out.
        if (videoId.equals("")) {
            videos.clear();
            for (int i = 0; i < allVideos.size(); i++) {
                try {
                    if (TextUtils.equals(allVideos.get(i).getId(), video.getId())) {
                        position = i;
                    } else {
                        videos.add(allVideos.get(i));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // In id mode the related list (and its adapter) may not have arrived yet.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Scrolling is posted so it runs after the pending layout pass, which brings the player
        // and title back into view.
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });

        if (video.getImage() != null && video.getImage().length() > 0) {
            Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);
        }

        // For YouTube, a per-video "youtube_player" of "html" or "youtube" decides the player; any
        // other value falls back to the user's preference. Dailymotion, Vimeo and Facebook get the
        // full list and position, and this activity finishes. An unknown type only updates the
        // image and scroll.
        if (video.getVideo_type().equals("youtube")) {
            if (video.getYoutube_player().equals("html")) {
                Intent in = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                playInAnotherPlayer(in);
            } else if (video.getYoutube_player().equals("youtube")) {
                playInCurrentPlayer(video);
            } else if (MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml()) {
                Intent in = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                playInAnotherPlayer(in);
            } else {
                playInCurrentPlayer(video);
            }
        } else if (video.getVideo_type().equals("dailymotion")) {
            Intent in = new Intent(this, DailymotionPlayerActivity.class);
            in.putParcelableArrayListExtra("videoList", allVideos);
            in.putExtra("position", position);
            startActivity(in);
            finish();
        } else if (video.getVideo_type().equals("vimeo")) {
            Intent in = new Intent(this, VimeoPlayerActivity.class);
            in.putParcelableArrayListExtra("videoList", allVideos);
            in.putExtra("position", position);
            startActivity(in);
            finish();
        } else if (video.getVideo_type().equals("facebook")) {
            Intent in = new Intent(this, FacebookPlayerActivity.class);
            in.putParcelableArrayListExtra("videoList", allVideos);
            in.putExtra("position", position);
            startActivity(in);
            finish();
        }
    }

    /**
     * Passing the list, position and videoId lets the next player work in either mode; finishing
     * keeps this activity off the back stack.
     */
    private void playInAnotherPlayer(Intent in) {
        in.putParcelableArrayListExtra("videoList", allVideos);
        in.putExtra("position", position);
        in.putExtra("videoId", videoId);
        startActivity(in);
        finish();
    }

    private void playInCurrentPlayer(Video video) {
        // The video id is parsed as a long for the analytics event, so ids must be numeric
        // strings, or parseLong throws NumberFormatException.
        MyApplication.getInstance().trackEvent("Video Played", "Youtube Native", Long.parseLong(video.getId()), video.getTitle());
        if (video.getImage() != null && video.getImage().length() > 0) {
            Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);
        }
        currentVideo = video;
        tv_title.setText(video.getTitle());
        tv_detail.setText(video.getDescription());
        // A new fragment is created for each video and replaces the one in the container, so only
        // one player is attached at a time.
        youTubePlayerFragment = PlayerYouTubeFrag.newInstance(video.getVideo_link());

        getSupportFragmentManager().beginTransaction().replace(R.id.videoPlayerContainer, youTubePlayerFragment).commit();

        setVideoViewed(video.getId());
        setVideoStatus(video.getId());
        setProfileView(video.getId());
    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        if (response != null) {
            if (requestCode == REQUEST_VIDEO_DETAIL) {

                // A detail reply is dropped once currentVideo is set, so only the first reply
                // after a request is used; onItemClick clears currentVideo before asking again.
                if (currentVideo != null)
                    return;

                try {
                    JSONObject respObj = new JSONObject(response);
                    // A response with a null or missing "video" does nothing, and the screen stays
                    // empty.
                    if (!respObj.isNull("video")) {
                        String videoJson = respObj.getJSONObject("video").toString();
                        Gson gson = new GsonBuilder().create();

                        Video video = gson.fromJson(videoJson, Video.class);
                        // currentVideo is set before dispatch, so like, favourite, lyrics and
                        // refresh work even if playback moves to another activity.
                        currentVideo = video;
                        if (video.getVideo_type().equals("youtube")) {
                            if (video.getYoutube_player().equals("html")) {
                                Intent in = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                                playInAnotherPlayer(in);
                            } else if (video.getYoutube_player().equals("youtube")) {
                                playInCurrentPlayer(video);
                            } else if (MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml()) {
                                Intent in = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                                playInAnotherPlayer(in);
                            } else {
                                playInCurrentPlayer(video);
                            }

                            // Only id mode needs the category request, because list mode already
                            // has a related list; onItemClick clears videoId so later picks don't
                            // repeat it.
                            if (!videoId.equals("")) {
                                getCategoryVideos(video.getCid1());
                            }

                        } else if (video.getVideo_type().equals("dailymotion")) {
                            // A non-YouTube detail from id mode has no list, so a one-item list at
                            // position 0 is handed over.
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent in = new Intent(this, DailymotionPlayerActivity.class);
                            in.putParcelableArrayListExtra("videoList", allVideos);
                            in.putExtra("position", 0);
                            startActivity(in);
                            finish();
                        } else if (video.getVideo_type().equals("vimeo")) {
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent in = new Intent(this, VimeoPlayerActivity.class);
                            in.putParcelableArrayListExtra("videoList", allVideos);
                            in.putExtra("position", 0);
                            startActivity(in);
                            finish();
                        } else if (video.getVideo_type().equals("facebook")) {
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent in = new Intent(this, FacebookPlayerActivity.class);
                            in.putParcelableArrayListExtra("videoList", allVideos);
                            in.putExtra("position", 0);
                            startActivity(in);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON shows a toast; a missing "video" key produces no message.
                    Toast.makeText(this, "Unable to play this video", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CATEGORY_VIDEOS) {
                // Both lists get the same items in the same order. The adapter shows videos, which
                // the click handlers index and playVideo rebuilds, so positions match.
                allVideos = new ArrayList<>();
                // A new adapter is built on each reply, replacing any earlier one; if parsing
                // fails, both lists stay empty and the list shows no rows.
                videos = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                try {
                    JSONObject respObj = new JSONObject(response);
                    if (!respObj.isNull("videos")) {
                        List<Video> availableVideos = Arrays.asList(
                                gson.fromJson(respObj.getJSONArray("videos")
                                        .toString(), Video[].class));

                        for (Video video : availableVideos) {
                            allVideos.add(video);
                            videos.add(video);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                recyclerView = (RecyclerView) findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(YoutubePlayerActivity.this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, YoutubePlayerActivity.this, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(YoutubePlayerActivity.this);
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_VIDEO_LIST) {
                // Only videos is replaced here; allVideos and the adapter are left as they were.
                videos = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                try {
                    JSONObject respObj = new JSONObject(response);
                    if (!respObj.isNull("videos")) {
                        List<Video> availableVideos = Arrays.asList(
                                gson.fromJson(respObj.getJSONArray("videos")
                                        .toString(), Video[].class));

                        for (Video video : availableVideos) {

                            videos.add(video);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each clickable view is matched by id; a view with none of these ids does nothing.
        if (view.getId() == R.id.iv_like) {
            setVideoLiked();
        } else if (view.getId() == R.id.iv_favorite) {
            setVideoFavourite();
        } else if (view.getId() == R.id.iv_share) {
            shareImage();
        } else if (view.getId() == R.id.iv_refresh) {
            // Refresh goes through playVideo, which also rebuilds the related list and may hand
            // off to another player.
            playVideo(currentVideo);
        } else if (view.getId() == R.id.tv_more) {
            // The description and its label toggle together, so the label always names the action
            // of the next tap.
            if (tv_detail.getVisibility() == View.VISIBLE) {
                tv_detail.setVisibility(View.GONE);
                tv_more.setText(getString(R.string.label_more));
            } else {
                tv_detail.setVisibility(View.VISIBLE);
                tv_more.setText(getString(R.string.label_less));
            }
        } else if (view.getId() == R.id.iv_lyricEng) {
            // "NA" marks a video without lyrics in that language. Both lyric buttons share
            // tv_lyric, so the last one tapped sets its text, while each button's selected state
            // decides visibility on its own.
            if (currentVideo != null && !currentVideo.getLyrics_english().equals("NA")) {
                iv_lyricEng.setSelected(!iv_lyricEng.isSelected());
                tv_lyric.setVisibility(iv_lyricEng.isSelected() ? View.VISIBLE : View.GONE);
                // Newlines become "<br/>" because Html.fromHtml would fold plain newlines into
                // spaces.
                tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_english) + "</u></b><br/><br/>" + currentVideo.getLyrics_english().replace("\n", "<br/>")));
            } else {
                Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.iv_lyricLocal) {
            if (currentVideo != null && !currentVideo.getLyrics_regional().equals("NA")) {
                iv_lyricLocal.setSelected(!iv_lyricLocal.isSelected());
                tv_lyric.setVisibility(iv_lyricLocal.isSelected() ? View.VISIBLE : View.GONE);
                tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_local) + "</u></b><br/><br/>" + currentVideo.getLyrics_regional().replace("\n", "<br/>")));
            } else {
                Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void setVideoLiked() {
        // Liking needs a played video with a link. Only a like sends like.php (request code 1); an
        // unlike only changes the local state.
        if (currentVideo != null && currentVideo.getVideo_link() != null) {
            if (isLiked) {
                isLiked = false;
            } else {
                isLiked = true;
                ContentValues params = new ContentValues();
                params.put("id", currentVideo.getId());
                ServerTask serverTask = new ServerTask(this, "http://media.sample.example/wsmulti/like.php", "GET", params, 1);
                serverTask.setServerTaskListner(this);
                serverTask.start();
            }
            String timeStampLiked = null;
            // The timestamp is milliseconds since the epoch when liked and null when unliked; the
            // whole video is then written to the database.
            if (isLiked) {
                Date date = new Date();
                timeStampLiked = String.valueOf(date.getTime());
            }
            currentVideo.setLikedTimestamp(timeStampLiked);
            iv_like.setSelected(isLiked);

            currentVideo.setLiked(isLiked);
            dbHelper.insertVideo(currentVideo);
        } else {
            Toast.makeText(this, "Video not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void setVideoFavourite() {
        if (currentVideo != null && currentVideo.getVideo_link() != null) {
            // Favourites are local only: the flag and timestamp, set in milliseconds or null, are
            // saved to the database without a server call.
            isFavorite = !isFavorite;
            String timeStamp = null;
            if (isFavorite) {
                Date date = new Date();
                timeStamp = String.valueOf(date.getTime());
            }
            currentVideo.setFavoriteTimestamp(timeStamp);
            iv_favorite.setSelected(isFavorite);

            currentVideo.setFavourite(isFavorite);
            dbHelper.insertVideo(currentVideo);
        } else {
            Toast.makeText(this, "Video not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        // videoId is cleared to return to list mode, and currentVideo is cleared so the coming
        // detail reply is not dropped.
        videoId = "";
        currentVideo = null;
        // The adapter position indexes videos; indexOf maps it back to allVideos, whose item
        // objects are the same ones.
        this.position = allVideos.indexOf(videos.get(position));
        getVideoDetail(videos.get(position).getId());
    }

    @Override
    public void onFavoriteClick(int position) {
        // Flips the favourite state of a related row only, saves it and redraws the list; the
        // playing video's icons are not changed.
        boolean isFavorite = !(videos.get(position).isFavourite());
        String timeStamp = null;
        if (isFavorite) {
            Date date = new Date();
            timeStamp = String.valueOf(date.getTime());
        }
        videos.get(position).setFavoriteTimestamp(timeStamp);
        videos.get(position).setFavourite(isFavorite);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        // Same as onFavoriteClick for likes, except that a like (not an unlike) is also sent to
        // like.php with request code 1.
        boolean isLiked = !(videos.get(position).isLiked());
        String timeStampLiked = null;
        if (isLiked) {
            Date date = new Date();
            timeStampLiked = String.valueOf(date.getTime());
        }
        videos.get(position).setLikedTimestamp(timeStampLiked);
        videos.get(position).setLiked(isLiked);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();

        if (isLiked) {
            ContentValues params = new ContentValues();
            params.put("id", videos.get(position).getId());
            ServerTask serverTask = new ServerTask(this, "http://media.sample.example/wsmulti/like.php", "GET", params, 1);
            serverTask.setServerTaskListner(this);
            serverTask.start();
        }
    }

    /**
     * Failed requests are ignored: no message, retry or state change follows.
     */
    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {
    }
}
