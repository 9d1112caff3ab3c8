/*
 * Holds the web service endpoint URLs, the ad intervals and the list and page type codes used
 * across the app.
 */
package com.miterix.bollyhits.utilities;

public class Constants {
    /**
     * Each URL_ endpoint from here to URL_STATUS_VIDEOS is this base plus a script name, so
     * changing the base moves them all; URL_YOUTUBE_PLAY is written out in full and does not
     * follow it.
     */
    public static final String URL_BASE = "http://media-host.example/wsmulti/";

    public static final String URL_SETTINGS = URL_BASE + "settings.php";
    public static final String URL_CATEGORIES = URL_BASE + "categories.php";
    public static final String URL_CATEGORY_VIDEOS = URL_BASE + "listing.php";
    public static final String URL_SEARCH = URL_BASE + "search.php";
    public static final String URL_VIEW_VIDEO = URL_BASE + "view.php";
    public static final String URL_LIKE_VIDEO = URL_BASE + "like.php";
    public static final String URL_FILTERED_VIDEOS = URL_BASE + "filter.php";
    public static final String URL_FEEDBACK = URL_BASE + "feedback.php";
    public static final String URL_ORDERED_CATEGORY_VIDEOS = URL_BASE + "listing_new.php";

    public static final String URL_STATUS_VIDEOS = URL_BASE + "status.php";

    /**
     * Format string with three %s slots, filled in order with id, width and height by
     * String.format.
     */
    public static final String URL_YOUTUBE_PLAY = "http://media-host.example/webservice/video_test2.php?id=%s&width=%s&height=%s";

    public static final int NATIVE_AD_INTERVAL_MAIN = 8;
    public static final int NATIVE_AD_INTERVAL_SEARCH = 5;

    /**
     * The six list type codes are distinct values 0 to 5; a new type needs an unused number to
     * stay distinguishable.
     */
    public static final int LISTTYPE_CATEGORY_VIDEOS = 0;
    public static final int LISTTYPE_FILTERED_VIDEOS = 1;
    public static final int LISTTYPE_WATCHED_VIDEOS = 2;
    public static final int LISTTYPE_FAVORITE_VIDEOS = 3;
    public static final int LISTTYPE_LIKED_VIDEOS = 4;
    public static final int LISTTYPE_STATUS_VIDEOS = 5;

    /**
     * PAGE_ABOUT_US equals LISTTYPE_STATUS_VIDEOS, so page and list codes can't be told apart by
     * value alone.
     */
    public static final int PAGE_ABOUT_US = 5;
    public static final int PAGE_HELP = 6;
}
