/*
 * Search screen. A typed keyword is sent to search.php, the JSON answer becomes a list of Video
 * items interleaved with native ad entries, and a tap opens the player that matches the video's
 * type. A single videos list is shared by the adapter and every click handler. It mixes Video
 * objects with NativeExpressAdView or NativeAd entries, so handlers cast by position. adChoice,
 * fixed once in onCreate, decides which ad kind is inserted and stays empty when no ads are
 * placed. Likes and bookmarks are written to the local DbHelper, and new likes are also reported
 * to like.php.
 */
package com.miterix.bollyhits.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.VideoRecyclerViewAdapter;
import com.miterix.bollyhits.application.MyApplication;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.utilities.MyPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements OnServerTaskListener, VideoRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener {

    EditText et_search;
    ImageView iv_back, iv_search;
    /**
     * Raw list because it holds Video objects and ad views together; the adapter reads it, and
     * onItemClick strips the ads before passing it to a player.
     */
    ArrayList videos;
    RecyclerView recyclerView;
    VideoRecyclerViewAdapter adapter;
    ServerTask serverTask;
    DbHelper dbHelper;
    TextView tv_empty;

    private NativeAdsManager mAds;
    /**
     * An empty string means no native ads are inserted into results.
     */
    String adChoice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        et_search = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        videos = new ArrayList();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        dbHelper = new DbHelper(this);
        boolean admob = MyPreferences.getInstance(this).isAdmobNativeStatusEnabled();
        boolean fb = MyPreferences.getInstance(this).isFbNativeStatusEnabled();
        // The chosen network must be enabled. "random" requires both networks enabled and then
        // picks each with equal odds, so with only one enabled, "random" leaves adChoice empty.
        if (MyPreferences.getInstance(this).getAdChoiceNative().equals("admob") && admob) {
            adChoice = "admob";
        } else if (MyPreferences.getInstance(this).getAdChoiceNative().equals("fb") && fb) {
            adChoice = "fb";
        } else if (MyPreferences.getInstance(this).getAdChoiceNative().equals("random") && admob && fb) {
            int n = new Random().nextInt(2);

            if (n == 0) {
                adChoice = "fb";
            } else {
                adChoice = "admob";
            }
        }
        // The Facebook native ads manager is created and asked for one ad regardless of adChoice,
        // and is handed to the adapter.
        loadFbAds();
        adapter = new VideoRecyclerViewAdapter(videos, SearchActivity.this, recyclerView, mAds, adChoice, -1);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
    }

    public void loadFbAds() {
        mAds = new NativeAdsManager(SearchActivity.this, MyPreferences.getInstance(this).getFbNativeId(), 1);
        mAds.loadAds();
    }


    /**
     * Sends key as the val parameter with request code 0 and a progress dialog. An
     * IllegalArgumentException while setting up or starting the task is swallowed, which leaves
     * the list unchanged.
     */
    public void getSearchResult(String key, String url) {
        try {
            ContentValues params = new ContentValues();
            params.put("val", key);
            serverTask = new ServerTask(SearchActivity.this, url, "GET", params, 0);
            serverTask.showProgressDialog(SearchActivity.this);
            serverTask.setServerTaskListner(this);
            serverTask.start();
        } catch (IllegalArgumentException iex) {
        }
    }

    /**
     * A status of "Failed" empties the list so the empty label shows. Otherwise the videos array
     * replaces the list. Each Video gets its like and bookmark flags from the local store, and
     * only those with a link and a type of youtube, dailymotion, vimeo or facebook are kept.
     */
    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        if (requestCode == 1) return; // like.php's answer holds no search results
        Gson gson = new GsonBuilder().create();
        if (response != null && response.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("Failed")) {
                    videos.clear();
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("videos");
                    List<Video> videoList = Arrays.asList(gson.fromJson(jsonArray.toString(), Video[].class));
                    videos.clear();
                    // i counts the server's results before type filtering. With ten results and an
                    // interval of five, one ad goes in before result 5 and none before result 0,
                    // even if result 5 is then dropped.
                    for (int i = 0; i < videoList.size(); i++) {
                        // an ad slot before every fifth result
                        if (i % Constants.NATIVE_AD_INTERVAL_SEARCH == 0 && i != 0 && !adChoice.isEmpty()) {
                            if (adChoice == "admob") {
                                NativeExpressAdView adView = new NativeExpressAdView(this);
                                adView.setAdUnitId(MyPreferences.getInstance(SearchActivity.this).getAdmobNativeId());
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {

                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }
                                });
                                videos.add(adView);
                            } else {
                                // The Facebook native ad starts loading as soon as it is placed in
                                // the list.
                                NativeAd nativeAd = new NativeAd(this, MyPreferences.getInstance(this).getFbNativeId());
                                nativeAd.loadAd();
                                videos.add(nativeAd);
                            }
                        }
                        Video video = videoList.get(i);
                        // Flags come from the local store, so results show the user's earlier
                        // likes and bookmarks.
                        boolean isFav = dbHelper.isFavorite(video.getId());
                        boolean isLiked = dbHelper.isLiked(video.getId());
                        video.setFavourite(isFav);
                        video.setLiked(isLiked);
                        if (video.getVideo_link() != null && (video.getVideo_type().equals("youtube") || video.getVideo_type().equals("dailymotion") || video.getVideo_type().equals("vimeo") || video.getVideo_type().equals("facebook"))) {
                            videos.add(video);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no response or a parse error the list is left as it was before the search.
        adapter.notifyDataSetChanged();
        if (videos.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {

            tv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {
    }

    @Override
    public void onItemClick(View view, int position) {
        int pos = position;
        Video video = (Video) videos.get(pos);
        Intent intent = null;
        if (video.getVideo_type().equals("dailymotion")) {
            intent = new Intent(SearchActivity.this, DailymotionPlayerActivity.class);
        } else if (video.getVideo_type().equals("youtube")) {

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

        } else if (video.getVideo_type().equals("vimeo")) {
            intent = new Intent(SearchActivity.this, VimeoPlayerActivity.class);
        } else if (video.getVideo_type().equals("facebook")) {
            intent = new Intent(SearchActivity.this, FacebookPlayerActivity.class);
        }
        if (intent != null) {

            // drop the ad entries and find the clicked video's index in the remaining list
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i) instanceof NativeAd || videos.get(i) instanceof NativeExpressAdView) {
                    videos.remove(i);
                    // Stepping back revisits this index, since the next entry has shifted into it
                    // after the removal.
                    i--;
                    continue;
                }
                // pos becomes the video's index in the ad-free list. For example, a tap at
                // position 6 with one ad at index 5 maps to index 5.
                if (videos.get(i) instanceof Video && video.getId() == ((Video) videos.get(i)).getId()) {
                    pos = i;
                }
            }
            // The list now holds only Video objects, so it goes out as a parcelable list, and this
            // screen finishes once the player starts.
            intent.putParcelableArrayListExtra("videoList", videos);
            intent.putExtra("position", pos);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFacebookClick(int position) {

    }

    @Override
    public void onInstagramClick(int position) {

    }

    @Override
    public void onMessengerClick(int position) {

    }

    @Override
    public void onWhatsappClick(int position) {

    }

    @Override
    public void onShareClick(int position) {

    }

    @Override
    public void onDownloadClick(int position) {
    }

    /**
     * Toggles the tapped video's bookmark, stores it with an epoch-millisecond timestamp or null,
     * and redraws the list; nothing goes to the server.
     */
    @Override
    public void onFavoriteClick(int position) {
        Video video = (Video) videos.get(position);
        boolean isFavorite = !video.isFavourite();
        String favTime = isFavorite ? String.valueOf(new Date().getTime()) : null;
        video.setFavoriteTimestamp(favTime);
        video.setFavourite(isFavorite);
        dbHelper.insertVideo(video);
        adapter.notifyDataSetChanged();
    }


    /**
     * As on the player screen, only a new like is reported to the server.
     */
    @Override
    public void onLikeClick(int position) {

        Video video = (Video) videos.get(position);
        boolean isLiked = !video.isLiked();
        String likedTime = isLiked ? String.valueOf(new Date().getTime()) : null;
        video.setLikedTimestamp(likedTime);

        video.setLiked(isLiked);
        dbHelper.insertVideo(video);
        adapter.notifyDataSetChanged();
        if (!isLiked) return;
        ContentValues params = new ContentValues();
        params.put("id", video.getId());
        // Request code 1 marks this call; onServerTaskCompletion returns early for it, so a like
        // reply never replaces the search results.
        ServerTask serverTask = new ServerTask(this, "http://videos.example/wsmulti/like.php", "GET", params, 1);
        serverTask.setServerTaskListner(this);
        serverTask.start();
    }

    /**
     * Back closes the screen. Search rejects blank or whitespace-only input; otherwise it hides
     * the keyboard, records a tracking event with the text, and searches with the untrimmed text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                if (et_search.getText().toString().trim().equals("")) {
                    Toast.makeText(SearchActivity.this, "Search field is empty", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyBoard();
                    MyApplication.getInstance().trackEvent("Search Keyword", "Search", 0L, et_search.getText().toString());
                    getSearchResult(et_search.getText().toString(), "http://videos.example/wsmulti/search.php");
                }
                break;
        }
    }

    /**
     * Treats the keyboard's search action like the search button, except that no tracking event is
     * recorded. Every search action returns true, even an empty one, so the editor does no further
     * handling; other actions return false.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (textView.getText().toString().trim().equals("")) {
                Toast.makeText(SearchActivity.this, "Search field is empty", Toast.LENGTH_SHORT).show();
            } else {
                hideKeyBoard();
                getSearchResult(textView.getText().toString(), "http://videos.example/wsmulti/search.php");
            }

            return true;
        }

        return false;
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token is taken from
     * that view.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
