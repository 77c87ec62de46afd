/*
 * Plain data holder for one artist. Its field names match the JSON keys so Gson can read and write
 * it, and activities, adapters and the database code use its getters and setters.
 */
package com.norlabex.android.ui.model;

/**
 * An artist of the catalog. id, name and image_url are the catalog's JSON keys, so Gson fills
 * them; database_id is the local row id that DatabaseHandler sets.
 */
public class ArtistModel {

    String id;
    String name;
    String image_url;
    /**
     * Stays 0 until it is set, because Gson leaves fields without a matching key untouched.
     */
    int database_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getDatabase_id() {
        return database_id;
    }

    public void setDatabase_id(int database_id) {
        this.database_id = database_id;
    }
}
