/*
 * Plays a video inside an embedded YouTube view, or hands it to another player activity, and shows
 * a list of related videos. onCreate reads either a single video id (from a "videoId" extra or a
 * VIEW intent's data) or a video list with a position, then requests that video's details from the
 * server. onServerTaskCompletion routes each reply by request code: a detail reply chooses where
 * to play the video, and a category reply rebuilds the related list. The fields currentVideo,
 * videoId, position, videos and allVideos carry state between these callbacks. A non-empty videoId
 * marks id mode, and a non-null currentVideo makes later detail replies be ignored.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.videoplayer.YoutubeVideoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeEmbeddedPlayerActivity extends PlayerParentActivity implements View.OnClickListener, RelatedVideoRecyclerAdapter.OnItemClickListener {

    private static final int REQUEST_VIDEO_WATCHED=0;
    /**
     * Request codes that onServerTaskCompletion uses to tell a category listing reply from a
     * single-video detail reply.
     */
    static int REQUEST_CATEGORY_VIDEOS=12;
    static int REQUEST_VIDEO_DETAIL=5;
    /**
     * Container sized in physical pixels, while videoWidth/videoHeight hold the same size in
     * density-independent units for the player.
     */
    FrameLayout webFrame;
    public YoutubeVideoView videoView;
    TextView tv_title,tv_more,tv_detail;
    /**
     * Player size in dp (pixels divided by density). For example, 1080 px wide at density 3 gives
     * 360 wide and (int)(360*0.5625) = 202 high.
     */
    int videoWidth,videoHeight;
    RecyclerView recyclerView;
    /**
     * A non-empty value means id mode, where the related list must be fetched by category; empty
     * means list mode, using the intent's list.
     */
    String videoId;
    RelatedVideoRecyclerAdapter adapter;
    /**
     * position is the index of the playing video within allVideos, and it is passed on when
     * playback moves to another activity.
     */
    int categoryId,position;
    private InterstitialAd interstitialAd;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
//Hide the actionBar in landscape-mode
            getSupportActionBar().hide();
