/*
 * Displays one of two HTML texts held in MyPreferences, chosen by the "page" int that newInstance
 * puts in the arguments, and sets the activity title to match. Any other page value leaves the
 * WebView empty and the title unchanged.
 */
package com.miterix.bollyhits.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.utilities.Constants;
import com.miterix.bollyhits.utilities.MyPreferences;

/**
 * Shows the about-us or help text saved from the settings, as HTML.
 */
public class WebViewFragment extends Fragment {

    public static WebViewFragment newInstance(int page) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        MyPreferences preferences = MyPreferences.getInstance(getContext());
        // The page number is compared against Constants.PAGE_ABOUT_US and then
        // Constants.PAGE_HELP; the HTML is loaded as a string straight from preferences, not
        // fetched from a URL.
        if (getArguments().getInt("page") == Constants.PAGE_ABOUT_US) {
            getActivity().setTitle("About Us");
            webView.loadData(preferences.getAbout(), "text/html", "utf-8");
        } else if (getArguments().getInt("page") == Constants.PAGE_HELP) {
            getActivity().setTitle("Help");
            webView.loadData(preferences.getHelp(), "text/html", "utf-8");
        }
        return view;
    }
}
