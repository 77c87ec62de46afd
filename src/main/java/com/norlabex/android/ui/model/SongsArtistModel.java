/*
 * Pairs one SongsModel with one ArtistModel through plain getters and setters; each field stays
 * null until its setter is called.
 */
package com.norlabex.android.ui.model;

public class SongsArtistModel {

    SongsModel songsModel;
    ArtistModel artistModel;

    public void setArtistModel(ArtistModel artistModel) {
        this.artistModel = artistModel;
    }

    public ArtistModel getArtistModel() {
        return artistModel;
    }

    public void setSongsModel(SongsModel songsModel) {
        this.songsModel = songsModel;
    }

    public SongsModel getSongsModel() {
        return songsModel;
    }
}
