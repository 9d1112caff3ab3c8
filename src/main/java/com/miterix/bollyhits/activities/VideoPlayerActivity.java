/*
 * Plays one video and lists related videos below it. The screen starts either from a video id (a
 * deep link or a "videoId" extra) or from a passed video list and position. In both cases it
 * fetches the video's details over HTTP through the nested AsyncTask, and onServerTaskCompletion
 * routes each reply by its request code. A "youtube" video either plays in a fragment inside this
 * screen or is handed to the embedded-player activity. Other types are handed to their own player
 * activities, and this one finishes. Like and favourite toggles are saved through DbHelper, and a
 * new like is also sent to the server.
 */
package com.miterix.bollyhits.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.BuildConfig;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.RelatedVideoRecyclerAdapter;
import com.miterix.bollyhits.application.MyApplication;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.Functions;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.videoplayer.PlayerYouTubeFrag;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on its own views through onClick, and on related-list rows through the adapter's
 * item, favourite and like callbacks.
 */
public class VideoPlayerActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener{

    /**
     * Index in allVideos of the video being shown. It is passed on to other player activities so
     * they can open the same list at this entry.
     */
    int position;
    RecyclerView recyclerView;
    RelatedVideoRecyclerAdapter adapter;
    PlayerYouTubeFrag youTubePlayerFragment;
    /**
     * An empty string means list mode, where videos came in the intent. A non-empty value means id
     * mode, where the related list must be fetched from the server.
     */
    String videoId;
    private InterstitialAd interstitialAd;

    /**
     * Request codes passed to NativeVideoDetails and returned to onServerTaskCompletion, which
     * uses them to tell detail replies from category-list replies.
     */
    static int REQUEST_CATEGORY_VIDEOS = 12;
    static int REQUEST_VIDEO_DETAIL = 5;
    TextView tv_more;

    private static final int REQUEST_VIDEO_WATCHED = 0;

    /**
     * Taken from the intent in list mode only; nothing in this class reads it afterwards.
     */
    int   categoryId;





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

        //------------------------hide views of features not enabled in this build-----------------------
        Log.d("log", "FEATURES LIST:"+Arrays.asList(BuildConfig.FEATURES));
        if (!Arrays.asList(BuildConfig.FEATURES).contains("MORE")){
            tv_more.setVisibility(View.GONE);
        }
        if (!Arrays.asList(BuildConfig.FEATURES).contains("LYRICS")){
            iv_lyricEng.setVisibility(View.GONE);
            iv_lyricLocal.setVisibility(View.GONE);
        }
        //-----------------------------------------------------------------------------------------------

        dbHelper = new DbHelper(this);
        Intent intent = getIntent();


