/*
 * Stores videos in one SQLite table, each row keyed locally by an auto id and matched to the
 * server by server_id, and records when each video was favourited, liked and last viewed as
 * nullable text timestamps. insertVideo writes a row as an upsert, first asking checkForVideo
 * whether that server id is already present. The read methods turn rows back into Video objects,
 * reading a non-null favourite or like timestamp as that flag being set. Each public method gets
 * the database through the helper and closes it before returning, so no connection is held between
 * calls.
 */
package com.miterix.bollyhits.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miterix.bollyhits.model.Video;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs with the old and new
     * numbers, while fresh installs go through onCreate at this version.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "db_bollyhits";
    /**
     * Public, so it can be passed to clearTable, which deletes the rows of whatever table it is
     * given.
     */
    public static final String TABLE_VIDEOS = "tbl_videos";
    private static final String KEY_ID = "id";
    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CID1 = "cid1";
    private static final String KEY_CID2 = "cid2";
    private static final String KEY_CID3 = "cid3";
    private static final String KEY_CID4 = "cid4";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_VIDEO_TYPE = "video_type";
    private static final String KEY_YOUTUBE_PLAYER = "youtube_player";
    private static final String KEY_VIDEO_LINK = "video_link";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_DATE = "date";
    /**
     * Being public, this and the like column can be passed to getVideosByType, which filters and
     * sorts on the column it is given.
     */
    public static final String KEY_FAVOURITE_TIMESTAMP = "favorite_timestamp";
    public static final String KEY_LIKE_TIMESTAMP = "like_timestamp";
    private static final String KEY_VIEWED_TIMESTAMP = "viewed_timestamp";

    /**
     * Holds the full current schema, youtube_player included, so a fresh install at version 2
     * never needs the upgrade step. Every value except the two ids is TEXT, timestamps included,
     * so they compare and sort as strings.
     */
    private static final String CREATE_TABLE_VIDEOS = "CREATE TABLE "
            + TABLE_VIDEOS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_SERVER_ID + " INTEGER," + KEY_TITLE + " TEXT," + KEY_CID1 + " TEXT,"
            + KEY_CID2 + " TEXT," + KEY_CID3 + " TEXT," + KEY_CID4 + " TEXT," + KEY_DESCRIPTION + " TEXT,"
            + KEY_FAVOURITE_TIMESTAMP + " TEXT," + KEY_IMAGE + " TEXT," + KEY_LIKE_TIMESTAMP + " TEXT,"+
            KEY_VIEWED_TIMESTAMP + " TEXT," + KEY_VIDEO_LINK + " TEXT," + KEY_VIDEO_URL + " TEXT," + KEY_VIDEO_TYPE + " TEXT,"+
            KEY_YOUTUBE_PLAYER+ " TEXT," + KEY_DATE + " TEXT" + ")";


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_VIDEOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled: it adds youtube_player, and existing rows read
        // NULL there. Any other pair of versions leaves the table as it is. Example: an install
        // created at version 1 that opens with DATABASE_VERSION 2 gets onUpgrade(db, 1, 2), and
        // this ALTER runs once.
        if(oldVersion == 1 && newVersion == 2){
            String ALTER_TBL = "ALTER TABLE "+ TABLE_VIDEOS+" ADD COLUMN " + KEY_YOUTUBE_PLAYER + " TEXT;";
            db.execSQL(ALTER_TBL);
        }

    }

    /**
     * getReadableDatabase hands back the helper's cached open database when there is one, so this
     * closes the same connection the calling method just used.
     */
    private void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }


    /**
     * add video details into local database
     */
    public void insertVideo(Video video) {
        // Runs before getWritableDatabase because checkForVideo ends with closeDB, which closes
        // the helper's shared connection; done later, it would close the database this method then
        // writes to. Integer.parseInt throws NumberFormatException for a non-numeric id before
        // anything is written.
        boolean isAvailable = checkForVideo(Integer.parseInt(video.getId()));
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SERVER_ID, Integer.parseInt(video.getId()));
        values.put(KEY_TITLE, video.getTitle());
        values.put(KEY_CID1, video.getCid1());
        values.put(KEY_CID2, video.getCid2());
        values.put(KEY_CID3, video.getCid3());
        values.put(KEY_CID4, video.getCid4());
        values.put(KEY_DESCRIPTION, video.getDescription());
        values.put(KEY_IMAGE, video.getImage());
        // A null time leaves the stored one, unless the video's flag for it is cleared: then the
        // column is written as NULL, which clears that flag for the stored row.
        if (video.getFavoriteTimestamp() != null || !video.isFavourite())
            values.put(KEY_FAVOURITE_TIMESTAMP, video.getFavoriteTimestamp());
        if (video.getLikedTimestamp() != null || !video.isLiked())
            values.put(KEY_LIKE_TIMESTAMP, video.getLikedTimestamp());
        // Unlike the two flags, a viewed time is never cleared by this method: a null keeps the
        // stored time on update and leaves the column NULL on insert.
        if (video.getViewedTimestamp() != null)
            values.put(KEY_VIEWED_TIMESTAMP, video.getViewedTimestamp());
        values.put(KEY_VIDEO_TYPE, video.getVideo_type());
        values.put(KEY_YOUTUBE_PLAYER, video.getYoutube_player());
        values.put(KEY_VIDEO_LINK, video.getVideo_link());
        values.put(KEY_VIDEO_URL, video.getVideo_url());
        values.put(KEY_DATE, video.getDate());

        // Acts as an upsert. A new server id gets a new row, whose local id SQLite assigns. A
        // known one has every column put above overwritten in place.
        if (!isAvailable)
            db.insert(TABLE_VIDEOS, null, values);
        else
            db.update(TABLE_VIDEOS, values, KEY_SERVER_ID + " = ?", new String[]{video.getId()});
        db.close();
    }


    /**
     * check if video is available in local database or not
     */
    public boolean checkForVideo(int serverId) {
        // Any matching row counts. The id column is the INTEGER PRIMARY KEY, which SQLite never
        // leaves NULL, so finding one row means true.
        String selectQuery = "SELECT  " + KEY_ID + " FROM " + TABLE_VIDEOS + " WHERE " + KEY_SERVER_ID + " = " + serverId;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        boolean available = false;
        if (c.moveToFirst()) {
            if (c.getString(0) != null) {
                available = true;
            }

        }
        c.close();
        closeDB();
        return available;
    }

    /**
     * True when a row with this server id has a non-null favourite timestamp; no row, or a row
     * whose time insertVideo wrote as NULL, gives false. A bound string such as "42" still matches
     * a stored 42, because SQLite applies the column's integer affinity to it.
     */
    public boolean isFavorite(String videoId) {
        String query = "SELECT " + KEY_ID + " FROM " + TABLE_VIDEOS + " WHERE " + KEY_SERVER_ID + " = ? AND " + KEY_FAVOURITE_TIMESTAMP + " IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(videoId)});
        boolean isFavorite = false;
        if (c.getCount() > 0) {
            isFavorite = true;

        }
        c.close();
        closeDB();
        return isFavorite;
    }

    /**
     * Works like isFavorite, but tests the like timestamp instead.
     */
    public boolean isLiked(String videoId) {
        String query = "SELECT " + KEY_ID + " FROM " + TABLE_VIDEOS + " WHERE " + KEY_SERVER_ID + " = ? AND " + KEY_LIKE_TIMESTAMP + " IS NOT NULL";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(videoId)});
        boolean isLiked = false;
        if (c.getCount() > 0) {
            isLiked = true;

        }
        c.close();
        closeDB();
        return isLiked;
    }

    public ArrayList<Video> getRecentlyWatchedVideos() {
        // Keeps only viewed rows, capped at 20, ordered by the TEXT timestamp's string order; they
        // come out newest first only while all stored times share one fixed-width format. Example:
        // with 25 viewed videos, the 5 with the smallest viewed strings are left out.
        String selectQuery = "SELECT * FROM " + TABLE_VIDEOS + " WHERE " + KEY_VIEWED_TIMESTAMP + " IS NOT NULL ORDER BY " + KEY_VIEWED_TIMESTAMP + " DESC LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<Video> videoArrayList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex(KEY_SERVER_ID));
                String title = c.getString(c.getColumnIndex(KEY_TITLE));
                String cid1 = c.getString(c.getColumnIndex(KEY_CID1));
                String cid2 = c.getString(c.getColumnIndex(KEY_CID2));
                String cid3 = c.getString(c.getColumnIndex(KEY_CID3));
                String cid4 = c.getString(c.getColumnIndex(KEY_CID4));
                String description = c.getString(c.getColumnIndex(KEY_DESCRIPTION));
                String image = c.getString(c.getColumnIndex(KEY_IMAGE));
                // The flags come from whether the timestamp columns are NULL, which matches how
                // insertVideo clears a flag by writing NULL.
                boolean isFavorite = !c.isNull(c.getColumnIndex(KEY_FAVOURITE_TIMESTAMP));
                boolean isLiked = !c.isNull(c.getColumnIndex(KEY_LIKE_TIMESTAMP));
                String favoriteTimeStamp = c.getString(c.getColumnIndex(KEY_FAVOURITE_TIMESTAMP));
                String likedTimeStamp = c.getString(c.getColumnIndex(KEY_LIKE_TIMESTAMP));
                String viewedTimestamp = c.getString(c.getColumnIndex(KEY_VIEWED_TIMESTAMP));
                String videoType = c.getString(c.getColumnIndex(KEY_VIDEO_TYPE));
                String youtubeplayer = c.getString(c.getColumnIndex(KEY_YOUTUBE_PLAYER));
                String videoLink = c.getString(c.getColumnIndex(KEY_VIDEO_LINK));
                String videoUrl = c.getString(c.getColumnIndex(KEY_VIDEO_URL));
                String date = c.getString(c.getColumnIndex(KEY_DATE));
                // The constructor takes the title after the four category ids and the image after
                // the URL, an order unlike the table's, so each argument must stay in its place.
                Video video = new Video(id, cid1, cid2, cid3, cid4, title, description, videoType, youtubeplayer,videoLink , videoUrl, image, date, isFavorite, isLiked, favoriteTimeStamp, likedTimeStamp,viewedTimestamp);
                videoArrayList.add(video);
            } while (c.moveToNext());
        }
        c.close();
        closeDB();
        return videoArrayList;
    }

    /**
     * orderBy must name a column of this table, because it goes straight into both the filter and
     * the sort. Rows where that column is NULL are left out, and there is no row limit. Example:
     * passing KEY_LIKE_TIMESTAMP lists the liked videos, largest timestamp string first.
     */
    public ArrayList<Video> getVideosByType(String orderBy) {
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEOS + " WHERE " + orderBy + " IS NOT NULL ORDER BY " + orderBy + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ArrayList<Video> videoArrayList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex(KEY_SERVER_ID));
                String title = c.getString(c.getColumnIndex(KEY_TITLE));
                String cid1 = c.getString(c.getColumnIndex(KEY_CID1));
                String cid2 = c.getString(c.getColumnIndex(KEY_CID2));
                String cid3 = c.getString(c.getColumnIndex(KEY_CID3));
                String cid4 = c.getString(c.getColumnIndex(KEY_CID4));
                String description = c.getString(c.getColumnIndex(KEY_DESCRIPTION));
                String image = c.getString(c.getColumnIndex(KEY_IMAGE));
                boolean isFavorite = !c.isNull(c.getColumnIndex(KEY_FAVOURITE_TIMESTAMP));
                boolean isLiked = !c.isNull(c.getColumnIndex(KEY_LIKE_TIMESTAMP));
                String favoriteTimeStamp = c.getString(c.getColumnIndex(KEY_FAVOURITE_TIMESTAMP));
                String likedTimeStamp = c.getString(c.getColumnIndex(KEY_LIKE_TIMESTAMP));
                String viewedTimestamp = c.getString(c.getColumnIndex(KEY_VIEWED_TIMESTAMP));
                String videoType = c.getString(c.getColumnIndex(KEY_VIDEO_TYPE));
                String youtubePlayer = c.getString(c.getColumnIndex(KEY_YOUTUBE_PLAYER));
                String videoLink = c.getString(c.getColumnIndex(KEY_VIDEO_LINK));
                String videoUrl = c.getString(c.getColumnIndex(KEY_VIDEO_URL));
                String date = c.getString(c.getColumnIndex(KEY_DATE));
                Video video = new Video(id, cid1, cid2, cid3, cid4, title, description, videoType, youtubePlayer,videoLink , videoUrl, image, date, isFavorite, isLiked, favoriteTimeStamp, likedTimeStamp,viewedTimestamp);
                videoArrayList.add(video);
            } while (c.moveToNext());
        }
        c.close();
        closeDB();
        return videoArrayList;
    }

    /**
     * Removes every row but keeps the table and its schema. tableName is placed into the SQL as
     * given.
     */
    public void clearTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tableName);
        db.close();
    }

    /**
     * Returns null when no row has this server id. insertVideo's upsert keeps at most one row per
     * server id, so only the first row is read.
     */
    public Video getVideoDetailById(String serverId) {
        String query = "SELECT * FROM " + TABLE_VIDEOS + " WHERE " + KEY_SERVER_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(serverId)});
        Video video = null;
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndex(KEY_SERVER_ID));
            String title = c.getString(c.getColumnIndex(KEY_TITLE));
            String cid1 = c.getString(c.getColumnIndex(KEY_CID1));
            String cid2 = c.getString(c.getColumnIndex(KEY_CID2));
            String cid3 = c.getString(c.getColumnIndex(KEY_CID3));
            String cid4 = c.getString(c.getColumnIndex(KEY_CID4));
            String description = c.getString(c.getColumnIndex(KEY_DESCRIPTION));
            String image = c.getString(c.getColumnIndex(KEY_IMAGE));
            boolean isFavorite = !c.isNull(c.getColumnIndex(KEY_FAVOURITE_TIMESTAMP));
            boolean isLiked = !c.isNull(c.getColumnIndex(KEY_LIKE_TIMESTAMP));
            String favoriteTimeStamp = c.getString(c.getColumnIndex(KEY_FAVOURITE_TIMESTAMP));
            String likedTimeStamp = c.getString(c.getColumnIndex(KEY_LIKE_TIMESTAMP));
            String viewedTimestamp = c.getString(c.getColumnIndex(KEY_VIEWED_TIMESTAMP));
            String videoType = c.getString(c.getColumnIndex(KEY_VIDEO_TYPE));
            String youtubePlayer = c.getString(c.getColumnIndex(KEY_YOUTUBE_PLAYER));
            String videoLink = c.getString(c.getColumnIndex(KEY_VIDEO_LINK));
            String videoUrl = c.getString(c.getColumnIndex(KEY_VIDEO_URL));
            String date = c.getString(c.getColumnIndex(KEY_DATE));
            video = new Video(id, cid1, cid2, cid3, cid4, title, description, videoType, youtubePlayer,videoLink , videoUrl, image, date, isFavorite, isLiked, favoriteTimeStamp, likedTimeStamp,viewedTimestamp);
        }
        c.close();
        closeDB();
        return video;
    }
}
