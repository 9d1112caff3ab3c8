/*
 * Shows a scrolling list of videos that comes either from server requests or from the local
 * database, chosen by the listType argument. onCreateView builds the views, picks an ad network,
 * creates the adapter over the shared videos list and calls updateDisplay, which starts the first
 * load and installs a load-more listener that appends a null placeholder and asks for the next
 * page. Server answers arrive in onServerTaskCompletion, which parses them with Gson, mixes native
 * ad objects in between the videos and restores liked and favourite flags from DbHelper. Tapping a
 * row opens a player activity with a trimmed copy of the list. The download and share buttons
 * store an action code in downloadAction and run DownloadFileAsync, whose onPostExecute acts on
 * that code once the file is on disk.
 */
package com.miterix.bollyhits.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.activities.DailymotionPlayerActivity;
import com.miterix.bollyhits.activities.FacebookPlayerActivity;
import com.miterix.bollyhits.activities.StatusVideoPlayerActivity;
import com.miterix.bollyhits.activities.StatusVideoVimeoPlayerActivity;
import com.miterix.bollyhits.activities.VimeoPlayerActivity;
import com.miterix.bollyhits.activities.YoutubeEmbeddedPlayerActivity;
import com.miterix.bollyhits.activities.YoutubePlayerActivity;
import com.miterix.bollyhits.adapters.VideoRecyclerViewAdapter;
import com.miterix.bollyhits.database.DbHelper;
import com.miterix.bollyhits.model.Video;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.BackPressImpl;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.utilities.MyPreferences;
import com.miterix.bollyhits.utilities.OnBackPressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for server tasks, adapter row and button taps, clicks on the
 * sort tabs, title and refresh icon, and the back key, so every callback below runs against the
 * same fields.
 */
public class VideoListFragment extends Fragment implements OnServerTaskListener, VideoRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, OnBackPressListener {

    View view;
    RecyclerView recyclerView;
    /**
     * Raw list shared with the adapter by reference; it holds Video entries, NativeExpressAdView
     * or NativeAd entries, and a null while a next page is loading, so readers must check the type
     * before casting.
     */
    ArrayList videos;
    VideoRecyclerViewAdapter adapter;
    TextView tv_empty;
    protected Handler handler;
    DbHelper dbHelper;
    private NativeAdsManager mAds;
    LinearLayout ll_progressbar, ll_refresh;
    int categoryId;
    TextView tv_categoryName, sort_recent, sort_atoz, sort_ztoa, sort_random;
    /**
     * 1-based number of the page last requested; updateDisplay resets it to 1 and load-more raises
     * it before the request, so a completion seeing page > 1 knows a placeholder sits at the end
     * of the list.
     */
    int page;
    /**
     * Sort key sent to the server; a sort tab replaces it with its view tag, and the value
     * "random" stops paging after the first page.
     */
    String order = "recent";
    GridLayoutManager gridLayoutManager;
     int listType;
    /**
     * Stays empty when no ad network qualifies, and then no ad entries are mixed into the list.
     */
    String filterOption, adChoice ="";

    ImageView iv_refresh;

