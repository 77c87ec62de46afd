/*
 * Plain data holder for one song. Gson fills it from catalog JSON and writes it back to JSON to
 * pass it between activities, and the nested video info goes along with it.
 */
package com.norlabex.android.ui.model;

/**
 * A song of the catalog. id, title, artist_id and artist_name are the catalog's JSON keys; the
 * video info is attached from /song/youtube_info and travels with the song through Gson.
 */
public class SongsModel {

    String id;
    String title;
    String artist_id;
    String artist_name;
    /**
     * Stays 0 unless it is set.
     */
    int database_id;
    /**
     * Gson uses the field name as the JSON key, so renaming it changes the JSON that screens pass
     * to each other.
     */
    SongsInfoModel songsInfoModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public int getDatabase_id() {
        return database_id;
    }

    public void setDatabase_id(int database_id) {
        this.database_id = database_id;
    }

    public SongsInfoModel getSongsInfoModel() {
        return songsInfoModel;
    }

    public void setSongsInfoModel(SongsInfoModel songsInfoModel) {
        this.songsInfoModel = songsInfoModel;
    }
}