        // Reset before onNewIntent so a deep-link id can fill it. An explicit "videoId" extra
        // checked next then overrides the deep-link value.
        videoId = "";
        onNewIntent(intent);
        if (intent.hasExtra("videoId") && !intent.getStringExtra("videoId").equals("")) {
            videoId = intent.getStringExtra("videoId");
        }
        if (!videoId.equals("")) {
            getVideoDetail(videoId);
        } else {

            // List mode: videos starts as a copy of the passed list, so later removals from it
            // leave allVideos whole.
            allVideos = intent.getParcelableArrayListExtra("videoList");
            videos = new ArrayList<>();
            if (allVideos != null)
                videos.addAll(allVideos);
            position = intent.getIntExtra("position", 0);
            if (intent.hasExtra("categoryId")) {
                categoryId = intent.getIntExtra("categoryId", 0);
            }
            // Playback needs a non-empty list whose entry at position has a link. Only then is the
            // detail request sent and the related list built from the full list. Otherwise the
            // user gets a toast and nothing plays.
            if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null) {
                getVideoDetail(videos.get(position).getId());
                recyclerView = (RecyclerView) findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, this, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }else {
                Toast.makeText(this,"Link not available",Toast.LENGTH_LONG).show();
            }
        }
        showBannerAd();
        showInterstitialAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Also called directly from onCreate, so a deep link in the launching intent is handled
        // the same way as one delivered to a running instance.
        String action = intent.getAction();
        String data = intent.getDataString();
        // deep links carry the video id after the last '='
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Keeps everything after the last '='. For example, a data string ending in "v=42"
            // gives "42". With no '=', lastIndexOf returns -1, so the whole string is used.
            videoId = data.substring(data.lastIndexOf("=") + 1);
        }
    }

    /**
     * Sends an asynchronous request for one video by id. The reply arrives in
     * onServerTaskCompletion with REQUEST_VIDEO_DETAIL, and only if the server answered HTTP 200.
     */
    protected void getVideoDetail(String videoId) {

        final ContentValues values = new ContentValues();
        values.put("id", videoId);
        final NativeVideoDetails details = new NativeVideoDetails(this,"http://media.example/wsmulti/view.php","GET",values,REQUEST_VIDEO_DETAIL);
        details.setTaskListener(this);
        details.start();
    }

    /**
     * Fetches the first page ("p" = 1) of videos in category cid. The reply rebuilds the related
     * list under REQUEST_CATEGORY_VIDEOS.
     */
    protected void getCategoryVideos(String cid) {

        final ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("p", "1");
        NativeVideoDetails details = new NativeVideoDetails(this,"http://media.example/wsmulti/listing.php","GET",values,REQUEST_CATEGORY_VIDEOS);
        details.setTaskListener(this);
        details.start();

    }

    /**
     * Restores the like and favourite icons from the local database. If the video was never
     * stored, the icons keep whatever state they already had.
     */
    private void setVideoStatus(String videoId) {
        Video video = dbHelper.getVideoDetailById(videoId);
        if (video != null) {
            iv_favorite.setSelected(video.isFavourite());
            iv_like.setSelected(video.isLiked());
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back first leaves fullscreen instead of closing the screen.
        if (youTubePlayerFragment != null && youTubePlayerFragment.isFullScreen()) {
            youTubePlayerFragment.exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replays currentVideo, reached from the refresh button. It recomputes the related list,
     * resets the scroll position and dispatches on the video's type.
     */
    private void playVideo(Video video) {
        if (video == null) {
            Toast.makeText(this, "Unable to play this video", Toast.LENGTH_LONG).show();
            return;
        }
        // List mode only: rebuilds videos from allVideos without the current video and records its
        // index. For example, with ids [1, 2, 3] and video id 2, position becomes 1 and videos
        // becomes [1, 3].
        if (videoId.equals("")) {
            videos.clear();
            for (int i = 0; i < allVideos.size(); i++) {
                try {
                    if (video.getId() != null && video.getId().equals(allVideos.get(i).getId())) {
                        position = i;
                    } else {
                        videos.add(allVideos.get(i));
                    }
                }catch (NullPointerException e){e.printStackTrace();}
            }
        }
        if (adapter != null) // in id mode the related list may not have arrived yet
            adapter.notifyDataSetChanged();

        // Posted so the scroll runs after the pending layout pass, making it land at the top of
        // the updated content.
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });

        if (video.getImage() != null && video.getImage().length() > 0)
            Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);
        // Chooses the player. Type "youtube" with player "html" goes to the embedded-player
        // activity, and player "youtube" plays in this screen. Any other player value is decided
        // by the stored isYoutubeHtml preference. A type matching none of the four listed plays
        // nothing.
        if (video.getVideo_type().equals("youtube")) {
            if (video.getYoutube_player().equals("html")) {
                Intent intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                playInAnotherPlayer(intent);
            } else if(video.getYoutube_player().equals("youtube")) {
                playInCurrentPlayer(video);
            }else {
                if (MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml()) {
                    Intent intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                    playInAnotherPlayer(intent);
                } else {
                    playInCurrentPlayer(video);
                }
            }
        } else if (video.getVideo_type().equals("dailymotion")) {
            // Dailymotion, Vimeo and Facebook each get the whole list and the current index, and
            // this activity finishes so Back skips it.
            Intent intent = new Intent(this, DailymotionPlayerActivity.class);
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position", position);
            startActivity(intent);
            finish();
        } else if (video.getVideo_type().equals("vimeo")) {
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

    /**
     * Hands the list, index and id to another player activity, then finishes this one so it does
     * not stay on the back stack.
     */
    private void playInAnotherPlayer(Intent intent) {
        intent.putParcelableArrayListExtra("videoList", allVideos);
        intent.putExtra("position", position);
        intent.putExtra("videoId", videoId);
        startActivity(intent);
        finish();
    }

    private void playInCurrentPlayer(Video video) {
        // The video id must be numeric text, because it is parsed as a long for the tracking
        // event. A non-numeric id throws NumberFormatException here.
        MyApplication.getInstance().trackEvent("Video Played", "Youtube Native", Long.parseLong(video.getId()), video.getTitle());
        if (video.getImage() != null && video.getImage().length() > 0)
            Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);
        currentVideo = video;
        tv_title.setText(video.getTitle());
        tv_detail.setText(video.getDescription());
        // Each call creates a new player fragment and replaces whatever sits in the container, so
        // only one player fragment exists at a time.
        youTubePlayerFragment = PlayerYouTubeFrag.newInstance(video.getVideo_link());
        getSupportFragmentManager().beginTransaction().replace(R.id.videoPlayerContainer, youTubePlayerFragment).commit();
        // Runs after currentVideo is set: it records the view, restores the like and favourite
        // icons, and sets the profile view for this id.
        setVideoViewed(video.getId());
        setVideoStatus(video.getId());
        setProfileView(video.getId());


    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        // A null response is ignored. Request codes handled by none of the branches, such as a
        // like request, are also ignored.
        if(response!=null){
            if (requestCode == REQUEST_VIDEO_DETAIL) {
                // Once a video is showing, later detail replies are dropped. onItemClick clears
                // currentVideo so the next reply is accepted.
                if (currentVideo != null)
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("video")) {
                        String videoJson = jsonObject.getJSONObject("video").toString();
                        Gson gson = new GsonBuilder().create();
                        Video video = gson.fromJson(videoJson, Video.class);
                        // Set before dispatching, so the like, favourite and lyric buttons work
                        // even when playback is handed off.
                        currentVideo = video;
                        if (video.getVideo_type().equals("youtube")) {
                            if (video.getYoutube_player().equals("html")) {
                                Intent intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                                playInAnotherPlayer(intent);
                            } else if(video.getYoutube_player().equals("youtube")) {
                                playInCurrentPlayer(video);
                            }else {
                                if (MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml()) {
                                    Intent intent = new Intent(getApplicationContext(), YoutubeEmbeddedPlayerActivity.class);
                                    playInAnotherPlayer(intent);
                                } else {
                                    playInCurrentPlayer(video);
                                }
                            }
                            // In id mode the related list was never supplied, so it is loaded from
                            // the video's first category (cid1).
                            if (!videoId.equals(""))
                                getCategoryVideos(video.getCid1());
                        } else if (video.getVideo_type().equals("dailymotion")) {
                            // In the detail-reply path for non-"youtube" types, the target
                            // activity receives a one-item list at position 0 rather than the full
                            // list.
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, DailymotionPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        } else if(video.getVideo_type().equals("vimeo")){
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, VimeoPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        }
                        else if(video.getVideo_type().equals("facebook")){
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
                    // A malformed reply only produces a toast. currentVideo stays as it was.
                    Toast.makeText(this, "Unable to play this video", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CATEGORY_VIDEOS) {
                // Both lists are replaced, so in id mode position and allVideos refer to the
                // fetched category. If parsing fails, both stay empty and the new adapter shows no
                // rows.
                allVideos = new ArrayList<>();
                videos = new ArrayList<>();
                Gson gson = new GsonBuilder().create();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("videos")) {
                        String videosJSon = jsonObject.getJSONArray("videos").toString();
                        Video[] videosAll = gson.fromJson(videosJSon, Video[].class);
                        for (Video video : videosAll) {
                            allVideos.add(video);
                            videos.add(video);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Creates a new adapter on every category reply rather than updating the old one,
                // and wires it to this activity's click callbacks.
                recyclerView = (RecyclerView) findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, this, recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_VIDEO_LIST) {
                // Replaces videos with the parsed list but leaves allVideos and the adapter as
                // they are.
                videos = new ArrayList<>();
                Gson gson = new GsonBuilder().create();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("videos")) {
                        String videosJSon = jsonObject.getJSONArray("videos").toString();
                        Video[] videosArray = gson.fromJson(videosJSon, Video[].class);
                        for (Video video : videosArray) {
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
        switch (view.getId()) {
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
                // Replays the video already loaded without fetching it again. If nothing is loaded
                // yet, playVideo shows its "Unable to play" toast.
                playVideo(currentVideo);
                break;
            case R.id.tv_more:
                // Toggles the description between shown and hidden, and swaps the label between
                // "more" and "less".
                if (tv_detail.getVisibility() == View.VISIBLE) {
                    tv_detail.setVisibility(View.GONE);
                    tv_more.setText(getString(R.string.label_more));
                } else {
                    tv_detail.setVisibility(View.VISIBLE);
                    tv_more.setText(getString(R.string.label_less));
                }
                break;
            case R.id.iv_lyricEng:
                // "NA" marks a video without lyrics in that language. tv_lyric is shared by both
                // lyric buttons, so its visibility follows whichever button was pressed last.
                if (currentVideo != null && !currentVideo.getLyrics_english().equals("NA")) {
                    iv_lyricEng.setSelected(!iv_lyricEng.isSelected());
                    tv_lyric.setVisibility(iv_lyricEng.isSelected() ? View.VISIBLE : View.GONE);
                    // Newlines become <br/> because Html.fromHtml collapses plain line breaks. The
                    // localized heading is bolded and underlined above the text.
                    tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_english) + "</u></b><br/><br/>" + currentVideo.getLyrics_english().replace("\n", "<br/>")));
                } else {
                    Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_lyricLocal:
                if (currentVideo != null && !currentVideo.getLyrics_regional().equals("NA")) {
                    iv_lyricLocal.setSelected(!iv_lyricLocal.isSelected());
                    tv_lyric.setVisibility(iv_lyricLocal.isSelected() ? View.VISIBLE : View.GONE);
                    tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_local) + "</u></b><br/><br/>" + currentVideo.getLyrics_regional().replace("\n", "<br/>")));
                } else {
                    Toast.makeText(this, "Lyrics not available for this song.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    TextView tv_title, tv_detail;
    @Override
    protected void setVideoLiked() {
        // A video without a link counts as not available, so nothing is toggled or stored.
        if (currentVideo == null || currentVideo.getVideo_link() == null) {
            Toast.makeText(this, "Video not available", Toast.LENGTH_LONG).show();
            return;
        }
        // Only a new like is reported to the server with request code 1; unliking only changes
        // local state.
        if (isLiked) {
            isLiked = false;

        } else {
            isLiked = true;
            ContentValues values = new ContentValues();
            values.put("id", currentVideo.getId());
            ServerTask serverTask = new ServerTask(this, "http://media.example/wsmulti/like.php", "GET", values, 1);
            serverTask.setServerTaskListner(this);
            serverTask.start();
        }

        // A like stores the current time in epoch milliseconds as a string, and an unlike clears
        // it to null. The record is then saved through insertVideo.
        String liketimeStamp = (isLiked) ? String.valueOf(new Date().getTime()) : null;
        currentVideo.setLikedTimestamp(liketimeStamp);
        iv_like.setSelected(isLiked);
        currentVideo.setLiked(isLiked);
        dbHelper.insertVideo(currentVideo);
    }
    @Override
    protected void setVideoFavourite() {
        if (currentVideo == null || currentVideo.getVideo_link() == null) {
            Toast.makeText(this, "Video not available", Toast.LENGTH_LONG).show();
            return;
        }
        // Unlike likes, favourites are never sent to the server; they live only in the local
        // database.
        isFavorite = !isFavorite;

        String favtimeStamp = (isFavorite) ? String.valueOf(new Date().getTime()) : null;
        currentVideo.setFavoriteTimestamp(favtimeStamp);
        iv_favorite.setSelected(isFavorite);
        currentVideo.setFavourite(isFavorite);
        dbHelper.insertVideo(currentVideo);

    }

    @Override
    public void onItemClick(int position) {
        // Switches to id-style loading of the tapped row. Clearing currentVideo lets the coming
        // detail reply pass the guard in onServerTaskCompletion.
        videoId = "";
        currentVideo = null;
        // Maps the row index back to allVideos. For example, if videos is [1, 3] out of allVideos
        // [1, 2, 3], tapping row 1 (id 3) sets position to 2.
        this.position = allVideos.indexOf(videos.get(position));
        getVideoDetail(videos.get(position).getId());
    }

    @Override
    public void onFavoriteClick(int position) {
        // Toggles the favourite flag of a related-list row, timestamps it or clears the timestamp,
        // saves it and redraws the list.
        boolean isFavourite = !videos.get(position).isFavourite();
        String timestamp = (isFavourite) ? String.valueOf(new Date().getTime()) : null;
        videos.get(position).setFavoriteTimestamp(timestamp);
        videos.get(position).setFavourite(isFavourite);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        // Same toggle for likes. The local shadow variable holds the row's new state, not the
        // activity's isLiked field.
        boolean isLiked = !videos.get(position).isLiked();
        String timestamp = (isLiked) ? String.valueOf(new Date().getTime()) : null;
        videos.get(position).setLikedTimestamp(timestamp);
        videos.get(position).setLiked(isLiked);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();

        // As in setVideoLiked, only switching a like on notifies the server.
        if (isLiked) {
            ContentValues values = new ContentValues();
            values.put("id", videos.get(position).getId());
            ServerTask serverTask = new ServerTask(this, "http://media.example/wsmulti/like.php", "GET", values, 1);
            serverTask.setServerTaskListner(this);
            serverTask.start();
        }
    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {

    }

    /**
     * Runs one HTTP GET in the background and reports the body to the listener on the main thread.
     * Each instance can start only once, since AsyncTask.execute runs a task at most once.
     */
    static class NativeVideoDetails extends AsyncTask<String,Void,Integer>
    {
         ContentValues values = null;
         String url;
         String method;
         int request;
         Context context;
         ProgressDialog progressDialog;
         String response;
         long id;
         /**
          * Both timeouts are 20000 ms, which is 20 seconds.
          */
         public int CONNECTION_TIMEOUT = 20000;
         public static int SOCKET_TIMEOUT =20000;
         public OnServerTaskListener listener;
         int responseCode;

        public NativeVideoDetails(Context context, String url, String method, ContentValues values,int request) {
            this.url=url;
            this.method =method;
            this.values = values;
            this.request = request;
            this.context = context;
        }

        /**
         * This constructor sets no context, and request stays 0, so a completion would report
         * request code 0.
         */
        public NativeVideoDetails(String url, String method, ContentValues values) {
            this.url=url;
            this.method =method;
            this.values = values;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The listener is called only when the status was HTTP 200. A non-200 status, or an
            // exception that leaves responseCode at 0, produces no callback at all. The Integer
            // result is null and goes unused; the field set in doInBackground decides.
            if(responseCode==HttpURLConnection.HTTP_OK)
            {
                listener.onServerTaskCompletion(response,request, id);
            }
        }

        /**
         * Must be set before start(), because onPostExecute calls the listener without checking
         * it.
         */
        public void setTaskListener(OnServerTaskListener listener) {
            this.listener=listener;
        }

        public void start() {
            execute(url);
        }



        @Override
        protected Integer doInBackground(String... params) {
            // The parameters are appended as an encoded query string. For example, values {id=7}
            // give "...?id=7" if parameterEncode produces standard key=value pairs.
            String url = params[0]+"?"+ Functions.parameterEncode(values);
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) (new URL(url).openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setReadTimeout(SOCKET_TIMEOUT);
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                urlConnection.connect();
                responseCode = urlConnection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK){
                    InputStream is = urlConnection.getInputStream();
                    response=Functions.readStream(is);
                    if (is!=null)
                        is.close();
                    urlConnection.disconnect();
                }else{
                    InputStream er = urlConnection.getErrorStream();
                    response=Functions.readStream(er);
                    if (er!=null)
                        er.close();
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            catch (Exception e) {
            }

            return null;
        }
    }
}
