/*
 * Shows the video categories in a two-column grid, loaded by one GET request whose answer comes
 * back through the OnServerTaskListener callbacks. A category tap, a "cid"/"cname" pair in the
 * arguments, or the status icon opens a VideoListFragment in this fragment's child container and
 * adds it to the back stack; back presses go to BackPressImpl. A progress layout shows while
 * loading. A failed or unreadable answer swaps it for a refresh button that repeats the request.
 */
package com.miterix.bollyhits.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterix.bollyhits.BuildConfig;
import com.miterix.bollyhits.R;
import com.miterix.bollyhits.adapters.CategoryRecyclerViewAdapter;
import com.miterix.bollyhits.application.MyApplication;
import com.miterix.bollyhits.model.Category;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.BackPressImpl;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.utilities.OnBackPressListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements OnServerTaskListener, CategoryRecyclerViewAdapter.OnItemClickListener, OnBackPressListener, View.OnClickListener {
    /**
     * The adapter is built on this list. After creation the list is cleared and refilled in place,
     * so the adapter keeps seeing the current data.
     */
    List<Category> categories;
    CategoryRecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout ll_progressbar, ll_refresh;
    ImageView iv_refresh,iv_status;
    TextView tv_empty;

    /**
     * columnCount is not used and the arguments start empty, so the fragment opens on the category
     * grid. A caller that adds "cid" and "cname" makes it open that category at once.
     */
    public static CategoryFragment newInstance(int columnCount) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both keys must be present. The category then opens before the layout is inflated, and
        // the category list is still requested further down.
        if (getArguments() != null) {
            if (getArguments().containsKey("cid") && getArguments().containsKey("cname")) {
                onItemClick(getArguments().getString("cid"), getArguments().getString("cname"));
            }
        }
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        // A fresh list each time the view is created, so a re-created view starts empty until the
        // request answers.
        categories = new ArrayList<>();
        // Set the adapter
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        ll_progressbar = (LinearLayout) view.findViewById(R.id.ll_progressbar);
        ll_refresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
        iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new CategoryRecyclerViewAdapter(categories, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        iv_refresh.setOnClickListener(this);
        iv_status.setOnClickListener(this);

        // The status icon shows only when the build's FEATURES array holds "STATUS_VIDEOS";
        // otherwise it is removed from the layout.
        if(!Arrays.asList(BuildConfig.FEATURES).contains("STATUS_VIDEOS")){
            iv_status.setVisibility(View.GONE);
        }

        loadCategories();
        return view;
    }

    private void loadCategories() {
        String url = "http://media.example/wsmulti/categories.php";
        // Uses request code 0 and no parameters. The answer arrives in onServerTaskCompletion or
        // onServerTaskFailed.
        ServerTask serverTask = new ServerTask(getActivity(), url, "GET", null, 0);
        serverTask.setServerTaskListner(this);
        serverTask.start();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject mainObject = new JSONObject(response);
            JSONArray subArray = mainObject.getJSONArray("category");
            // Gson maps each element of the "category" array to a Category. A missing "category"
            // key throws JSONException and goes to the failure path.
            List<Category> list = Arrays.asList(gson.fromJson(subArray.toString(), Category[].class));
            categories.clear();
            categories.addAll(list);
            // The spinner is hidden here when parsing succeeds. On a JSON error or a null
            // response, the old list is kept and the refresh button shows, as on a failed request.
            ll_progressbar.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            onServerTaskFailed(0, e.getMessage(), requestCode);
        } catch (NullPointerException e) {
            e.printStackTrace();
            onServerTaskFailed(0, e.getMessage(), requestCode);
        }
        // Runs after both success and failure. An empty list, whether from an empty array or a
        // failed first load, shows the empty text instead of refreshing the adapter.
        if (categories.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {
        ll_progressbar.setVisibility(View.GONE);
        ll_refresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(String id, String name) {
        // Long.parseLong and Integer.parseInt throw NumberFormatException on a non-numeric id, and
        // the id must also fit in an int.
        MyApplication.getInstance().trackEvent("Video Category","View",Long.parseLong(id),name);
        VideoListFragment videoListFragment = VideoListFragment.newInstance(Constants.LISTTYPE_CATEGORY_VIDEOS, Integer.parseInt(id), name);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The back stack entry lets a back press return from the video list to the grid.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.container, videoListFragment).commit();
    }

    @Override
    public boolean onBackPressed() {
        return new BackPressImpl(this).onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Retry: hides the refresh button, shows the spinner again and repeats the same request.
        if(v.getId() == R.id.iv_refresh){
            ll_progressbar.setVisibility(View.VISIBLE);
            ll_refresh.setVisibility(View.GONE);
            loadCategories();
        }

        if(v.getId() == R.id.iv_status){
            MyApplication.getInstance().trackEvent("Video Category","View",0L,"Status Videos");
            // Status videos pass category id 0, where a category passes its own id.
            VideoListFragment videoListFragment = VideoListFragment.newInstance(Constants.LISTTYPE_STATUS_VIDEOS, 0, "Status Videos");
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, videoListFragment).commit();
        }
    }
}
