/*
 * Shows a list of StarProfile objects passed in through the fragment arguments and opens
 * StarProfileActivity for the tapped one. newInstance stores the list under the key
 * "starProfiles", and onCreateView reads it back under the same key to build the adapter. The
 * fragment itself is the adapter's click listener, so each tap arrives in onItemClick.
 */
package com.miterix.bollyhits.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.activities.StarProfileActivity;
import com.miterix.bollyhits.adapters.StarProfileAdapter;
import com.miterix.bollyhits.model.StarProfile;

import java.util.ArrayList;

/**
 * Lists the stars of a video; a tap opens that star's profile.
 */
public class StarProfileListFragment extends Fragment implements StarProfileAdapter.OnItemClickListener {

    /**
     * Create the fragment through this method rather than the constructor: the list lives in the
     * arguments Bundle, which the framework keeps when it recreates the fragment, so onCreateView
     * can read it back.
     */
    public static StarProfileListFragment newInstance(ArrayList<StarProfile> starProfiles) {
        StarProfileListFragment fragment = new StarProfileListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("starProfiles", starProfiles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_profile_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.profileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The key must match the one newInstance uses; the list comes back from the Bundle as
        // StarProfile objects through StarProfile.CREATOR.
        ArrayList<StarProfile> starProfiles = getArguments().getParcelableArrayList("starProfiles");
        StarProfileAdapter adapter = new StarProfileAdapter(starProfiles, getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(StarProfile starProfile) {
        Intent intent = new Intent(getActivity(), StarProfileActivity.class);
        // Only the star's id travels to StarProfileActivity, under the "profileId" extra; the
        // profile itself is not passed.
        intent.putExtra("profileId", starProfile.getId());
        startActivity(intent);
    }
}
