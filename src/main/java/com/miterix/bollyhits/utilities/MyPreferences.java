/*
 * Keeps app settings in the app's default SharedPreferences and reads them back through typed
 * getters. setSettingsPreference writes one batch of ad, share, popup and page settings, while
 * separate setters keep feedback details, a popup ad counter and a shared video detail. Each
 * getter supplies a default when its key is absent: false for flags, an empty string for text, and
 * 1 for the two int values. An instance holds nothing but the preferences handle, so any number of
 * instances see the same stored values.
 */
package com.miterix.bollyhits.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferences {
    /**
     * These strings are the names stored on disk; renaming one leaves values saved under the old
     * name unread, and the getter falls back to its default.
     */
    private static final String KEY_IS_YOUTUBE_HTML = "isYoutubeHtml";
    private static final String KEY_ADMOB_STATUS = "admobStatus";
    /**
     * No method in this class writes the Startapp, Aplovin or notification keys, so here their
     * getters return false or an empty string unless those keys are set by another writer.
     */
    private static final String KEY_STARTAPP_ID = "startappId";
    private static final String KEY_STARTAPP_STATUS = "startapStatus";
    private static final String KEY_APLOVIN_ID = "aplovinId";
    private static final String KEY_APLOVIN_STATUS = "aplovinStatus";
    private static final String KEY_ADMOB_BANNER_ID = "admobBannerId";
    private static final String KEY_ADMOB_INTERSTITIAL_ID = "admobInterstitialId";
    private static final String KEY_ADMOB_INTER_STATUS = "admobInterstitialStatus";

    private static final String KEY_FACEBOOK_LINK = "facebookLink";
    private static final String KEY_APP_SHARE_URL = "appShareUrl";
    private static final String KEY_APP_SHARE_TEXT = "appShareText";
    private static final String KEY_NOTIFICATION_TEXT = "notificationText";

    private static final String KEY_VIDEO_SHARE_URL = "videoShareUrl";
    private static final String KEY_VIDEO_SHARE_TEXT = "videoShareText";
    private static final String KEY_POPUP_INTERVAL = "popupInterval";
    private static final String KEY_POPUP_ON_START_STATUS = "popupOnStartStatus";
    /**
     * The _NEW keys are stored beside the older ones rather than replacing them, so both variants
     * can be read independently.
     */
    private static final String KEY_POPUP_ON_START_STATUS_NEW = "popupOnStartStatusNew";
    private static final String KEY_AD_CHOICE_BANNER = "adChoiceBanner";
    private static final String KEY_AD_CHOICE_NATIVE = "adChoiceNative";

    private static final String KEY_AD_CHOICE_BANNER_NEW = "adChoiceBannerNew";
    /**
     * KEY_AD_INTER_NEW has the stored name "adChoiceNativeNew"; it holds the adChoiceInterNew
     * argument and is read back by getAdChoiceInterNew, not by getAdChoiceNative.
     */
    private static final String KEY_AD_INTER_NEW = "adChoiceNativeNew";

    private static final String KEY_AD_CHOICE_INTER = "adChoiceInter";
    private static final String KEY_SHARED_VIDEO_DETAIL = "sharedVideoDetail";

    private static final String KEY_REVIEW_URL = "reviewUrl";
    private static final String KEY_HELP = "help";
    private static final String KEY_ABOUT = "about";
    private static final String KEY_PRIVACY = "privacy";

    /**
     * Feedback keys use the short names "name" and "email" in the app-wide default file, so any
     * other writer using those names shares the same entries.
     */
    private static final String KEY_FEEDBACK_NAME = "name";
    private static final String KEY_FEEDBACK_EMAIL = "email";

    private static final String KEY_POPUP_AD_SHOW_COUNT ="popupAdShowCount";
    private static final String KEY_ADMOB_NATIVE_STATUS ="adMobNativeStatus";
    private static final String KEY_ADMOB_NATIVE_ID ="adMobNativeId";

    private static final String KEY_FB_NATIVE_STATUS ="fbNativeStatus";
    private static final String KEY_FB_NATIVE_ID ="fbNativeId";

    private static final String KEY_FB_BANNER_STATUS ="fbBannerStatus";
    private static final String KEY_FB_INTER_STATUS ="fbInterStatus";
    private static final String KEY_FB_BANNER_ID ="fbBannerId";
    private static final String KEY_FB_INTER_ID ="fbInterId";
    private static final String KEY_SHARE_TYPE ="shareType";

    /**
     * Handle to the default SharedPreferences, set once in the constructor and used by every
     * getter and setter.
     */
    private SharedPreferences prefs;

    /**
     * The default preferences file depends only on the app, so instances built from any of its
     * Contexts read and write the same values.
     */
    public MyPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a new instance on every call instead of caching one; the system itself caches the
     * SharedPreferences object behind it.
     */
    public static MyPreferences getInstance(Context ctx) {
        return new MyPreferences(ctx);
    }


    /**
     * Takes 31 values in a fixed positional order, many of them Strings; swapping two String
     * arguments at a call site still compiles but stores each value under the other's key.
     */
    public void setSettingsPreference(boolean admobStatus,
                                      boolean admobInterstitialStatus,
                                      String admobBannerId,
                                      String admobInterstitialId,
                                      String facebookLink,
                                      String appShareUrl,
                                      String appShareText,
                                      String videoShareUrl,
                                      String videoShareText,
                                      int popupInterval,
                                      String popupOnStartStatus,
                                      String popupOnStartStatusNew,
                                      String reviewUrl,
                                      String help,
                                      String about,
                                      boolean isYoutubeHtml,
                                      String adChoiceBanner,
                                      String adChoiceBannerNew,
                                      String adChoiceInter,
                                      boolean fbBannerStatus,
                                      boolean fbInterStatus,
                                      String fbBannerId,
                                      String fbInterId,
                                      String shareType,
                                      boolean adMobNativeStatus,
                                      String adMobNativeId,
                                      boolean fbNativeStatus,
                                      String fbNativeId,
                                      String adChoiceNative,
                                      String adChoiceInterNew,
                                      String privacy
                                      ) {
        // All puts go into one editor and become visible together when apply runs at the end.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_ADMOB_STATUS, admobStatus);
        editor.putBoolean(KEY_ADMOB_INTER_STATUS, admobInterstitialStatus);
        // putString with null removes the key, so a null id later reads back as the empty default.
        editor.putString(KEY_ADMOB_BANNER_ID, admobBannerId);
        editor.putString(KEY_ADMOB_INTERSTITIAL_ID, admobInterstitialId);
        editor.putString(KEY_FACEBOOK_LINK, facebookLink);
        editor.putString(KEY_APP_SHARE_URL, appShareUrl);
        editor.putString(KEY_APP_SHARE_TEXT, appShareText);

        editor.putString(KEY_VIDEO_SHARE_URL, videoShareUrl);
        editor.putString(KEY_VIDEO_SHARE_TEXT, videoShareText);
        // Stored as an int; getPopupInterval returns 1 when this key was never written.
        editor.putInt(KEY_POPUP_INTERVAL, popupInterval);
        editor.putString(KEY_POPUP_ON_START_STATUS, popupOnStartStatus);
        editor.putString(KEY_POPUP_ON_START_STATUS_NEW, popupOnStartStatusNew);

        editor.putString(KEY_REVIEW_URL, reviewUrl);
        editor.putString(KEY_HELP, help);
        editor.putString(KEY_ABOUT, about);

        editor.putBoolean(KEY_IS_YOUTUBE_HTML, isYoutubeHtml);
        editor.putString(KEY_AD_CHOICE_BANNER, adChoiceBanner);
        editor.putString(KEY_AD_CHOICE_BANNER_NEW, adChoiceBannerNew);
        editor.putString(KEY_AD_CHOICE_INTER, adChoiceInter);

        editor.putBoolean(KEY_FB_BANNER_STATUS, fbBannerStatus);
        editor.putBoolean(KEY_FB_INTER_STATUS, fbInterStatus);
        editor.putString(KEY_FB_BANNER_ID, fbBannerId);
        editor.putString(KEY_FB_INTER_ID, fbInterId);
        editor.putString(KEY_SHARE_TYPE, shareType);

        editor.putString(KEY_AD_CHOICE_NATIVE, adChoiceNative);
        editor.putString(KEY_AD_INTER_NEW, adChoiceInterNew);

        editor.putBoolean(KEY_ADMOB_NATIVE_STATUS, adMobNativeStatus);
        editor.putString(KEY_ADMOB_NATIVE_ID, adMobNativeId);

        editor.putBoolean(KEY_FB_NATIVE_STATUS, fbNativeStatus);
        editor.putString(KEY_FB_NATIVE_ID, fbNativeId);

        editor.putString(KEY_PRIVACY, privacy);


        // apply updates the in-memory values at once and writes to disk in the background with no
        // success flag; a getter called right after already sees the new values.
        editor.apply();
    }

    /**
     * False until setSettingsPreference has stored the first argument.
     */
    public boolean isAdmobEnabled() {
        return prefs.getBoolean(KEY_ADMOB_STATUS, false);
    }

    public boolean isAplovinEnabled() {
        return prefs.getBoolean(KEY_APLOVIN_STATUS, false);
    }

    public String getAplovinId() {
        return prefs.getString(KEY_APLOVIN_ID, "");
    }

    public boolean isStartappEnabled() {
        return prefs.getBoolean(KEY_STARTAPP_STATUS, false);
    }

    public String getStartAppId() {
        return prefs.getString(KEY_STARTAPP_ID, "");
    }

    public String getAdmobBannerId() {
        return prefs.getString(KEY_ADMOB_BANNER_ID, "");
    }

    public String getAdmobInterstitialId() {
        return prefs.getString(KEY_ADMOB_INTERSTITIAL_ID, "");
    }
    public String getFacebookLink() {
        return prefs.getString(KEY_FACEBOOK_LINK, "");
    }
    public String getAppShareUrl() {
        return prefs.getString(KEY_APP_SHARE_URL, "");
    }
    public String getAppShareText() {
        return prefs.getString(KEY_APP_SHARE_TEXT, "");
    }
    public String getNotificationText() {
        return prefs.getString(KEY_NOTIFICATION_TEXT, "");
    }
    /**
     * Reads the flag stored from setSettingsPreference's second argument, false if never saved.
     */
    public boolean isAdmobInterstitialStatusActive() {
        return prefs.getBoolean(KEY_ADMOB_INTER_STATUS, false);
    }
    public String getVideoShareUrl() {
        return prefs.getString(KEY_VIDEO_SHARE_URL, "");
    }
    public String getVideoSharText() {
        return prefs.getString(KEY_VIDEO_SHARE_TEXT, "");
    }
    /**
     * Returns 1 before setSettingsPreference has stored an interval.
     */
    public int getPopupInterval() {
        return prefs.getInt(KEY_POPUP_INTERVAL, 1);
    }
    public String getPopupOnStartStatus() {
        return prefs.getString(KEY_POPUP_ON_START_STATUS, "");
    }
    public String getPopupOnStartStatusNew() {
        return prefs.getString(KEY_POPUP_ON_START_STATUS_NEW, "");
    }

    public String getReviewUrl() {
        return prefs.getString(KEY_REVIEW_URL, "");
    }
    public String getHelp() {
        return prefs.getString(KEY_HELP, "");
    }
    public String getAbout() {
        return prefs.getString(KEY_ABOUT, "");
    }

    /**
     * Both values go through one editor, so name and email are updated together.
     */
    public void setFeedbackDetails(String name, String email) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_FEEDBACK_NAME, name);
        editor.putString(KEY_FEEDBACK_EMAIL, email);
        editor.apply();
    }
    public String getFeedbackName() {
        return prefs.getString(KEY_FEEDBACK_NAME, "");
    }
    public String getFeedbackEmail() {
        return prefs.getString(KEY_FEEDBACK_EMAIL, "");
    }

    /**
     * Replaces the stored count rather than adding to it; a caller that counts shows must read,
     * add and write back, e.g. read 1, store 2.
     */
    public void setPopupAdShowCount(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_POPUP_AD_SHOW_COUNT, count);
        editor.apply();
    }
    public int getPopupAdShowCount() {
        // Defaults to 1, so a fresh install reads 1 before any count is stored.
        return prefs.getInt(KEY_POPUP_AD_SHOW_COUNT, 1);
    }

    public String getSharedVideoDetail() {
        return prefs.getString(KEY_SHARED_VIDEO_DETAIL, "");
    }
    /**
     * Overwrites any previous detail; only one shared video detail is kept at a time, and an empty
     * result from the getter means none is stored.
     */
    public void setSharedVideoDetail(String videoDetail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SHARED_VIDEO_DETAIL, videoDetail);
        editor.apply();
    }

    /**
     * False until setSettingsPreference has stored the isYoutubeHtml argument.
     */
    public boolean isYoutubeHtml() {
        return prefs.getBoolean(KEY_IS_YOUTUBE_HTML, false);
    }
    public String getAdChoiceBanner() {
        return prefs.getString(KEY_AD_CHOICE_BANNER, "");
    }
    public String getAdChoiceBannerNew() {
        return prefs.getString(KEY_AD_CHOICE_BANNER_NEW, "");
    }
    public String getAdChoiceInter() {
        return prefs.getString(KEY_AD_CHOICE_INTER, "");
    }

    /**
     * Reads the "adChoiceNativeNew" entry, which holds the adChoiceInterNew value.
     */
    public String getAdChoiceInterNew() {
        return prefs.getString(KEY_AD_INTER_NEW, "");
    }


    public boolean isFbBannerEnabled() {
        return prefs.getBoolean(KEY_FB_BANNER_STATUS, false);
    }
    public boolean isFbInterstitialStatusActive() {
        return prefs.getBoolean(KEY_FB_INTER_STATUS, false);
    }

    public String getFbBannerId() {
        return prefs.getString(KEY_FB_BANNER_ID, "");
    }
    public String getFbInterId() {
        return prefs.getString(KEY_FB_INTER_ID, "");
    }
    public String getShareType() {
        return prefs.getString(KEY_SHARE_TYPE, "");
    }

    public boolean isAdmobNativeStatusEnabled() {
        return prefs.getBoolean(KEY_ADMOB_NATIVE_STATUS, false);
    }

    public String getAdmobNativeId() {
        return prefs.getString(KEY_ADMOB_NATIVE_ID, "");
    }

    public boolean isFbNativeStatusEnabled() {
        return prefs.getBoolean(KEY_FB_NATIVE_STATUS, false);
    }
    public String getFbNativeId() {
        return prefs.getString(KEY_FB_NATIVE_ID, "");
    }

    public String getAdChoiceNative() {
        return prefs.getString(KEY_AD_CHOICE_NATIVE, "");
    }
    public String getPrivacy() {
        return prefs.getString(KEY_PRIVACY, "");
    }




    /**
     * Removes every key in the default preferences file, including feedback details and counters,
     * and commit writes the removal synchronously before returning, unlike the apply used by the
     * setters.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
