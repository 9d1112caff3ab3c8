/*
 * Holds one star's fields and an optional list of videos, and implements Parcelable so that a list
 * of stars can travel in a Bundle or Intent, as StarProfileListFragment's arguments do. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them; a new field has
 * to be added at the same position in both.
 */
package com.miterix.bollyhits.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A star as the server sends it, inside a video or from view_profile.php with the star's videos.
 */
public class StarProfile implements Parcelable {
    private String id;
    private String name;
    private String short_desc;
    private String description;
    private String url;
    private String image;
    /**
     * A StarProfile carries Video objects and a Video carries StarProfile objects, so parceling
     * either writes the nested objects of the other through their own writeToParcel.
     */
    private List<Video> videos;

    protected StarProfile(Parcel in) {
        id = in.readString();
        name = in.readString();
        short_desc = in.readString();
        description = in.readString();
        url = in.readString();
        image = in.readString();
        // createTypedArrayList rebuilds each Video through Video.CREATOR and undoes writeTypedList
        // below; a list written as null reads back as null.
        videos = in.createTypedArrayList(Video.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(short_desc);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeTypedList(videos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StarProfile> CREATOR = new Creator<StarProfile>() {
        @Override
        public StarProfile createFromParcel(Parcel in) {
            return new StarProfile(in);
        }

        @Override
        public StarProfile[] newArray(int size) {
            return new StarProfile[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
