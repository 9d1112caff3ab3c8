/*
 * Holds a video's server fields plus its local favourite, like and viewed state, and implements
 * Parcelable so that a Video can pass between activities. The short constructor fills only the
 * server fields, and the long one chains to it and adds the local state. youtube_id, the two
 * lyrics fields and starProfiles are set only by Gson or by the Parcel constructor, never by
 * either public constructor. Writing to and reading from a Parcel must keep the same field order.
 */
package com.miterix.bollyhits.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A video as the server sends it (Gson maps the JSON keys onto the fields of the same name), plus
 * the favourite, like and viewed state kept in the local database.
 */
public class Video implements Parcelable {
    private String id;
    private String cid1;
    private String cid2;
    private String cid3;
    private String cid4;
    private String title;
    private String description;
    private String video_type;
    private String youtube_player;
    private String video_link;
    private String video_url;
    private String image;
    private String date;
    private String youtube_id;
    private String lyrics_english;
    private String lyrics_regional;
    /**
     * Gson fills this list from the JSON key "profiles" instead of from the field's own name.
     */
    @SerializedName("profiles")
    private ArrayList<StarProfile> starProfiles;

    /**
     * These five fields are filled by the long constructor or by the setters; when an object is
     * built only from JSON without them they stay false or null.
     */
    private boolean favourite;
    private boolean liked;
    private String favoriteTimestamp;
    private String likedTimestamp;
    private String viewedTimestamp;

    /**
     * Leaves youtube_id, both lyrics fields, starProfiles and the local state at their defaults of
     * null or false.
     */
    public Video(String id, String cid1, String cid2, String cid3, String cid4, String title, String description,
                 String video_type, String youtube_player, String video_link, String video_url, String image, String date) {
        this.id = id;
        this.cid1 = cid1;
        this.cid2 = cid2;
        this.cid3 = cid3;
        this.cid4 = cid4;
        this.title = title;
        this.description = description;
        this.video_type = video_type;
        this.youtube_player = youtube_player;
        this.video_link = video_link;
        this.video_url = video_url;
        this.image = image;
        this.date = date;
    }

    /**
     * Chains to the short constructor, so the server fields are set exactly as they are there and
     * only the local state is added on top.
     */
    public Video(String id, String cid1, String cid2, String cid3, String cid4, String title, String description,
                 String video_type, String youtube_player, String video_link, String video_url, String image, String date,
                 boolean favourite, boolean liked, String favoriteTimestamp, String likedTimestamp, String viewedTimestamp) {
        this(id, cid1, cid2, cid3, cid4, title, description, video_type, youtube_player, video_link, video_url, image, date);
        this.favourite = favourite;
        this.liked = liked;
        this.favoriteTimestamp = favoriteTimestamp;
        this.likedTimestamp = likedTimestamp;
        this.viewedTimestamp = viewedTimestamp;
    }

    /**
     * Reads in the same order writeToParcel writes: sixteen strings, the star list, two bytes for
     * the booleans, then the three timestamps.
     */
    protected Video(Parcel in) {
        id = in.readString();
        cid1 = in.readString();
        cid2 = in.readString();
        cid3 = in.readString();
        cid4 = in.readString();
        title = in.readString();
        description = in.readString();
        video_type = in.readString();
        youtube_player = in.readString();
        video_link = in.readString();
        video_url = in.readString();
        image = in.readString();
        date = in.readString();
        youtube_id = in.readString();
        lyrics_english = in.readString();
        lyrics_regional = in.readString();
        starProfiles = in.createTypedArrayList(StarProfile.CREATOR);
        // Each flag travels as one byte, written as 1 or 0; on reading, any nonzero byte gives
        // true.
        favourite = in.readByte() != 0;
        liked = in.readByte() != 0;
        favoriteTimestamp = in.readString();
        likedTimestamp = in.readString();
        viewedTimestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cid1);
        dest.writeString(cid2);
        dest.writeString(cid3);
        dest.writeString(cid4);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(video_type);
        dest.writeString(youtube_player);
        dest.writeString(video_link);
        dest.writeString(video_url);
        dest.writeString(image);
        dest.writeString(date);
        dest.writeString(youtube_id);
        dest.writeString(lyrics_english);
        dest.writeString(lyrics_regional);
        // writeTypedList writes a count and then each StarProfile through its own writeToParcel,
        // which in turn writes that star's videos; a null list is written as a count of -1.
        dest.writeTypedList(starProfiles);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(favoriteTimestamp);
        dest.writeString(likedTimestamp);
        dest.writeString(viewedTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCid1() {
        return cid1;
    }

    public String getCid2() {
        return cid2;
    }

    public String getCid3() {
        return cid3;
    }

    public String getCid4() {
        return cid4;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getYoutube_player() {
        return youtube_player;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getYoutube_id() {
        return youtube_id;
    }

    public String getLyrics_english() {
        return lyrics_english;
    }

    public String getLyrics_regional() {
        return lyrics_regional;
    }

    public ArrayList<StarProfile> getStarProfiles() {
        return starProfiles;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Each setter changes only this object's field; nothing here stores the new value anywhere
     * else.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getFavoriteTimestamp() {
        return favoriteTimestamp;
    }

    public void setFavoriteTimestamp(String favoriteTimestamp) {
        this.favoriteTimestamp = favoriteTimestamp;
    }

    public String getLikedTimestamp() {
        return likedTimestamp;
    }

    public void setLikedTimestamp(String likedTimestamp) {
        this.likedTimestamp = likedTimestamp;
    }

    public String getViewedTimestamp() {
        return viewedTimestamp;
    }

    public void setViewedTimestamp(String viewedTimestamp) {
        this.viewedTimestamp = viewedTimestamp;
    }
}