    /**
     * Used for filtered lists; filterValue is later sent to the server as the "opt" parameter.
     */
    public static VideoListFragment newInstance(int listType, String filterValue) {

        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filterOption", filterValue);
        bundle.putInt("listType", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used for category and status lists; categoryName fills the header and categoryId is sent as
     * "cid".
     */
    public static VideoListFragment newInstance(int listType, int categoryId, String categoryName) {

        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", listType);
        bundle.putString("categoryName", categoryName);
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // videos and dbHelper must be created before the adapter and before updateDisplay, because
        // both read them straight away.
        view = inflater.inflate(R.layout.fragment_video_list, container, false);
        handler = new Handler();
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        ll_progressbar = (LinearLayout) view.findViewById(R.id.ll_progressbar);
        ll_refresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
        tv_categoryName = view.findViewById(R.id.tv_categoryName);
        iv_refresh = view.findViewById(R.id.iv_refresh);

        sort_recent = view.findViewById(R.id.sort_recent);
        sort_atoz = view.findViewById(R.id.sort_atoz);
        sort_ztoa = view.findViewById(R.id.sort_ztoa);
        sort_random = view.findViewById(R.id.sort_random);
        sort_recent.setOnClickListener(this);
        sort_atoz.setOnClickListener(this);
        sort_ztoa.setOnClickListener(this);
        sort_random.setOnClickListener(this);
        // Marks the tab that matches the initial order value "recent".
        sort_recent.setSelected(true);

        videos = new ArrayList();
        dbHelper = new DbHelper(getContext());

        Context context = view.getContext();

        // A span count of 1 makes the grid behave as a single-column list.
        gridLayoutManager = new GridLayoutManager(context, 1);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(gridLayoutManager);

        boolean admob = MyPreferences.getInstance(context).isAdmobNativeStatusEnabled();
        boolean fb = MyPreferences.getInstance(context).isFbNativeStatusEnabled();

        // The preferred network is used only when its native-ad switch is on. "random" needs both
        // switches on and draws 0 or 1 from nextInt(2), where 0 gives "fb" and 1 gives "admob".
        // For example, a preference of "admob" with the admob switch off leaves adChoice empty.
        if((MyPreferences.getInstance(context).getAdChoiceNative().equals("admob")) && admob) {
            adChoice = "admob";
        }else if((MyPreferences.getInstance(context).getAdChoiceNative().equals("fb")) && fb){
            adChoice = "fb";
        }else if((MyPreferences.getInstance(context).getAdChoiceNative().equals("random")) && admob && fb){
            Random random = new Random();
            int rand = random.nextInt(2);

            adChoice = rand==0 ? "fb" : "admob";
        }

        loadFbAds();

        // Read before the adapter is built, because the adapter receives listType in its
        // constructor.
        listType = getArguments().getInt("listType");

        adapter = new VideoRecyclerViewAdapter(videos, getActivity(), recyclerView, mAds, adChoice, listType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        tv_categoryName.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

        // Hidden by default; updateDisplay shows it again only for category and status lists.
        tv_categoryName.setVisibility(View.GONE);

        if (listType == Constants.LISTTYPE_LIKED_VIDEOS) {
            setPageTitle("Liked Videos");
        }else if (listType == Constants.LISTTYPE_FAVORITE_VIDEOS) {
            setPageTitle("Bookmarks");
        }else if (listType == Constants.LISTTYPE_WATCHED_VIDEOS) {
            setPageTitle("Recently Watched");
        }
        // Must run after setAdapter, since it calls methods on the adapter and may fill the list
        // at once.
        updateDisplay();
        return view;
    }

    /**
     * Registers a fixed list of device ids with AdSettings as test devices; no ad is requested
     * here.
     */
    public void loadFbAds(){
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("c71c75126243c7efd3383bb2742124b5");
        AdSettings.addTestDevices(testDeviceIds);


    }

    private void setPageTitle(String name) {
        // getActivity() returns null while the fragment is detached, so the title is set only when
        // an activity is present.
        if(getActivity() != null) {
            getActivity().setTitle(name);
        }
    }

    /**
     * Resets paging to page 1 and starts the first load for the current listType. Database-backed
     * types fill the list synchronously, while server types fill it later in
     * onServerTaskCompletion. Each call installs a new load-more listener, which replaces the one
     * installed before.
     */
    private void updateDisplay() {
        page = 1;
        if (listType == Constants.LISTTYPE_FILTERED_VIDEOS) {

            filterOption = getArguments().getString("filterOption");
            // This first filtered request sends only "opt" and no page number; later pages go
            // through loadFiltered, which adds "p".
            ContentValues params = new ContentValues();
            params.put("opt", filterOption);
            ServerTask task = new ServerTask(getActivity(), "http://videos.example/wsmulti/filter.php", "GET", params, 0);
            task.setServerTaskListner(this);
            task.start();
        }else if (listType == Constants.LISTTYPE_CATEGORY_VIDEOS) {
            // The sort tabs are shown only for category lists; status lists hide them.
            view.findViewById(R.id.ll_sortContainer).setVisibility(View.VISIBLE);
            categoryId = getArguments().getInt("categoryId");
            tv_categoryName.setVisibility(View.VISIBLE);
            tv_categoryName.setText(getArguments().getString("categoryName"));
            loadCategories(page);
        }else if(listType == Constants.LISTTYPE_STATUS_VIDEOS){
            view.findViewById(R.id.ll_sortContainer).setVisibility(View.GONE);
            tv_categoryName.setVisibility(View.VISIBLE);
            tv_categoryName.setText(getArguments().getString("categoryName"));
            loadStatusVideos(page);
        }
        else if (listType == Constants.LISTTYPE_LIKED_VIDEOS) {
            getAllLikedVideos();
        }else if (listType == Constants.LISTTYPE_FAVORITE_VIDEOS) {
            getFavouritesVideos();
        }else if (listType == Constants.LISTTYPE_WATCHED_VIDEOS) {
            getRecentlyWatchedVideos();
        }

        adapter.setOnLoadMoreListener(new VideoRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry lets the adapter show a loading row. Server-backed types remove
                // it in onServerTaskCompletion. The other types have no further pages, so they
                // remove it again right away. For example, with 20 entries the null lands at index
                // 20 and a category list then asks for page 2.
                videos.add(null);
                adapter.notifyItemInserted(videos.size() - 1);

                // Raised before the request so that the completion sees page > 1 and strips the
                // placeholder.
                page = page + 1;
                if (listType == Constants.LISTTYPE_CATEGORY_VIDEOS) {
                    loadCategories(page);
                }
                else {
                    if (listType == Constants.LISTTYPE_FILTERED_VIDEOS)
                        loadFiltered(page, filterOption);
                    else if (listType == Constants.LISTTYPE_LIKED_VIDEOS || listType == Constants.LISTTYPE_STATUS_VIDEOS) {
                        videos.remove(videos.size() - 1);
                        adapter.notifyDataSetChanged();
                    } else if (listType == Constants.LISTTYPE_FAVORITE_VIDEOS) {
                        videos.remove(videos.size() - 1);
                        adapter.notifyDataSetChanged();
                    } else if (listType == Constants.LISTTYPE_WATCHED_VIDEOS) {
                        videos.remove(videos.size() - 1);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * The spinner appears only for the first page. In random order there are no further pages, so
     * the placeholder added by load-more is removed and no request is sent. Otherwise category id,
     * page and order go out with request code 0.
     */
    private void loadCategories(int pageNo) {

        if (pageNo == 1) {
            ll_progressbar.setVisibility(View.VISIBLE);
        }
        if(pageNo > 1 && order.equals("random")){
            videos.remove(videos.size() - 1);
            adapter.notifyDataSetChanged();
            return;
        }
        ContentValues params = new ContentValues();
        params.put("cid", categoryId);
        params.put("p", pageNo);
        params.put("order", order);
        ServerTask task = new ServerTask(getActivity(), "http://videos.example/wsmulti/listing_new.php", "GET", params, 0);
        task.setServerTaskListner(this);
        task.start();
    }

    /**
     * Sends only the sort order and no page number. In random order, later pages return before any
     * request is made.
     */
    private void loadStatusVideos(int pageNo) {

        if (pageNo == 1) {
            ll_progressbar.setVisibility(View.VISIBLE);
        }
        if(pageNo > 1 && order.equals("random")){
            return;
        }

        ContentValues params = new ContentValues();
        params.put("order", order);
        ServerTask task = new ServerTask(getActivity(), "http://videos.example/wsmulti/status.php", "GET", params, 0);
        task.setServerTaskListner(this);
        task.start();
    }

    /**
     * Fetches the next page of a filtered list, sending both the page number and the filter value
     * with request code 0, like the other list requests.
     */
    private void loadFiltered(int pageNo, String filterValue) {
        ContentValues params = new ContentValues();
        params.put("p", pageNo);
        params.put("opt", filterValue);
        ServerTask task = new ServerTask(getActivity(), "http://videos.example/wsmulti/filter.php", "GET", params, 0);
        task.setServerTaskListner(this);
        task.start();
    }


    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        // Request code 1 belongs to the like request sent from onLikeClick.
        if (requestCode == 1) return; // like.php's answer holds no videos for the list

        try {
            Gson gson = new GsonBuilder().create();

            JSONObject jsonObject = new JSONObject(response);
            // A missing or null "videos" key is treated as the end of the data rather than as an
            // error.
            if (!jsonObject.isNull("videos")) {
                // Gson maps the JSON array onto Video[]; Arrays.asList wraps it in a fixed-size
                // list that is only read here.
                List<Video> items = Arrays.asList(gson.fromJson(jsonObject.getJSONArray("videos").toString(), Video[].class));
                // On later pages the placeholder is the last entry. After it is removed,
                // videos.size() equals its old index. For example, size 21 becomes 20 and
                // notifyItemRemoved(20) is called.
                if(page > 1){
                    videos.remove(videos.size() -1);
                    adapter.notifyItemRemoved(videos.size());
                }
                for (int i = 0; i < items.size(); i++) {
                    // An ad goes before item i when i is a nonzero multiple of
                    // NATIVE_AD_INTERVAL_MAIN, counted within this page only. If the interval were
                    // 5, a page of 12 items would get ads before items 5 and 10 and append 14
                    // entries.
                    if(i % Constants.NATIVE_AD_INTERVAL_MAIN == 0 && i != 0) {
                        if(!adChoice.isEmpty()) {
                            // The "admob" branch builds an express ad view with the unit id from
                            // preferences; any other non-empty choice creates a NativeAd with the
                            // stored id and starts loading it at once.
                            if(adChoice == "admob") {
                                NativeExpressAdView adView = new NativeExpressAdView(getContext());
                                adView.setAdUnitId(MyPreferences.getInstance(getActivity()).getAdmobNativeId());
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {

                                    }
                                });
                                videos.add(adView);
                            }else{
                                NativeAd ad = new NativeAd(getContext(), MyPreferences.getInstance(getContext()).getFbNativeId());
                                ad.loadAd();
                                videos.add(ad);
                            }
                        }
                    }
                    Video video = items.get(i);
                    // Server items carry no per-user state, so the favourite and liked flags are
                    // read from the local database by video id.
                    video.setFavourite(dbHelper.isFavorite(video.getId()));
                    video.setLiked(dbHelper.isLiked(video.getId()));
                    videos.add(video);
                    adapter.notifyItemInserted(videos.size() - 1);
                }
                adapter.setLoaded();
                // An empty list after parsing a page shows the empty-state text.
                if(videos.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }else{
                // With no "videos" in the answer, an empty list shows the empty text; otherwise
                // the last entry, the load-more placeholder, is dropped.
                if(videos.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                }else {
                    videos.remove(videos.size() -1);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Runs on every path, including caught errors, so the spinner never stays up after an
        // answer.
        ll_progressbar.setVisibility(View.GONE);

    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {
        ll_progressbar.setVisibility(View.GONE);
        ll_refresh.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the favourite and liked flags of each Video entry from DbHelper and skips nulls and
     * ad entries, so changes stored in the database while the fragment was paused appear when it
     * resumes.
     */
    private void updatedVideoList() {
        for (int i = 0; i < videos.size(); i++) {
            if(videos.get(i) != null && videos.get(i) instanceof Video) {
                ((Video) videos.get(i)).setFavourite(dbHelper.isFavorite(((Video) videos.get(i)).getId()));
                ((Video) videos.get(i)).setLiked(dbHelper.isLiked(((Video) videos.get(i)).getId()));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        updatedVideoList();
        super.onResume();
    }

    /**
     * Positions outside the list are swallowed by the outer catch and nothing opens.
     */
    @Override
    public void onItemClick(View view, int position) {

        try {
            Video video = (Video) videos.get(position);
            // Status lists open their own players and pass only the youtube id and url, or the
            // vimeo link, with no list; other video types do nothing here.
            if(listType == Constants.LISTTYPE_STATUS_VIDEOS){
                if (video.getVideo_type().equals("youtube")) {
                    Intent intent = new Intent(getActivity(), StatusVideoPlayerActivity.class);
                    intent.putExtra("youtube_id", video.getYoutube_id());
                    intent.putExtra("url", video.getVideo_url());
                    startActivity(intent);
                }
                else if (video.getVideo_type().equals("vimeo")) {
                    Intent intent = new Intent(getActivity(), StatusVideoVimeoPlayerActivity.class);
                    intent.putExtra("vimeo_id", video.getVideo_link());
                    Log.d("log", "video link:"+video.getVideo_link());
                    startActivity(intent);
                }
            }else {

                Intent intent = null;
                try {


                    // The player follows the video type. For youtube, the per-video youtube_player
                    // value "html" or "youtube" decides, and any other value falls back to the app
                    // preference.
                    if (video.getVideo_type().equals("facebook")) {
                        intent = new Intent(getActivity(), FacebookPlayerActivity.class);
                    } else if (video.getVideo_type().equals("dailymotion")) {
                        intent = new Intent(getActivity(), DailymotionPlayerActivity.class);
                    } else if (video.getVideo_type().equals("youtube")) {
                        if (video.getYoutube_player().equals("html")) {
                            intent = new Intent(getActivity(), YoutubeEmbeddedPlayerActivity.class);
                        } else if (video.getYoutube_player().equals("youtube")) {
                            intent = new Intent(getActivity(), YoutubePlayerActivity.class);
                        } else {
                            if (MyPreferences.getInstance(getActivity()).isYoutubeHtml()) {
                                intent = new Intent(getActivity(), YoutubeEmbeddedPlayerActivity.class);
                            } else {
                                intent = new Intent(getActivity(), YoutubePlayerActivity.class);
                            }
                        }
                    } else if (video.getVideo_type().equals("vimeo")) {
                        intent = new Intent(getActivity(), VimeoPlayerActivity.class);
                    }
                    if(intent != null) {
                        // A copy is trimmed and handed on: the list on screen stays whole.
                        ArrayList playerVideos = new ArrayList(videos);

                        // Trim the list to the clicked video and the ones around it before handing it to the player
                        if (playerVideos.size() > 10) {
                            // When the clicked index is above 10, all entries before position - 10
                            // are removed and the clicked entry becomes index 10. Then everything
                            // past index 10 is cut. For example, size 30 and position 15 leave
                            // entries 5 to 15, with the clicked one at 10. Position 3 keeps
                            // entries 0 to 10, with the clicked one at 3.
                            if (position > 10) {
                                playerVideos.subList(0, position - 10).clear();
                                position = 10;
                            }
                            if (playerVideos.size() > 10 + 1)
                                playerVideos.subList(10 + 1, playerVideos.size()).clear();
                        }

                        // Removing ad entries shifts the indexes, so position is set again to the
                        // index whose Video id matches the clicked video.
                        for (int i = 0; i < playerVideos.size(); i++) {
                            if (playerVideos.get(i) instanceof NativeAd || playerVideos.get(i) instanceof  NativeExpressAdView) {
                                playerVideos.remove(i);
                            }
                            if (playerVideos.get(i) instanceof Video) {
                                if (video.getId() == ((Video) playerVideos.get(i)).getId()) {
                                    position = i;
                                }
                            }
                        }
                        intent.putParcelableArrayListExtra("videoList", playerVideos);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }catch (NullPointerException e){
                }
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Toggles the favourite flag and stores the time in epoch milliseconds as a string, or null
     * when the flag is cleared. getFavouritesVideos reads by the same "favorite_timestamp" key.
     * The whole video is written through insertVideo.
     */
    @Override
    public void onFavoriteClick(int position) {

        try {
            Video video = (Video) videos.get(position);
            boolean isFavorite = !video.isFavourite();
            video.setFavoriteTimestamp(isFavorite ? String.valueOf(new Date().getTime()) : null );
            video.setFavourite(isFavorite);
            dbHelper.insertVideo(video);

            adapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Same toggle as favourites but under "like_timestamp". Only switching a like on informs the
     * server, using request code 1, whose answer onServerTaskCompletion ignores.
     */
    @Override
    public void onLikeClick(int position) {
        Video video = (Video) videos.get(position);
        boolean isLiked = !video.isLiked();
        video.setLikedTimestamp(isLiked ? String.valueOf(new Date().getTime()) : null);
        video.setLiked(isLiked);

        dbHelper.insertVideo(video);
        adapter.notifyDataSetChanged();

        if(isLiked) {
            ContentValues params = new ContentValues();
            params.put("id", video.getId());
            ServerTask task = new ServerTask(getContext(), "http://videos.example/wsmulti/like.php", "GET", params, 1);
            task.setServerTaskListner(this);
            task.start();
        }
    }

    ///////////////////////////////////////////////////////////////Download and Share Video///////////////////////////////////////////////////////////////

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Log tag for the download task.
     */
    public static final String LOG_TAG = "Downloader";
    /**
     * Action codes: 1 saves only, 2 opens the share chooser, and 3 to 6 share to fixed target
     * apps. The code is read in onPostExecute, so the last button tapped before the download
     * finishes decides.
     */
    int downloadAction;
    /**
     * Downloads go into a folder named after the app_name string under this external storage root.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    DownloadFileAsync downloadFileAsync;
    /**
     * fileURL is set by downloadVideo before the task starts. fileName is set in doInBackground
     * and read in onPostExecute to build the path.
     */
    String fileURL, fileName;

    @Override
    public void onDownloadClick(int position) {
        downloadAction = 1;
        downloadVideo(position);
    }

    @Override
    public void onShareClick(int position) {
        downloadAction = 2;
        downloadVideo(position);
    }

    @Override
    public void onWhatsappClick(int position) {
        downloadAction = 3;
        downloadVideo(position);
    }

    @Override
    public void onMessengerClick(int position) {
        downloadAction = 4;
        downloadVideo(position);
    }

    @Override
    public void onFacebookClick(int position) {
        downloadAction = 5;
        downloadVideo(position);
    }

    @Override
    public void onInstagramClick(int position) {
        downloadAction = 6;
        downloadVideo(position);
    }

    /**
     * When permission is missing, a request is made and onRequestPermissionsResult later starts
     * the task, using the fileURL already stored here.
     */
    private void downloadVideo(int position) {
        Video video = (Video) videos.get(position);

        fileURL = video.getVideo_url();
        boolean permission = checkStoragePermission();
        if(permission) {
            downloadFileAsync = new DownloadFileAsync();
            downloadFileAsync.execute();
        }
    }

    /**
     * Shows a progress dialog on the UI thread, copies the file in the background, and returns
     * "success", "error" or "cancelled" for onPostExecute to act on.
     */
    private class DownloadFileAsync extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private boolean isCancelled;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading Video...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Any dismissal, including the user cancelling the dialog, sets isCancelled; the copy
            // loop checks it once per chunk.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isCancelled = true;
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                // The folder must exist before the FileOutputStream opens a file inside it.
                checkAndCreateDirectory();

                URL url = new URL(fileURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // Used only to turn bytes read into a percentage.
                int lenghtOfFile = connection.getContentLength();
                fileName = getFileNameFromUrl(url);
                File file = new File(rootDir + "/" + getString(R.string.app_name), fileName);

                // An existing file is reused without reading the body if it holds a video track;
                // otherwise it is written over.
                if (file.exists()) {
                    if (isFileValid(file)) {
                        return "success";
                    }
                }

                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;

                // Reads in 1024-byte chunks. When cancelled, the stream is closed and the partial
                // file deleted before returning "cancelled".
                while ((len1 = is.read(buffer)) > 0) {
                    if(isCancelled) {
                        fos.close();
                        if(file.exists()) {
                            file.delete();
                        }
                        return "cancelled";
                    }
                    total += len1;
                    // total is a long, so total * 100 does not overflow for large files. For
                    // example, 512000 of 1024000 bytes publishes "50".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    fos.write(buffer, 0, len1);
                }
                fos.close();

            } catch (Exception e) {
                // Any exception, including a bad URL or an I/O failure, ends the task with
                // "error".
                Log.d(LOG_TAG, e.getMessage());
                return "error";
            }
            return "success";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d(LOG_TAG, progress[0]);
            // Progress travels as a string and is parsed back to an int percentage for the dialog.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissing here also sets isCancelled, which has no effect because the background
            // work is already done.
            progressDialog.dismiss();
            if(result.equals("success")) {
                String path = rootDir + "/" + getString(R.string.app_name) + "/" +fileName;
                // The media scan is sent before sharing, on every successful download, for each
                // action code.
                startMediaScan(path);
                if(downloadAction == 1) {
                    Toast.makeText(getContext(), "File Downloaded.", Toast.LENGTH_LONG).show();
                }else if(downloadAction == 2){
                    shareVideo(path);
                }else if(downloadAction == 3){
                    shareVideoWhatsApp(path);
                }else if(downloadAction == 4){
                    shareVideoMessenger(path);
                }else if(downloadAction == 5){
                    shareVideoFacebook(path);
                }else if(downloadAction == 6){
                    shareVideoInstagram(path);
                }
            }else if(result.equals("error")) {
                Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getContext(), "Download cancelled.", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void startMediaScan(String path) {
        // Broadcasts a scan request for the file URI so that media apps index the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);

    }

    public void checkAndCreateDirectory() {
        File dirFile = new File(rootDir + "/" + getString(R.string.app_name));
        if (!dirFile.exists()) {
            // mkdirs also creates missing parents; its result is not checked.
            dirFile.mkdirs();
        }
    }

    private String getFileNameFromUrl(URL url) {
        // Takes the last path segment, so "/v/clip.mp4" gives "clip.mp4"; getPath leaves out any
        // query string, and a path ending in '/' gives an empty name.
        String s = url.getPath();
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /**
     * Builds a send intent with the share-url text and the file URI, pinned to one package; if
     * that app is missing, startActivity throws and the catch shows a toast.
     */
    public void shareVideoWhatsApp(String path) {
        try{
            String playStoreString = "For more videos\n\n"+ MyPreferences.getInstance(getActivity()).getVideoShareUrl();
            Uri fileUri = Uri.fromFile(new File(path));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.setPackage("com.whatsapp");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreString);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(shareIntent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_LONG).show();
        }
    }

    public void shareVideoMessenger(String path) {

        try {
            String playStoreString = "For more videos\n\n"+ MyPreferences.getInstance(getActivity()).getVideoShareUrl();
            Uri fileUri = Uri.fromFile(new File(path));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*"); //type of file which you send
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreString);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(shareIntent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_LONG).show();
        }

    }

    public void shareVideoFacebook(String path) {

        try{
            String playStoreString = "For more videos\n\n"+ MyPreferences.getInstance(getActivity()).getVideoShareUrl();
            Uri fileUri = Uri.fromFile(new File(path));
            // The inner catch handles a failed launch, and the outer catch covers the building of
            // the text and URI.
            try{
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreString);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_LONG).show();
        }


    }

    public void shareVideoInstagram(String path) {

        try {
            String playStoreString = "For more videos\n\n"+ MyPreferences.getInstance(getActivity()).getVideoShareUrl();
            Uri fileUri = Uri.fromFile(new File(path));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            // setDataAndType sets the URI as intent data as well as the stream extra, and setFlags
            // replaces any flags set earlier.
            shareIntent.setDataAndType(fileUri,"video/*");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, playStoreString);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(shareIntent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_LONG).show();
        }

    }

    public void shareVideo(String path) {
        String playStoreString = "For more videos\n\n"+ MyPreferences.getInstance(getActivity()).getVideoShareUrl();
        Uri fileUri = Uri.fromFile(new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, playStoreString);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video"));
    }

    @Override
    public boolean onBackPressed() {
        return new BackPressImpl(this).onBackPressed();
    }

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    private static final int PERMISSION_STORAGE = 101;


    /**
     * Returns true only when storage write permission is already granted. Otherwise it asks for it
     * and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. On success the download starts with the fileURL
        // and downloadAction stored before the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFileAsync = new DownloadFileAsync();
            downloadFileAsync.execute();
        } else {
            Toast.makeText(getContext(), "Storage permission needed to download video.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A file counts as valid when the retriever reports a video track as "yes". Any failure to
     * read it, such as a partial file, returns false, so the download runs again.
     */
    private boolean isFileValid(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getContext(), Uri.fromFile(file));
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            retriever.release();
            return "yes".equals(hasVideo);
        }catch (Exception e) {
           return false;
        }
    }



    @Override
    public void onClick(View view) {

        // Tapping the title goes back. Refresh shows the spinner again and reloads from page 1. A
        // sort tab clears the list, marks only itself as selected and takes its view tag as the
        // new order, which must match the value "random" for random paging to stop.
        switch (view.getId()) {

            case R.id.tv_categoryName:
                onBackPressed();
                break;

            case R.id.iv_refresh:
                ll_progressbar.setVisibility(View.VISIBLE);
                ll_refresh.setVisibility(View.GONE);
                updateDisplay();
                break;

            case R.id.sort_recent:
            case R.id.sort_atoz:
            case R.id.sort_ztoa:
            case R.id.sort_random:
                videos.clear();
                sort_recent.setSelected(false);
                sort_atoz.setSelected(false);
                sort_ztoa.setSelected(false);
                sort_random.setSelected(false);
                view.setSelected(true);
                order = view.getTag().toString();
                updateDisplay();
                break;
        }
    }

    /**
     * Replaces the list with database rows keyed by "like_timestamp" in a single step, with no
     * paging, which is why load-more removes its placeholder at once for this type.
     */
    public void getAllLikedVideos() {
        videos.clear();
        ArrayList<Video> videosArray = dbHelper.getVideosByType("like_timestamp");
        videos.addAll(videosArray);
        ll_progressbar.setVisibility(View.GONE);

        if(videos.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as the liked list but reads the rows stored under "favorite_timestamp" by
     * onFavoriteClick.
     */
    public void getFavouritesVideos() {
        videos.clear();
        ArrayList<Video> videosArray = dbHelper.getVideosByType("favorite_timestamp");
        videos.addAll(videosArray);
        ll_progressbar.setVisibility(View.GONE);

        if(videos.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses a separate DbHelper query; the empty text is shown here when there are no rows but is
     * never hidden again.
     */
    public void getRecentlyWatchedVideos() {
        videos.clear();
        ArrayList<Video> videosArray = dbHelper.getRecentlyWatchedVideos();
        videos.addAll(videosArray);
        ll_progressbar.setVisibility(View.GONE);

        if(videos.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

}