//Clear the flag if it was set in portrait-mode
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
//Set the flag for the full-screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


            // Nothing is resized or reloaded until a video has been chosen, so a rotation before
            // the detail reply arrives only toggles the bars.
            if(currentVideo!=null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                webFrame.getLayoutParams().width = metrics.widthPixels;
                webFrame.getLayoutParams().height = metrics.heightPixels;
                // Landscape example: 1920x1080 px at density 3 gives a 640x360 dp player.
                videoWidth = (int)(metrics.widthPixels/metrics.density);
                videoHeight = (int)(metrics.heightPixels/metrics.density);
                videoView.setVideoId(currentVideo.getVideo_link(), videoWidth, videoHeight);
            }
        } else {
            // getSupportActionBar() returns null when the activity has no action bar, and this
            // catch keeps the portrait switch from crashing then.
            try {
//Show the actionBar in portrait-mode
                getSupportActionBar().show();
//Show the status bar
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
//Force the non-full-screen mode
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }catch (NullPointerException n){}

            if(currentVideo!=null) {

//Set the height of the video frame to be the width * (9/16)
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                webFrame.getLayoutParams().width = metrics.widthPixels;
                // 0.5625 is 9/16, so a 1080 px wide screen gets a 607 px high frame.
                webFrame.getLayoutParams().height = (int) (metrics.widthPixels * 0.5625f);
                videoWidth = (int)(metrics.widthPixels/metrics.density);
                // The height comes from the already truncated dp width, not from the pixel height,
                // which keeps the player at 16:9.
                videoHeight = (int)(videoWidth*0.5625f);
                videoView.setVideoId(currentVideo.getVideo_link(), videoWidth, videoHeight);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_embedded_player);

        webFrame = (FrameLayout) findViewById(R.id.webFrame);
        videoView = (YoutubeVideoView) findViewById(R.id.YoutubeVideoView);
        if(getSupportActionBar()!=null) {
            try {
                getSupportActionBar().show();
            }catch (NullPointerException n){}
        }

        // This is the same portrait sizing as in onConfigurationChanged, done up front so
        // videoWidth/videoHeight are set before playInCurrentPlayer uses them.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        webFrame.getLayoutParams().width = metrics.widthPixels;
        webFrame.getLayoutParams().height = (int) (metrics.widthPixels * 0.5625f);
        videoWidth = (int)(metrics.widthPixels/metrics.density);
        videoHeight = (int)(videoWidth*0.5625f);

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

        // BuildConfig.FEATURES is a build-time list: without "MORE" the description toggle is
        // hidden, and without "LYRICS" both lyric buttons are hidden.
        Log.d("log","FEATURES LIST:"+Arrays.asList(BuildConfig.FEATURES));
        if(!Arrays.asList(BuildConfig.FEATURES).contains("MORE")){
            tv_more.setVisibility(View.GONE);
        }
        if(!Arrays.asList(BuildConfig.FEATURES).contains("LYRICS")){
            iv_lyricEng.setVisibility(View.GONE);
            iv_lyricLocal.setVisibility(View.GONE);
        }
        // dbHelper must exist before any server reply, because setVideoStatus and the
        // like/favourite handlers read and write through it.
        dbHelper=new DbHelper(this);

        Intent intent = getIntent();
        // videoId is reset first so that onNewIntent can fill it from a VIEW URL; a non-empty
        // "videoId" extra then takes precedence over that.
        videoId = "";
        // Calling onNewIntent directly reuses its URL parsing for the intent that launched the
        // activity.
        onNewIntent(intent);
        if(intent.hasExtra("videoId") && !intent.getStringExtra("videoId").equals("") ){
            videoId = intent.getStringExtra("videoId");
        }

        if(!videoId.equals("")){
            getVideoDetail(videoId);
        }else {
            // allVideos keeps the full list, and videos is a separate working list that playVideo
            // later rebuilds without the playing entry.
            allVideos = intent.getParcelableArrayListExtra("videoList");
            videos = new ArrayList<Video>();
            if (allVideos != null)
                videos.addAll(allVideos);

            // position defaults to 0 and must be a valid index into the passed list.
            position = intent.getIntExtra("position", 0);
            if(intent.hasExtra("categoryId"))
                categoryId = intent.getIntExtra("categoryId",0);

            // The list must be non-empty, and the entry at position must exist and have a video
            // link, before its details are requested.
            if (videos.size() > 0 && videos.get(position) != null && videos.get(position).getVideo_link() != null) {

                getVideoDetail(videos.get(position).getId());
                recyclerView = (RecyclerView) findViewById(R.id.list);
                // A one-column grid lays the related videos out as a vertical list.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, YoutubeEmbeddedPlayerActivity.this,recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);

            } else {
                Toast.makeText(YoutubeEmbeddedPlayerActivity.this, "Link not available", Toast.LENGTH_LONG).show();
            }
        }
        showBannerAd();
        showInterstitialAd();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            videoId = data.substring(data.lastIndexOf("=")+1);
        }
    }

    /**
     * Sends a GET with the id, tagged REQUEST_VIDEO_DETAIL. The reply comes back through
     * onServerTaskCompletion, which decides how to play the video.
     */
    protected void getVideoDetail(String videoId) {
        ContentValues pairs = new ContentValues();
        pairs.put("id",videoId);
        VideoPlayerActivity.NativeVideoDetails task = new VideoPlayerActivity.NativeVideoDetails(this, "http://videos.videohost.example/wsmulti/view.php","GET", pairs, REQUEST_VIDEO_DETAIL);
        task.setTaskListener(this);
        task.start();
    }


    /**
     * Asks only for the first page ("p" = 1) of the category's videos; the reply replaces both
     * video lists and the adapter.
     */
    protected void getCategoryVideos(String categoryId) {
        ContentValues pairs = new ContentValues();
        pairs.put("cid",categoryId);
        pairs.put("p","1");
        VideoPlayerActivity.NativeVideoDetails task = new VideoPlayerActivity.NativeVideoDetails(this, "http://videos.videohost.example/wsmulti/listing.php","GET", pairs, REQUEST_CATEGORY_VIDEOS);
        task.setTaskListener(this);
        task.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause so the embedded player stops along with the activity, and onResume
        // forwards the matching resume.
        videoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // The scroll is posted so it runs after layout, when fullScroll(FOCUS_UP) can reliably
        // bring the player back to the top.
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Sets the like/favourite icons from the locally stored copy of the video; with no stored row
     * the icons keep their current state.
     */
    private void setVideoStatus(String videoId) {

        Video video = dbHelper.getVideoDetailById(videoId);
        if(video!=null) {
            iv_favorite.setSelected(video.isFavourite());
            iv_like.setSelected(video.isLiked());
        }
    }

    /**
     * Replays a video and is used by the refresh button. In list mode it rebuilds videos as every
     * entry except the given one and stores that one's index as position: with allVideos [A,B,C]
     * and B playing, position becomes 1 and videos becomes [A,C].
     */
    private void playVideo(Video video) {
        if (video == null)
        {
            Toast.makeText(this, "Unable to play this video", Toast.LENGTH_LONG).show();
            return;
        }

        if(videoId.equals("")){
            videos.clear();
            // TextUtils.equals accepts null ids, and the catch skips null entries without stopping
            // the loop.
            for (int i=0; i< allVideos.size();i++){
                try {
                    if (TextUtils.equals(allVideos.get(i).getId(), video.getId()))
                        position = i;
                    else
                        videos.add(allVideos.get(i));
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }
        if (adapter != null) // in id mode the related list may not have arrived yet
            adapter.notifyDataSetChanged();
        sv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.fullScroll(View.FOCUS_UP);
            }
        });


        if (video.getImage() != null && video.getImage().length() > 0)
            Picasso.with(this).load(video.getImage()).placeholder(R.drawable.placeholder_video).into(iv_image);

        // For YouTube, youtube_player "html" plays in this activity and "youtube" hands off to
        // YoutubePlayerActivity. Any other value falls back to the user's stored preference.
        if (video.getVideo_type().equals("youtube")) {

            if(video.getYoutube_player().equals("html"))
                playInCurrentPlayer(video);
            else if(video.getYoutube_player().equals("youtube"))
                playInAnotherPlayer(new Intent(getApplicationContext(), YoutubePlayerActivity.class));
            else{
                if(MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml())
                    playInCurrentPlayer(video);
                else
                    playInAnotherPlayer(new Intent(getApplicationContext(), YoutubePlayerActivity.class));
            }
        }
        if (video.getVideo_type().equals("dailymotion")) {
            playInAnotherPlayer(new Intent(this, DailymotionPlayerActivity.class));
        }
        else if (video.getVideo_type().equals("vimeo")) {
            playInAnotherPlayer(new Intent(this, VimeoPlayerActivity.class));
        }
        else if (video.getVideo_type().equals("facebook")) {
            playInAnotherPlayer(new Intent(this, FacebookPlayerActivity.class));
        }
    }


    /**
     * Passes the list and position when a list exists, otherwise the single id. Then finishes this
     * activity so it does not stay on the back stack behind the new player.
     */
    private void playInAnotherPlayer(Intent intent) {
        if(allVideos!=null) {
            intent.putParcelableArrayListExtra("videoList", allVideos);
            intent.putExtra("position", position);
        }else {
            intent.putExtra("videoId",videoId);
        }
        startActivity(intent);
        finish();
    }


    private void playInCurrentPlayer(Video video) {
        // The event call parses the id as a long, so a non-numeric id throws NumberFormatException
        // here before anything is shown.
        MyApplication.getInstance().trackEvent("Video Played","Youtube HTML", Long.parseLong(video.getId()),video.getTitle());
        currentVideo = video;
        tv_title.setText(video.getTitle());
        tv_detail.setText(video.getDescription());

        videoView.setPadding(0,0,0,0);
        // Uses the dp size computed for the current orientation, so onCreate or
        // onConfigurationChanged must have set videoWidth/videoHeight first.
        videoView.setVideoId(video.getVideo_link(),videoWidth,videoHeight);
        videoView.setAutoPlay(true);
        setVideoViewed(currentVideo.getId());
        setVideoStatus(currentVideo.getId());
        setProfileView(video.getId());

    }
    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        if (response != null) {
            if(requestCode== REQUEST_VIDEO_DETAIL){
                // Once a video is chosen, later detail replies are dropped; onItemClick clears
                // currentVideo so that its own request can get through.
                if(currentVideo!=null){
                    return;
                }

                try {
                    JSONObject mainObj=new JSONObject(response);
                    if(!mainObj.isNull("video")){
                        JSONObject videoObj = mainObj.getJSONObject("video");
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the "video" JSON object onto Video fields by name.
                        Video video = gson.fromJson(videoObj.toString(),Video.class);
                        // currentVideo is set before dispatch, so a rotation can resize the player
                        // and a duplicate reply is rejected by the check above.
                        currentVideo = video;
                        if (video.getVideo_type().equals("youtube")) {

                            if(video.getYoutube_player().equals("html"))
                                playInCurrentPlayer(video);
                            else if(video.getYoutube_player().equals("youtube"))
                                playInAnotherPlayer(new Intent(getApplicationContext(), YoutubePlayerActivity.class));
                            else{
                                if(MyPreferences.getInstance(getApplicationContext()).isYoutubeHtml())
                                    playInCurrentPlayer(video);
                                else
                                    playInAnotherPlayer(new Intent(getApplicationContext(), YoutubePlayerActivity.class));
                            }
                            // In id mode no related list came with the intent, so the videos of
                            // the video's first category (cid1) are fetched instead.
                            if(!videoId.equals(""))
                                getCategoryVideos(video.getCid1());
                        }
                        else if (video.getVideo_type().equals("dailymotion")) {
                            // For non-YouTube types the list is replaced by just this video at
                            // position 0, so the target player receives only it.
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, DailymotionPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        }
                        else if (video.getVideo_type().equals("vimeo")) {
                            allVideos = new ArrayList<>();
                            allVideos.add(video);
                            Intent intent = new Intent(this, VimeoPlayerActivity.class);
                            intent.putParcelableArrayListExtra("videoList", allVideos);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            finish();
                        }
                        else if (video.getVideo_type().equals("facebook")) {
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
                    Toast.makeText(this, "Unable to play this video", Toast.LENGTH_LONG).show();
                }
            }else if (requestCode == REQUEST_CATEGORY_VIDEOS) {
                // Both lists get the same parsed videos, and the adapter is rebuilt around videos.
                // If the JSON fails to parse, the lists stay empty and the related list shows
                // nothing.
                allVideos = new ArrayList<Video>();
                videos = new ArrayList<Video>();

                Gson gson = new GsonBuilder().create();
                try {
                    JSONObject mainObj=new JSONObject(response);

                    if(!mainObj.isNull("videos")) {
                        JSONArray jsonArray = mainObj.getJSONArray("videos");
                        Video[] array = gson.fromJson(jsonArray.toString(), Video[].class);
                        for (Video video : array) {
                            allVideos.add(video);
                            videos.add(video);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerView = (RecyclerView) findViewById(R.id.list);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapter = new RelatedVideoRecyclerAdapter(videos, YoutubeEmbeddedPlayerActivity.this,recyclerView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_VIDEO_LIST) {
                // This reply only replaces videos; allVideos and the adapter are left as they
                // were.
                videos = new ArrayList<>();

                Gson gson = new GsonBuilder().create();
                try {

                    JSONObject mainObj=new JSONObject(response);
                    if(!mainObj.isNull("videos")) {
                        JSONArray jsonArray = mainObj.getJSONArray("videos");
                        Video[] array = gson.fromJson(jsonArray.toString(), Video[].class);
                        for (Video video : array) {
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
    public void onClick(View v) {

        int id=v.getId();
        if(id==R.id.iv_like){
            setVideoLiked();
        }
        else if(id==R.id.iv_favorite){
            setVideoFavourite();
        }
        else if(id==R.id.iv_share){
            shareImage();
        }
        else if(id==R.id.iv_refresh){
            playVideo(currentVideo);
        }
        else if(id==R.id.tv_more){
            // Toggles the description and switches the label between "more" and "less" to match.
            if(tv_detail.getVisibility()==View.VISIBLE){
                tv_detail.setVisibility(View.GONE);
                tv_more.setText(getString(R.string.label_more));
            }else{
                tv_detail.setVisibility(View.VISIBLE);
                tv_more.setText(getString(R.string.label_less));
            }
        }else if(id==R.id.iv_lyricEng){

            // "NA" marks missing lyrics. Both lyric buttons write to the same tv_lyric, so the
            // last one pressed sets its text and visibility.
            if(currentVideo != null && !currentVideo.getLyrics_english().equals("NA") )
            {
                iv_lyricEng.setSelected(!iv_lyricEng.isSelected());
                tv_lyric.setVisibility(iv_lyricEng.isSelected() ? View.VISIBLE : View.GONE);
                // Newlines become <br/> because Html.fromHtml treats raw newlines as plain
                // whitespace.
                tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_english) + "</u></b><br/><br/>"+ currentVideo.getLyrics_english().replace("\n", "<br/>")));
            }else{
                Toast.makeText(YoutubeEmbeddedPlayerActivity.this,"Lyrics not available for this song.",Toast.LENGTH_LONG).show();
            }

        }else if(id==R.id.iv_lyricLocal){

            if(currentVideo != null && !currentVideo.getLyrics_regional().equals("NA")) {
                iv_lyricLocal.setSelected(!iv_lyricLocal.isSelected());
                tv_lyric.setVisibility(iv_lyricLocal.isSelected() ? View.VISIBLE : View.GONE);
                tv_lyric.setText(Html.fromHtml("<br/><b><u>" + getString(R.string.lyric_local) + "</u></b><br/><br/>"+ currentVideo.getLyrics_regional().replace("\n", "<br/>")));
            }else{
                Toast.makeText(YoutubeEmbeddedPlayerActivity.this,"Lyrics not available for this song.",Toast.LENGTH_LONG).show();
            }

        }

    }



    @Override
    protected void setVideoLiked() {
        if(currentVideo==null || currentVideo.getVideo_link()==null){
            Toast.makeText(YoutubeEmbeddedPlayerActivity.this, "Video not available", Toast.LENGTH_LONG).show();
            return;
        }
        if (isLiked) {
            isLiked = false;
        }
        else {
            isLiked = true;

                ContentValues pairs = new ContentValues();
                pairs.put("id",currentVideo.getId());
                ServerTask task = new ServerTask(this, "http://videos.videohost.example/wsmulti/like.php","GET", pairs, 1);
                task.setServerTaskListner(this);
                task.start();
        }
        String timestamp=isLiked ? String.valueOf(new Date().getTime()) : null;
        currentVideo.setLikedTimestamp(timestamp);
        iv_like.setSelected(isLiked);
        currentVideo.setLiked(isLiked);
        dbHelper.insertVideo(currentVideo);
    }


    @Override
    protected void setVideoFavourite() {
        if(currentVideo==null || currentVideo.getVideo_link()==null){
            Toast.makeText(YoutubeEmbeddedPlayerActivity.this, "Video not available", Toast.LENGTH_LONG).show();
            return;
        }
        isFavorite = !isFavorite;
        String timestamp=isFavorite ? String.valueOf(new Date().getTime()) : null;
        currentVideo.setFavoriteTimestamp(timestamp);
        iv_favorite.setSelected(isFavorite);
        currentVideo.setFavourite(isFavorite);
        dbHelper.insertVideo(currentVideo);

    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {

    }

    @Override
    public void onItemClick(int position) {
        videoId = "";
        currentVideo = null;
        this.position = allVideos.indexOf(videos.get(position));
        getVideoDetail(videos.get(position).getId());
    }

    @Override
    public void onFavoriteClick(int position) {
        boolean isFav=!videos.get(position).isFavourite();
        String timestamp=isFav ? String.valueOf(new Date().getTime()) : null;
        videos.get(position).setFavoriteTimestamp(timestamp);
        videos.get(position).setFavourite(isFav);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLikeClick(int position) {
        boolean isLiked=!videos.get(position).isLiked();
        String timestamp=isLiked ? String.valueOf(new Date().getTime()) : null;
        videos.get(position).setLikedTimestamp(timestamp);
        videos.get(position).setLiked(isLiked);
        dbHelper.insertVideo(videos.get(position));
        adapter.notifyDataSetChanged();
        if(isLiked){
            ContentValues pairs = new ContentValues();
            pairs.put("id",videos.get(position).getId());
            ServerTask task = new ServerTask(this, "http://videos.videohost.example/wsmulti/like.php","GET", pairs, 1);
            task.setServerTaskListner(this);
            task.start();
        }
    }
}
