/*
 * Plain data holder for a song's video id and thumbnail address, read by Gson and nested inside
 * SongsModel.
 */
package com.norlabex.android.ui.model;

/**
 * The video of one song, as /song/youtube_info answers it: id is the song's id; video_id is
 * missing for a song without a video.
 */
public class SongsInfoModel {

    String id;
    /**
     * Null when the answer carries no video, since Gson leaves missing keys unset.
     */
    String video_id;
    String thumbnail_url;

    public String getId() {
        return id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
